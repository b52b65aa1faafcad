/*
 * Edits the lot count and maximum loss for one followed trader and stores them in shared
 * preferences. onCreate reads a serialized bean, an index and an equity string from the intent,
 * then init binds the views and setContent fills them and attaches watchers that enable the OK
 * button only while both fields are non-empty. onClick checks the lot range, then the minimum loss
 * of lots times 300, and asks for confirmation when equity per lot is 5000 or less. The handCount
 * and maxLoss fields carry the values from the OK click to the dialog's confirm click, which saves
 * them.
 */
package com.alnevio.riskmanage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.FileUtil;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.FollowInfoBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RiskChangeModelUpdata extends BaseActivity implements View.OnClickListener{

	private FollowInfoBean followInfoBean;
	private ImageView iv_changemodel_head;
	private ImageView iv_changemodel_country;
	private EditText et_changemodel_hand_count;
	private EditText et_changemodel_maxloss;
	private TextView tv_changemodel_username;
	private TextView tv_changemodel_commodityname;
	private TextView tv_changemodel_risk;
	private TextView tv_ok;
	private TextView tv_changmodelmodel_l;
	private TextView tv_changmodelchdel_r;
	private String handCount;
	private String maxLoss;
	private int index;
	private String equity;
	private SharePreferencesUtil preferencesUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_change_model_item2);
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The caller must put extras under "follow", "index" and "equity"; equity is later parsed
		// with Float.valueOf in onClick.
		followInfoBean=(FollowInfoBean) bundle.getSerializable("follow");
		index=bundle.getInt("index");
		equity = bundle.getString("equity");
		init();
	}
	
	private void init() {
		preferencesUtil = new SharePreferencesUtil(this);
		iv_changemodel_head	 = (ImageView) findViewById(R.id.iv_changemodel_head);
		iv_changemodel_country = (ImageView) findViewById(R.id.iv_changemodel_country);
		et_changemodel_hand_count = (EditText) findViewById(R.id.et_changemodel_hand_count);
		et_changemodel_maxloss = (EditText) findViewById(R.id.et_changemodel_maxloss);
		tv_changemodel_commodityname = (TextView) findViewById(R.id.tv_changemodel_commodityname);
		tv_changemodel_risk = (TextView) findViewById(R.id.tv_changemodel_risk);
		tv_changemodel_username = (TextView) findViewById(R.id.tv_changemodel_username);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_changmodelmodel_l = (TextView) findViewById(R.id.tv_changmodelmodel_l);
		tv_changmodelchdel_r = (TextView) findViewById(R.id.tv_changmodelchdel_r);
		// Only the OK button is registered here; the dialog's buttons are registered in showError.
		tv_ok.setOnClickListener(this);
		setContent();
	}

	private void setContent() {
		// next_win_number is read as a fraction and scaled to a percentage, so "0.5" becomes 50.0
		// and the string "50.0".
		float pro=Float.valueOf(followInfoBean.getNext_win_number());
		String probability=String.valueOf(pro*100);
		tv_changemodel_username.setText(followInfoBean.getUname());
		tv_changemodel_commodityname.setText(
				getResources().getString(R.string.XZSearchGoodsTextXZ)+": "+followInfoBean.getCommodity_name());
		tv_changemodel_risk.setText(
				getResources().getString(R.string.XZSearchRiskPreTextXZ)+": "+followInfoBean.getCrsc() );
		// Float's string form always contains a decimal point, so indexOf never returns -1 here
		// and l is the integer part, e.g. "50".
		String l=probability.substring(0, probability.indexOf("."));
		// A zero probability is shown as "0" and ".00%".
		if(pro==0){
			tv_changmodelmodel_l.setText("0");
			tv_changmodelchdel_r.setText(".00%");
		}else{
			String r;
			// Short strings keep one decimal: "50.0" has length 4 and gives ".0"; longer ones keep
			// up to two, so a string such as "12.345" gives ".34".
			if(probability.length()<5){
				r=probability.substring(probability.indexOf("."), probability.indexOf(".")+2);
				tv_changmodelchdel_r.setText(r+"%");
			}else{
				r=probability.substring(probability.indexOf("."), Math.min(probability.indexOf(".")+3, probability.length()));
				tv_changmodelchdel_r.setText(r+"%");
			}
			tv_changmodelmodel_l.setText(l);
			
		}
		et_changemodel_hand_count.setText(followInfoBean.getHand_count());
		// Moves the cursor to the end of the prefilled text.
		et_changemodel_hand_count.setSelection(et_changemodel_hand_count.getText().toString().length());
		et_changemodel_maxloss.setText(followInfoBean.getMax_loss_money());
		et_changemodel_maxloss.setSelection(et_changemodel_maxloss.getText().toString().length());
		String headpath=followInfoBean.getHead();
		String countrypath=followInfoBean.getNational_name();
		
		// Only the last path segment names the cached file; a non-empty cached file is drawn
		// directly, otherwise ImageViewSetBitmap.getBitmap gets the full path, the fallback
		// drawable and the same directory.
		File head=new File(FileUtil.USER_HEAD,headpath.substring(headpath.lastIndexOf("/")+1, headpath.length()));
		File country=new File(FileUtil.USER_COUNTRY,countrypath.substring(countrypath.lastIndexOf("/")+1, countrypath.length()));
		if(head.exists()&&head.length()!=0){
			iv_changemodel_head.setBackgroundDrawable(Drawable.createFromPath(head.getAbsolutePath()));
		}else{
			ImageViewSetBitmap.getBitmap(headpath, R.drawable.navigation_head, R.drawable.navigation_head, iv_changemodel_head, FileUtil.USER_HEAD);
		}
		if(country.exists()&&country.length()!=0){
			iv_changemodel_country.setBackgroundDrawable(Drawable.createFromPath(country.getAbsolutePath()));
		}else{
			ImageViewSetBitmap.getBitmap(countrypath, R.drawable.ic_launcher, R.drawable.ic_launcher, iv_changemodel_country, FileUtil.USER_COUNTRY);
		}
		// The watchers are added after the fields are filled, so the initial setText calls do not
		// run checkContent and the OK button keeps its layout state until the first edit.
		et_changemodel_hand_count.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkContent();
			}
		});
		et_changemodel_maxloss.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkContent();
			}
		});
	}

	private void checkContent() {
		String hand=		et_changemodel_hand_count.getText().toString().trim();
		String loss=		et_changemodel_maxloss.getText().toString().trim();
		
		// The else-if is the exact complement, so one branch runs on every call.
		if(TextUtils.isEmpty(hand)||TextUtils.isEmpty(loss)){
			tv_ok.setEnabled(false);
			tv_ok.setTextColor(getResources().getColor(R.color.gray));
		}else if(!TextUtils.isEmpty(hand)&&!TextUtils.isEmpty(loss)){
			tv_ok.setEnabled(true);
			tv_ok.setTextColor(getResources().getColor(R.color.black));
		}
	}

	@Override
	public void onClick(View v) {
		Map<String, String> map=new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.tv_ok:
			handCount=et_changemodel_hand_count.getText().toString();
			maxLoss=et_changemodel_maxloss.getText().toString();
			// count keeps the parsed lot number for the toast text below.
			float count=Float.valueOf(handCount);
			//手数需在0到100之间，否则修正后提示
			if(Float.valueOf(handCount)<=0||Float.valueOf(handCount)>100){
				// For example "0" is replaced with "0.01" and "150" with "100"; the method
				// returns, so the user must press OK again.
				if(Float.valueOf(handCount)<=0){
					et_changemodel_hand_count.setText("0.01");
				}else if(Float.valueOf(handCount)>100){
					et_changemodel_hand_count.setText("100");
				}
				et_changemodel_hand_count.setSelection(et_changemodel_hand_count.getText().toString().length());
				showToast(this,getResources().getString(R.string.riskcapacity_pleaseenterlots));
				cancelDialog(3);
				return;
			}
			//最大亏损金额不能低于手数*300
			if(Float.valueOf(maxLoss)<Float.valueOf(handCount)*300){
				showToast(this,getResources().getString(R.string.followNumberText)+(int) (count*300)+
						getResources().getString(R.string.VipsUsdtext));
				et_changemodel_maxloss.setText((int) (Float.valueOf(handCount)*300)+"");
				et_changemodel_maxloss.setSelection(et_changemodel_maxloss.getText().toString().length());
				cancelDialog(3);
				return;
			}
			//每手资金不高于5000时弹窗确认
			if(Float.valueOf(equity)/ Float.valueOf(handCount)<=5000){
				showError();
				return;
			}
			// The index is stored with the values, so the reader of these preferences can tell
			// which entry they belong to.
			map.put("riskhand", handCount);
			map.put("riskloss", maxLoss);
			map.put("riskindex", String.valueOf(index));
			preferencesUtil.add(map);
			finish();
			break;
		// Saves the handCount and maxLoss captured by the OK click that opened the dialog; the
		// fields are not read again.
		case R.id.tv_cancel_ok:
			dialog.dismiss();
			map.put("riskhand", handCount);
			map.put("riskloss", maxLoss);
			map.put("riskindex", String.valueOf(index));
			preferencesUtil.add(map);
			finish();
			break;
		// Closing without saving leaves the activity open with the user's entries.
		case R.id.tv_cancel_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	private void showError() {
		// A new dialog is built on each call and assigned to the shared dialog field that the
		// confirm and cancel cases dismiss.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// With cancelable off, the back key cannot close it, so only the two buttons end the
		// dialog.
		dialog.setCancelable(false);
		Window windowdialog = dialog.getWindow();
		// The window content is set after show(), so this layout replaces the dialog's built-in
		// content.
		windowdialog.setContentView(R.layout.dialog_windowdialog);
		WindowManager.LayoutParams windowdialog_lp = windowdialog.getAttributes();
		windowdialog_lp.alpha = 1.0f;
		windowdialog_lp.dimAmount = 0.5f;
		windowdialog.setAttributes(windowdialog_lp);

		TextView cancel = (TextView) windowdialog
				.findViewById(R.id.tv_cancel_cancel);
		TextView ok = (TextView) windowdialog.findViewById(R.id.tv_cancel_ok);
		// Both buttons route back to this activity's onClick, where their ids select the save or
		// cancel case.
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

	}
}
