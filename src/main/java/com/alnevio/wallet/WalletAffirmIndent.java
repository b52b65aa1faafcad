/*
 * Shows the confirmation screen for a purchase described by the launching intent's extras. It
 * compares the passed balance with the total price and then either opens WalletPayPal to add funds
 * or submits the order to /service/buyservice. initViews copies the extras into the fields that
 * getHttpData later sends, so it must run before the pay button can act. The request runs on a
 * worker thread and reports through MyHandler, which opens WalletPaySucceed on success. A
 * broadcast with action "WalletAffirmIndent" closes the screen.
 */
package com.alnevio.wallet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletAffirmIndent extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_walletaffirmindent_shortage;
	private TextView tv_walletaffirmindent_back,tv_walletaffirmindent_pay,tv_walletaffirmindent_money,tv_walletaffirmindent_balance,tv_walletbuymember_xiaofeineirong;
	
	/**
	 * Both are read from ImApplication when the activity object is built, so userInfo must already
	 * be set when this screen is launched.
	 */
	private String uid=ImApplication.userInfo.getUserID();
	private HttpUtil httpUtil=ImApplication.getClient();
	private JSONObject mJSONObject;
	private MyHandler mHandler=new MyHandler();
	private Map<String, String> params;
	/**
	 * total_price and qty come from the "money" and "count" extras; type_space is only passed on
	 * to WalletPaySucceed.
	 */
	private int total_price,qty,type_space;
	/**
	 * balance stays a String and is parsed with Integer.parseInt at each comparison, so a
	 * non-integer balance throws NumberFormatException.
	 */
	private String pid,balance;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_servebuy_indent);
		// The translucent status bar flag is only added on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initViews();
	}
	private void initViews() {
		findViewById(R.id.ll_walletaffirmindent_exit).setOnClickListener(this);
		tv_walletaffirmindent_back=(TextView) findViewById(R.id.tv_walletaffirmindent_back);
		tv_walletaffirmindent_pay=(TextView) findViewById(R.id.tv_walletaffirmindent_pay);
		tv_walletaffirmindent_pay.setOnClickListener(this);
		tv_walletaffirmindent_money=(TextView) findViewById(R.id.tv_walletaffirmindent_money);
		tv_walletaffirmindent_balance=(TextView) findViewById(R.id.tv_walletaffirmindent_balance);
		ll_walletaffirmindent_shortage=(LinearLayout) findViewById(R.id.ll_walletaffirmindent_shortage);
		tv_walletbuymember_xiaofeineirong=(TextView) findViewById(R.id.tv_walletbuymember_xiaofeineirong);
		Bundle bundle=getIntent().getExtras();
		// getExtras() returns null when the screen is started without extras, so these reads
		// require a bundle.
		type_space=bundle.getInt("type_space");
		Log.e("type_space",type_space+"   =============================");
		String M_or_Y=bundle.getString("M_or_Y");
		balance=bundle.getString("balance");
		String gid=bundle.getString("gid");//商品类型，其中2为会员，3为来电预览功能
		
		total_price=bundle.getInt("money");
		
		 qty=bundle.getInt("count");
		
		bundle.getString("M_or_Y_price");
		pid=bundle.getString("M_or_Y_pid");
		tv_walletaffirmindent_balance.setText(balance);
		tv_walletaffirmindent_money.setText(total_price+"");
		// gid and M_or_Y are compared with equals, so both extras must be present. For gid "2" or
		// "3", the label shows the month or year text followed by qty; for example, M_or_Y "1" and
		// qty 2 give the year text followed by "2". Other gid values leave both texts unchanged.
		if (gid.equals("3")) {
			tv_walletaffirmindent_back.setText(getResources().getString(R.string.wallet_return_shop));
			
			if (M_or_Y.equals("0")) {
				tv_walletbuymember_xiaofeineirong.setText(getResources().getString(R.string.WDetailNewMonthText)+qty);
			}else if(M_or_Y.equals("1")){
				tv_walletbuymember_xiaofeineirong.setText(getResources().getString(R.string.WDetailCallListYearText)+qty);
			}
			
		}else if (gid.equals("2")) {
			tv_walletaffirmindent_back.setText(getResources().getString(R.string.wallet_return_shop));
			
			if (M_or_Y.equals("0")) {
				tv_walletbuymember_xiaofeineirong.setText(getResources().getString(R.string.WDetailMonthText)+qty);
			}else if (M_or_Y.equals("1")) {
				
				tv_walletbuymember_xiaofeineirong.setText(getResources().getString(R.string.WDetailYearText)+qty);
			}
		}
		
		// For example, balance "50" with total_price 99 shows the shortage row and the top-up
		// label. A balance of "99" or more hides the row and shows the pay label, so an equal
		// amount counts as enough.
		if (Integer.parseInt(balance)<total_price) {
			ll_walletaffirmindent_shortage.setVisibility(View.VISIBLE);
			tv_walletaffirmindent_pay.setText(getResources().getString(R.string.WStoreReText));
		}else {
			ll_walletaffirmindent_shortage.setVisibility(View.GONE);
			tv_walletaffirmindent_pay.setText(getResources().getString(R.string.WStoreMakePText));
		}
		
		
		
	}
	
	private void getHttpData() {
		// LinkedHashMap keeps the parameters in the order they are put: pid, qty, total_price,
		// uid, usig.
		params=new LinkedHashMap<String, String>();
		params.put("pid", pid);
		params.put("qty", String.valueOf(qty));
		params.put("total_price", String.valueOf(total_price));
		params.put("uid", uid);
		params.put("usig", httpUtil.getUsig());
		// The dialog opened here is closed by cancelDialog(3) in MyHandler for both message codes.
		showDialog(1, null, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Network and JSON parsing exceptions end in the catch below and are reported
					// as what=-1, the same way as a failed status.
					mJSONObject=new JSONObject(httpUtil.getString("/service/buyservice", params, "UTF-8"));
					if (mJSONObject.has("status")) {
						
						int status =mJSONObject.getInt("status");
						// A reply with a non-zero status, or with no status field, posts what=-1
						// so the dialog from showDialog(1, ...) is cancelled.
						if(status==0){
							
							Message message=mHandler.obtainMessage();
							message.what=0;
							mHandler.sendMessage(message);
						}else {
							mHandler.sendEmptyMessage(-1);
						}
					}else {
						mHandler.sendEmptyMessage(-1);
					}
					
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					Message message=mHandler.obtainMessage();
					message.what=-1;
					mHandler.sendMessage(message);
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_walletaffirmindent_exit:
			finishAcToRight();
			break;
		case R.id.tv_walletaffirmindent_pay:
			// The balance test from initViews is repeated on each tap. A shortage opens
			// WalletPayPal with type_space fixed at 5 rather than this screen's value.
			if (Integer.parseInt(balance)<total_price) {
				Bundle bundle=new Bundle();
				bundle.putInt("type_space", 5);
				startAcToLeft(WalletPayPal.class, bundle);
			}else {
				if (InternetUtil.hasNet(this)) {
					getHttpData();
				}else {
					showToast(this, getResources().getString(R.string.nointent));
				}
			}
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				cancelDialog(3);
				Bundle bundle=new Bundle();
				bundle.putInt("type_space", type_space);
				startAcToLeft(WalletPaySucceed.class,bundle);
				break;
			case -1:
				// The same nointent text is shown for every failure, including a server reply with
				// a non-zero status.
				showToast(WalletAffirmIndent.this, getResources().getString(R.string.nointent));
				cancelDialog(3);
			default:
				break;
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		IntentFilter filter=new IntentFilter();
		filter.addAction("WalletAffirmIndent");
		// The receiver finishes this activity on any broadcast carrying the "WalletAffirmIndent"
		// action.
		registerReceiver(broadcastReceiver, filter);
	}
	
	
	private BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	

}
