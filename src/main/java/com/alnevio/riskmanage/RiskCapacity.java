/*
 * Shows a list of risk tiers, each a lots value paired with a funding value, lets the user pick
 * one and enter a money amount, and sends both to the server. Every network call runs on a new
 * worker thread and reports back by posting an integer code to MyHandler, which handles it on the
 * main thread. Message -1 starts the tier fetch, and code 0 from the fetch fills the list through
 * changeLevel. The save path first checks the amount against a minimum derived from the chosen
 * tier's lots. Worker threads write the shared fields jsonObject, status and error, and the
 * handler reads them afterwards.
 */
package com.alnevio.riskmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.bean.RiskCapacityBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**风险承受能力设置*/
public class RiskCapacity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * Holds the latest server response. A worker thread writes it, and changeLevel reads it on the
	 * main thread after code 0 arrives.
	 */
	private JSONObject jsonObject;
	private JSONObject dataObject;
	private JSONArray lotsArray;
	private JSONArray fundingArray;
	private RiskCapacityBean riskCapacityBean;
	private Message message;
	private MyHandler handler=new MyHandler();
	/**
	 * Both fields are static. gear is a 1-based index into lotsData, so gear 1 is row 0.
	 */
	public static int type,gear = 1;
	private Map<String, String> params;
	private EditText et_riskcapacity_money;
	private TextView tv_riskcapacity_save,tv_riskcapacity_cancel;
	private ListView lv_capacity_level;
	private RiskCapacityAdapter capacityAdapter;
	/**
	 * This is the adapter's backing list. changeLevel appends to it and never clears it.
	 */
	private List<RiskCapacityBean>lotsData=new ArrayList<RiskCapacityBean>();
	/**
	 * lots is the selected tier's lots string. It stays null until tier data arrives or a row is
	 * clicked, and while it is null, save returns without any message.
	 */
	private String lots,error;
	private int status;
	/**
	 * The watcher updates this only when the field is non-empty, so clearing the field leaves the
	 * last entered amount here.
	 */
	private String money="";
	private RelativeLayout include_riskcapacity;
	private ScrollView sl_riskcapacity;
	private HttpUtil httpUtil=ImApplication.getClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_capacity_dangwei);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// getInt returns 0 when the key is absent.
		type=bundle.getInt("type");
		// Only type 3 restores a passed-in tier. Every other type starts at the first tier.
		if(type==3)
			gear=bundle.getInt("gear");
		else
			gear=1;
		init();
	}
	
	@SuppressLint("InlinedApi")
	private void init(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			  //透明状态栏
			  getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tv_riskcapacity_save=(TextView) findViewById(R.id.tv_riskcapacity_save);
		tv_riskcapacity_cancel=(TextView) findViewById(R.id.tv_riskcapacity_cancel);
		et_riskcapacity_money=(EditText) findViewById(R.id.et_riskcapacity_money);
		lv_capacity_level=(ListView) findViewById(R.id.lv_capacity_level);
		include_riskcapacity=(RelativeLayout) findViewById(R.id.include_riskcapacity);
		sl_riskcapacity=(ScrollView) findViewById(R.id.sl_riskcapacity);
		
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		tv_riskcapacity_save.setOnClickListener(this);
		tv_riskcapacity_cancel.setOnClickListener(this);
		
		lv_capacity_level.setOnItemClickListener(this);
		// With a connection the content is shown and the fetch is queued. Without one the
		// no-internet layout is shown, and its refresh button repeats this check.
		if(InternetUtil.hasNet(this)){
			include_riskcapacity.setVisibility(View.GONE);
			sl_riskcapacity.setVisibility(View.VISIBLE);
			sendMsg(-1);
		}else{
			include_riskcapacity.setVisibility(View.VISIBLE);
			sl_riskcapacity.setVisibility(View.GONE);
		}
		// The -1 message is queued on the main looper and handled only after init returns, so the
		// adapter exists before changeLevel can run.
		capacityAdapter=new RiskCapacityAdapter(this, lotsData);
		lv_capacity_level.setAdapter(capacityAdapter);
		et_riskcapacity_money.setSelection(et_riskcapacity_money.getText().length());
		et_riskcapacity_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A leading zero clears the field. The setText call re-enters this watcher with
				// empty text, which skips the branch below, so typing "05" leaves "".
				if(et_riskcapacity_money.getText().toString().trim().startsWith("0")){  
					et_riskcapacity_money.setText("");  
                }
				if(!TextUtils.isEmpty(et_riskcapacity_money.getText().toString().trim())){
				// Amounts above the cap are clamped. Typing "12000000" sets "10000000", and the
				// re-entered watcher stores that value in money.
				if(Integer.valueOf(et_riskcapacity_money.getText().toString().trim())>10000000){
					et_riskcapacity_money.setText("10000000");
					et_riskcapacity_money.setSelection(et_riskcapacity_money.getText().length());
				}
				money=et_riskcapacity_money.getText().toString().trim();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nointernet_refresh:
			if(InternetUtil.hasNet(this)){
				include_riskcapacity.setVisibility(View.GONE);
				sl_riskcapacity.setVisibility(View.VISIBLE);
				sendMsg(-1);
			}else{
				include_riskcapacity.setVisibility(View.VISIBLE);
				sl_riskcapacity.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_riskcapacity_save:
			//设置
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard from whichever view has focus, if any.
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if(TextUtils.isEmpty(money)){
				showToast(RiskCapacity.this, getResources().getString(R.string.followNotEmptyMOText));
				return;
			}
			if(lots==null)
				return;
			// The minimum amount is lots times 300, rounded up. Lots "0.5" gives 150.0 and then
			// 150, so money "100" is raised to "150". The watcher copies that into money, and an
			// alert is shown instead of saving.
			double l=Double.valueOf(lots)*300;
			int i=(int)Math.ceil(l);
			if(Integer.valueOf(money)<i){
				String dia=getResources().getString(R.string.followNumberText)+i+getResources().getString(R.string.VipsUsdtext);
				et_riskcapacity_money.setText(i+"");
				et_riskcapacity_money.setSelection(et_riskcapacity_money.getText().length());
				showAlert(dia);
				return;
			}
			// This is reached only when money is at least the minimum and a tier is known.
			setScaleeMsg();
			
			break;
		case R.id.tv_riskcapacity_cancel:
			//取消返回
			finishAcToRight();
			break;
		default:
			break;
		}
	}
	
	//获取风险阶梯信息
	private void getScaleeMsg(){
		// Handler cases close this dialog with cancelDialog(3) (case -1 starts this fetch and
		// closes nothing).
		showDialog(1, null, false);
		params=new LinkedHashMap<String, String>();
		params.put("aid", ImApplication.realInfo.getRealAid());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// getString runs off the main thread. Any exception, including unparseable
					// JSON, is reported as code -5.
					jsonObject=new JSONObject(httpUtil.getString("/riskmanage/getfundinglots",params,null));
					if(jsonObject.has("msg")){
						error=jsonObject.getString("msg");
						Log.e("error", error);
					}
					if(jsonObject.has("status"))
						status=jsonObject.getInt("status");
					// Status 0 posts code 0, which makes the handler parse the tiers. Every other
					// status is shown as a timeout.
					switch (status) {
					case 0:
						sendMsg(status);
						break;
					default:
						sendMsg(-5);
						break;
					}
				} catch (Exception e) {
					sendMsg(-5);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	//设置风险阶梯信息
	private void setScaleeMsg(){
		showDialog(1, null, false);
		params=new LinkedHashMap<String, String>();
		params.put("aid", ImApplication.realInfo.getRealAid());
		params.put("gear", String.valueOf(gear));
		params.put("lots", lots);
		params.put("money", money);
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject=new JSONObject(httpUtil.getString("/riskmanage/setmoney",params,null));
					if(jsonObject.has("msg")){
						error=jsonObject.getString("msg");
						Log.e("error", error);
					}
					if(jsonObject.has("status"))
						status=jsonObject.getInt("status");
					// Server status maps to handler codes: -2 shows an error toast, 0 becomes 1
					// and closes the screen, 2701 becomes 2 and shows the insufficient-margin
					// alert, and anything else becomes -5.
					switch (status) {
					case -2:
						sendMsg(-2);
						break;
					case 0:
						sendMsg(1);
						break;
					case 2701:
						sendMsg(2);
						break;
					default:
						sendMsg(-5);
						break;
					}
				} catch (Exception e) {
					sendMsg(-5);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Pairs lots[i] with funding[i] for each index of the lots array. A shorter funding array
	 * raises a JSONException, which is caught, so only the rows added before it remain.
	 */
	private void changeLevel(){
		boolean has=jsonObject.has("data");
		try {
			if(has){
				dataObject=jsonObject.getJSONObject("data");
				lotsArray=dataObject.getJSONArray("lots");
				fundingArray=dataObject.getJSONArray("funding");
				for (int i = 0; i < lotsArray.length(); i++) {
					riskCapacityBean=new RiskCapacityBean();
					riskCapacityBean.setFunding(fundingArray.getString(i));
					riskCapacityBean.setLots(lotsArray.getString(i));
					lotsData.add(riskCapacityBean);
				}
				// Preselects the lots value of the current gear, so save can work without a row
				// click.
				lots=lotsData.get(gear-1).getLots();
				capacityAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		/**
		 * Runs on the main thread, so views and the adapter can be touched here.
		 */
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case -5:
				cancelDialog(3);
				showToast(RiskCapacity.this, "网络请求超时");
				break;
			case -2:
				cancelDialog(3);
				showToast(RiskCapacity.this, getResources().getString(R.string.register_registerway_phone_error));
				break;
			case 0:
				//成功
				cancelDialog(3);
				changeLevel();
				break;
			case 1:
				//设置成功
				cancelDialog(3);
				finishAcToRight();
				RiskManage.refreshActivity();
				break;
			case 2:
				cancelDialog(3);//保证金不足
				// Unlike the save check, this value is not rounded up, so lots 0.5 appears as
				// 150.0.
				double l=Double.valueOf(lots)*300;
				String dia=getResources().getString(R.string.followNumberText)+l+getResources().getString(R.string.VipsUsdtext);
				showAlert(dia);
				break;
			case -1:
				// Code -1 only starts the fetch. The progress dialog is closed by the fetch's
				// result code.
				getScaleeMsg();
				break;
			case -3:
				include_riskcapacity.setVisibility(View.VISIBLE);
				sl_riskcapacity.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	/**
	 * Builds a new Message each time, because a Message cannot be queued again while it is still
	 * in flight.
	 */
	private void sendMsg(int i){
		message=new Message();
		message.what=i;
		handler.sendMessage(message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicking the row that is already selected changes nothing except the redraw below.
		if(gear-1!=position){
			// Children count from the first row shown; a gear row scrolled out of view has none,
			// and the adapter redraws it from gear.
			View gearView=lv_capacity_level.getChildAt(gear-1-lv_capacity_level.getFirstVisiblePosition());
			View positionView=view;
			RadioButton rb_gear=gearView==null?null:(RadioButton) gearView.findViewById(R.id.rb_capacity_check);
			RadioButton rb_position=(RadioButton) positionView.findViewById(R.id.rb_capacity_check);
			if(rb_gear!=null){
				rb_gear.setChecked(false);
				rb_gear.setVisibility(View.INVISIBLE);
			}
			rb_position.setChecked(true);
			rb_position.setVisibility(View.VISIBLE);
			// Converts the 0-based row position back to a 1-based gear.
			gear=position+1;
			TextView lotsview=(TextView) positionView.findViewById(R.id.tv_capacityitem_lots);
			// Reads lots from the clicked row's displayed text, trimmed, rather than from
			// lotsData.
			lots=lotsview.getText().toString().trim();
		}
		capacityAdapter.notifyDataSetChanged();
	}
}
