/*
 * Screen that shows the account and an auto-transfer checkbox kept in step with the server.
 * onCreate first sets the checkbox from the stored Remit_Set value, then isRegular asks the server
 * for the current setting; tapping the checkbox sends the new state through setRegular. Both
 * requests run on a worker thread, store the reply in the jsonObject and status fields, and pass
 * the status to MyHandler on the main thread. There status 0 applies the reply in setChecked and
 * updates Remit_Set. A broadcast with action AccountManage closes the screen.
 */
package com.alnevio.accountmanage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountManage extends BaseActivity implements View.OnClickListener {
	
	private  TextView tv_accountmanager_alter,tv_accountmanager_email;
	
	private CheckBox cb_accountmanager_choose;
	
	private LinearLayout ll_accountmanager_exit;
	
	private Bundle bundle;
	private JSONObject jsonObject,dataJsonObject;
	private Map<String, String> params;  //集合接口封装所有参数
	/**
	 * Static and read in init, so it must be set before the activity is created; it is shown as
	 * the email and passed on to AccountManageAlter.
	 */
	public static String account;  //用户
	/**
	 * Written by the worker thread and not reset per request, so a reply without a status key
	 * reuses the previous value, 0 on the first request.
	 */
	private int status;   //接口返回状态，0 成功
	private HttpUtil httpUtil = ImApplication.getClient();
	/**
	 * Kept between replies, so data without a remittance key falls back to the last value, 0 at
	 * first.
	 */
	private int remittance;   //自动转账
	private SharePreferencesUtil preferencesUtil;
	private Message message;
	/**
	 * Created with the activity on the main thread, so its messages are handled there and may
	 * touch views.
	 */
	private MyHandler handler = new MyHandler();
	/**
	 * Registered in onResume and removed in onDestroy; any broadcast with action AccountManage
	 * finishes this activity.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_accountmanager);
	    preferencesUtil = new SharePreferencesUtil(this);
		
		init();
		isRegular();
	}
	@SuppressLint("InlinedApi")
	private void init() {
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		cb_accountmanager_choose = (CheckBox) findViewById(R.id.cb_accountmanager_choose);
		ll_accountmanager_exit = (LinearLayout) findViewById(R.id.ll_accountmanager_exit);
		tv_accountmanager_alter = (TextView) findViewById(R.id.tv_accountmanager_alter);
		tv_accountmanager_email = (TextView) findViewById(R.id.tv_accountmanager_email);
		tv_accountmanager_alter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		cb_accountmanager_choose.setOnClickListener(this);
		ll_accountmanager_exit.setOnClickListener(this);
		tv_accountmanager_alter.setOnClickListener(this);
		tv_accountmanager_email.setText(account);
		//先读配置文件确定自动转账是否处于选中状态
		if (preferencesUtil.get("Remit_Set").equals("true")) {
			cb_accountmanager_choose.setChecked(true);
		}else {
			cb_accountmanager_choose.setChecked(false);
		}
	}
	
	/**
	 * Fetches the current auto-transfer state on a background thread, and the result reaches the
	 * UI through the handler. Status 0 leads to setChecked(). Other statuses close the dialog.
	 */
	private void isRegular() {
		showDialog(1, null, false);
		// Sends only uid and usig; when status is 0, setChecked applies the reply's data.
		params = new LinkedHashMap<String, String>();
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
	    new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString("/disbangdingpaply/index", params, null));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status= jsonObject.getInt("status");
					}
					switch (status) {
					case 0:
						sendMsg(status);
						break;
					default:
						sendMsg(status);
						break;
					}
				} catch (Exception e) {
					// -5 stands for any failure in the request or the JSON parsing, and makes the
					// handler show the timeout toast.
					sendMsg(-5);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Sends the wanted auto-transfer state as remittance 1 or 0 to the endpoint isRegular uses.
	 * The reply takes the same handler path, so a status-0 reply rewrites the checkbox and
	 * Remit_Set from its data.
	 */
	private void setRegular(boolean b) {
		showDialog(1, null, false);
		params = new LinkedHashMap<String, String>();
		if (b) {
			params.put("remittance", "1");
		}else {
			params.put("remittance", "0");
		}
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
	    new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString("/disbangdingpaply/index", params, null));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status= jsonObject.getInt("status");
					}
					switch (status) {
					case 0:
						sendMsg(status);
						break;
					default:
						sendMsg(status);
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
	 * Runs on the main thread for status 0 and closes the dialog. data.remittance 1 means checked
	 * and Remit_Set "true"; 0 means unchecked and "false". Other values leave the checkbox as it
	 * is and add an empty map, and a reply without data only closes the dialog.
	 */
	private void setChecked(JSONObject jsonObject) {
		cancelDialog(3);
		Map<String, String> map = new HashMap<String, String>();
		if (jsonObject.has("data")) {
			try {
				dataJsonObject = jsonObject.getJSONObject("data");
				if (dataJsonObject.has("remittance")) {
					remittance = dataJsonObject.getInt("remittance");
				}
				switch (remittance) {
				case 0:
					cb_accountmanager_choose.setChecked(false);
					map.put("Remit_Set", "false");
					break;
				case 1:
					cb_accountmanager_choose.setChecked(true);
					map.put("Remit_Set", "true");
					break;
				default:
					break;
				}
				preferencesUtil.add(map);
			} catch (Exception e) {
				Log.e("Exception", e.toString());
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_accountmanager_exit:
			finishAcToRight();
			break;
		case R.id.tv_accountmanager_alter:
			bundle = new Bundle();
			bundle.putString("account",account);
			startAcToLeft(AccountManageAlter.class, bundle);
			break;
		case R.id.cb_accountmanager_choose:
			// The checkbox has already toggled when the click arrives, so isChecked is the state
			// the user asked for.
			setRegular(cb_accountmanager_choose.isChecked());
			break;
		default:
			break;
		}
	}
	/**
	 * The Message carries only the status in what; the reply itself reaches the handler through
	 * the jsonObject field.
	 */
	private void sendMsg(int msg){
		message = new Message();
		message.what = msg;
		handler.sendMessage(message);
	}
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setChecked(jsonObject);
				break;
			case -5:
				cancelDialog(3);
				showToast(AccountManage.this, "网络请求超时");
				break;
			default:
				cancelDialog(3);
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("AccountManage");
		registerReceiver(broadcastReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
