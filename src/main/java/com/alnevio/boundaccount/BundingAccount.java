/*
 * Form for a follower to bind a trading account. Country, broker and server are chosen in child
 * activities whose results come back under request codes 21, 23 and 22. The account and password
 * are typed in. A server list can be fetched from "/join/getserverlist" only after a broker id is
 * known, and it reaches ServiceList through a static field. Submitting requires all five fields to
 * be non-empty and a network connection. It then posts the data, with the password passed through
 * httpUtil.rsa, to "/join/binding". Both requests report back to MyHandler with codes 0 (list
 * ready), 1 (bound), 2 (non-zero status) and -1 (no status key, or an exception during binding).
 */
package com.alnevio.boundaccount;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.register.RegisterCountry;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跟单者 绑定交易账号
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class BundingAccount extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_bundaccount_exit;
	private TextView tv_bundaccount_bunding_country, tv_bundaccount_bunding_juanshang,
			tv_bundaccount_bunding_server,
			tv_bundaccount_bunding_account;
	private EditText tv_bundaccount_bunding_trade, tv_bundaccount_bunding_password;
	private JSONObject mJsonObject;
	/**
	 * One client shared by both requests; it also supplies usig.
	 */
	private HttpUtil httpUtil = ImApplication.getClient();
	private Map<String, String> params;
	/**
	 * uid is read once when the activity is constructed. pty, nationality and bid/broker come from
	 * the pickers; pac and tpa come from the form on submit.
	 */
	private String uid = ImApplication.userInfo.getUserID(), pty, lang, nationality, pac,
			tpa, bid, broker;
	/**
	 * Written by a worker thread just before it sends code 2; the handler then shows it.
	 */
	private int statusValue;/** 接口返回的状态值 */
	/**
	 * Gives the saved "User_Language" value, which is sent as lang with the binding request.
	 */
	private SharePreferencesUtil preferencesUtil;
	private MyHandler mHandler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_bundaccount_bunding);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);			
		}
		preferencesUtil = new SharePreferencesUtil(this);
		lang = preferencesUtil.get("User_Language");
		initViews();
	}

	private void initViews() {
		findViewById(R.id.ll_bundaccount_exit).setOnClickListener(this);
		tv_bundaccount_bunding_country = (TextView) findViewById(R.id.tv_bundaccount_bunding_country);
		tv_bundaccount_bunding_juanshang = (TextView) findViewById(R.id.tv_bundaccount_bunding_juanshang);
		tv_bundaccount_bunding_server = (TextView) findViewById(R.id.tv_bundaccount_bunding_server);
		tv_bundaccount_bunding_trade = (EditText) findViewById(R.id.tv_bundaccount_bunding_trade);
		tv_bundaccount_bunding_password = (EditText) findViewById(R.id.tv_bundaccount_bunding_password);
		tv_bundaccount_bunding_account = (TextView) findViewById(R.id.tv_bundaccount_bunding_account);
		// Tapping this view is the submit action.
		tv_bundaccount_bunding_account.setOnClickListener(this);
		//设置 密码不可见
		tv_bundaccount_bunding_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		//定位 密码  后面
		tv_bundaccount_bunding_password.setSelection(tv_bundaccount_bunding_password.getText().toString().length());

		// Each of the three rows opens a picker or, for servers, starts a request.
		findViewById(R.id.ll_bundaccount_bunding_country).setOnClickListener(this);
		findViewById(R.id.ll_bundaccount_bunding_juanshang).setOnClickListener(this);
		findViewById(R.id.ll_bundaccount_bunding_server).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return without RESULT_OK and leave the previous choice untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 21:
				String name = data.getStringExtra("name");
				// The country display name itself is sent as nationality.
				nationality = name;
				tv_bundaccount_bunding_country.setText(name);
				break;
			case 22:
				String service = data.getStringExtra("service");
				tv_bundaccount_bunding_server.setText(service);
				// The server string is shown and sent unchanged as pty.
				pty = service;
				break;
			case 23:
				String JSname = data.getStringExtra("JSname");
				String JSid = data.getStringExtra("JSid");					
				// bid is the id that enables the server request; broker is the display name sent
				// with the binding.
				bid = JSid;
				broker = JSname;
				tv_bundaccount_bunding_juanshang.setText(JSname);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 绑定账号
	 */
	private void getBundingAccount() {
		// Built on the main thread before the thread starts, so the worker reads a complete map.
		params = new LinkedHashMap<String, String>();
		params.put("broker", broker);
		params.put("lang", lang);
		params.put("nationality", nationality);
		params.put("pac", pac);
		params.put("pty", pty);
		// Only the transformed password goes into the request.
		params.put("tpa", httpUtil.rsa(tpa));
		params.put("uid", uid);
		params.put("usig", httpUtil.getUsig());

		// Closed by MyHandler for code 1, 2 or -1.
		showDialog(1, null, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mJsonObject = new JSONObject(
							httpUtil.getString("/join/binding", params, "UTF-8"));
					if (mJsonObject.has("status")) {
						// 0 is the success status; for example, a reply with status 0 sends code
						// 1, and status 3 stores 3 and sends code 2.
						int status = 0;
						int getStr = (mJsonObject.getInt("status"));
						if (getStr == status) {
							Message message = mHandler.obtainMessage();
							message.what = 1;
							mHandler.sendMessage(message);
						} else {
							statusValue = getStr;
							Message message = mHandler.obtainMessage();
							message.what = 2;
							mHandler.sendMessage(message);
						}
					} else {
						// A reply with no status key is treated the same as an exception and shows
						// the no-network toast.
						Message message = mHandler.obtainMessage();
						message.what = -1;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = mHandler.obtainMessage();
					message.what = -1;
					mHandler.sendMessage(message);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取 服务器列表
	 */
	private void getServiceList() {
		params = new LinkedHashMap<String, String>();
		// The server list depends on the chosen broker id.
		params.put("bid", bid);
		params.put("uid", uid);
		params.put("usig", httpUtil.getUsig());
		showDialog(1, null, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mJsonObject = new JSONObject(
							httpUtil.getString("/join/getserverlist", params, "UTF-8"));
					// On a non-zero status, or with no status key, the dialog is closed without
					// opening the list.
					if (mJsonObject.has("status")) {
						int status = 0;
						int getStr = (mJsonObject.getInt("status"));
						if (getStr == status) {							
							Message message = mHandler.obtainMessage();
							// Code 0 makes the handler parse mJsonObject, which this thread has
							// just set.
							message.what = 0;
							mHandler.sendMessage(message);
						} else {
							statusValue = getStr;
							mHandler.sendEmptyMessage(2);
						}
					} else {
						// Posted to the handler so the dialog is closed on the main thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								cancelDialog(3);
							}
						});
					}
				} catch (Exception e) {
					Log.e("Exception", e.toString());
					cancelDialog(3);
					e.printStackTrace();
				}
			}
		}).start();
	}
	 /**
	  * 展示 服务器列表 
	  */
	private void showServiceList() {
		try {
			List<String> lists = new ArrayList<String>();
			// "data" must hold a JSON array string; each element is taken as a server name.
			JSONArray objects = new JSONArray(mJsonObject.getString("data"));
			for (int i = 0; i < objects.length(); i++) {
				String str = objects.getString(i);
				Log.e("str", str);
				lists.add(str);
			}
			// An empty array opens nothing, so the user stays on the form.
			if (objects.length() > 0) {
				// ServiceList reads the list from this static field, so it must be set before the
				// activity starts.
				ServiceList.lists = lists;
				Intent intent = new Intent();
				intent.setClass(this, ServiceList.class);
				// The chosen server returns under request code 22 and is handled in
				// onActivityResult.
				startActivityForResult(intent, 22);
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_bundaccount_exit:
			finishAcToRight();
			break;
		case R.id.ll_bundaccount_bunding_country:
			/**
			 * 打开选择国家列表
			 */
			Intent intent12 = new Intent();
			// titleType 1 is passed to RegisterCountry; the result returns under code 21.
			intent12.putExtra("titleType", 1);
			intent12.setClass(this, RegisterCountry.class);
			startActivityForResult(intent12, 21);
			break;
		case R.id.ll_bundaccount_bunding_juanshang:
			/**
			 * 打开选择券商列表
			 */
			Intent intent1 = new Intent();
			intent1.setClass(this, JuanShangList.class);
			startActivityForResult(intent1, 23);
			// A new broker clears the server text. The submit check requires that text, so a
			// server must be picked again before binding.
			tv_bundaccount_bunding_server.setText("");
			break;
		case R.id.ll_bundaccount_bunding_server:
			/**
			 * 选择 券商的时候 才能选择服务器
			 */
			if (bid != null) {				
				getServiceList();
			}
			break;
		case R.id.tv_bundaccount_bunding_account:
			/**
			 * 点击验证账号
			 */

			if (!TextUtils.isEmpty(tv_bundaccount_bunding_country.getText().toString()
					.trim())
					&& !TextUtils.isEmpty(tv_bundaccount_bunding_juanshang.getText()
							.toString().trim())
					&& !TextUtils.isEmpty(tv_bundaccount_bunding_server.getText()
							.toString().trim())
					&& !TextUtils.isEmpty(tv_bundaccount_bunding_trade.getText().toString()
							.trim())
					&& !TextUtils.isEmpty(tv_bundaccount_bunding_password.getText()
							.toString().trim())) {
				// pac and tpa are set only once all five fields are non-empty; trimmed values are
				// what get sent.
				pac = tv_bundaccount_bunding_trade.getText().toString().trim();
				tpa = tv_bundaccount_bunding_password.getText().toString().trim();
				// The request is made only when InternetUtil reports a connection; otherwise a
				// toast is shown and nothing is sent.
				if (InternetUtil.hasNet(BundingAccount.this)) {					
					getBundingAccount();
				 } else {
					 Toast.makeText(BundingAccount.this,
					 getResources().getString(R.string.nointent),
					 Toast.LENGTH_SHORT).show();
				 }
			} else {
				// Shown when any of the five fields is empty after trimming.
				showToast(this,getResources().getString(R.string.class_plase_info));
			}

			break;
		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				cancelDialog(3);
				// This screen finishes after opening the success screen.
				startAcToLeft(BundingSucceed.class);
				finish();
			}
				break;
			case 0: {
				// 展示服务器 列表
				cancelDialog(3);
				showServiceList();
			}
				break;
			case 2:
				cancelDialog(3);
				// The raw status number is shown as the toast text.
				showToast(BundingAccount.this, statusValue + "");
				break;
			case -1:
				cancelDialog(3);
				Toast.makeText(BundingAccount.this,getResources().getString(R.string.nointent),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

}
