/*
 * Collects an email address and checks it locally, then asks the server to send a verification
 * code for binding it. A press of "next" hides the keyboard, checks that the field is not empty,
 * that the format is valid and that a network is available. Then checkingEmail calls
 * "/setting/email" on a background thread. MyHandler turns the result into an alert, a toast, or a
 * move to EmailCodeChecking with the email and language. A receiver for the "email_1" broadcast
 * closes this screen when the success screen sends it.
 */
package com.alnevio.set;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CheckingStringUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定邮箱界面
 */

public class EmailBind extends BaseActivity implements View.OnClickListener {
	private EditText et_seetinginfoemail_email;// 邮箱
	private TextView tv_seetinginfoemail_next;// 下一步
	private LinearLayout ll_seetinginfoemailone_exit;// 退出
	private CheckingStringUtil csu = new CheckingStringUtil();// 判断邮箱
	private SharePreferencesUtil preferencesUtil;
	/**
	 * Read once when the activity is created, so the user must already be logged in.
	 */
	private String uid = ImApplication.userInfo.getUserID();// 用户ID
	private HttpUtil httputil = ImApplication.getClient();// HttpUtils参数
	private Map<String, String> params;
	private MyHandler mHandler = new MyHandler();
	private JSONObject mJSONObject;
	private String email;// 邮箱
	/**
	 * Read from preferences in onCreate and passed both to the server and to the next screen.
	 */
	private String lang;

	/**
	 * Any "email_1" broadcast closes this screen.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_setting_bunderemail);
		// 当系统为4.4或4.4以上可以使用
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(this);
		lang = preferencesUtil.get("User_Language");
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		findViewById(R.id.ll_seetinginfoemailone_exit).setOnClickListener(this);
		findViewById(R.id.tv_seetinginfoemail_next).setOnClickListener(this);
		et_seetinginfoemail_email = (EditText) findViewById(R.id.et_seetinginfoemail_email);
	}

	/**
	 * 消息
	 * 
	 * @param what
	 */
	private void sendMsg(int what) {
		// obtainMessage takes a Message from the handler's pool instead of allocating a new one.
		Message message = mHandler.obtainMessage();
		message.what = what;
		mHandler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_seetinginfoemailone_exit:
			finishAcToRight();
			break;
		case R.id.tv_seetinginfoemail_next:
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus() can be null if no view has focus, so it is checked first.
			View focused = getCurrentFocus();
			if (focused != null) {
				im.hideSoftInputFromWindow(focused.getApplicationWindowToken(), 0);
			}
			// 获取邮箱信息
			email = et_seetinginfoemail_email.getText().toString().trim();
			// 判断输入框是否为空
			if (!TextUtils.isEmpty(email)) {
				// 判断邮箱格式
				if (csu.checkEmail(email)) {
					// 判断网络
					if (InternetUtil.hasNet(this)) {
						checkingEmail();// 发送数据
					} else {
						showToast(this, getResources().getString(R.string.nointent));
					}
				} else {
					showAlert(getResources().getString(R.string.userEmailWrongLabelText));
				}
			} else {
				showAlert(getResources().getString(R.string.emailTextFieldTipText));
			}
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	public void checkingEmail() {
		// Type "6" marks the request as an email binding. The parameters keep insertion order in
		// the LinkedHashMap.
		params = new LinkedHashMap<String, String>();
		params.put("email", email);// 邮箱
		params.put("lang", lang);
		params.put("type", "6");// 邮箱绑定
		params.put("uid", uid);// 用户ID
		params.put("usig", httputil.getUsig());// usig
		showDialog(1, null, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the UI thread, and the reply is parsed as JSON.
					mJSONObject = new JSONObject(httputil.getString("/setting/email", params, "UTF-8"));
					if (mJSONObject.has("status")) {
						int status = mJSONObject.getInt("status");
						if (status == 0) {
							// Status 0 means the code was sent. 2013 means the email is already
							// bound. Any other status closes the loading dialog and shows the
							// failure toast.
							sendMsg(0);
						} else if (status == 2013) {// 邮箱已经被使用
							sendMsg(2013);
						} else {
							sendMsg(-1);
						}
					} else {
						sendMsg(-1);
					}
				} catch (Exception e) {
					sendMsg(-1);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2013:// 邮箱已经被使用
				try {
					cancelDialog(3);
					showAlert(getResources().getString(R.string.EmailisHave));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 0:// 邮件发送成功
				cancelDialog(3);
				Bundle bundle = new Bundle();
				bundle.putString("email", email);
				bundle.putString("lang", lang);
				// Passes the email and language so the code-checking screen can continue the same
				// binding.
				startAcToLeft(EmailCodeChecking.class, bundle);
				break;
			case -1:// 文字提示
				cancelDialog(3);
				showToast(EmailBind.this, getResources().getString(R.string.nointent));
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening for "email_1" lets EmailBindingSucceed close this screen once binding is done.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("email_1");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
