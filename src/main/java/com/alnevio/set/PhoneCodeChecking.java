/*
 * Lets the user enter a verification code for a phone number passed in through the "tel" and
 * "national" extras. Tapping next posts the code to "/code/verify" on a worker thread. The reply
 * status becomes a message code that MyHandler handles on the main thread: it shows an error, or
 * on status 0 it stores the number in the shared user info and opens PhoneCodeSucceed. Resend
 * posts to "/code/resend" and starts a 60-second countdown, driven by a Timer that posts message
 * 101 each second. While registered, a "phone_2" broadcast closes the screen.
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
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneCodeChecking extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_registercode_exit;
	private TextView tv_register_next, tv_register_again_inputcode;
	private EditText et_register_inputcode;
	private MyHandler mHandler = new MyHandler();
	private TextView rl_register_code_title_text, rl_register_code_xiao_text;
	private TextView tv_register_mailbox;
	/**
	 * Written by the worker threads and read on the main thread, where case 0 takes the number
	 * from its "data" field.
	 */
	private JSONObject mJSONObject;
	private String tel;
	private String national;
	private String code;
	/**
	 * Rebuilt by both sendCode and againSendCode before each request, so it holds only the latest
	 * request's fields.
	 */
	private Map<String, String> params;
	/**
	 * Seconds left in the resend countdown: decremented on each 101 message and reset to 60 when
	 * it reaches 0.
	 */
	private int times = 60;
	/**
	 * A new Timer is made for each resend, because a cancelled java.util.Timer cannot schedule
	 * further tasks.
	 */
	private Timer timer;
	private View v_register_code;
	private HttpUtil httpUtil = ImApplication.getClient();
	private String type = "5";
	/**
	 * Read once, when the activity is constructed, and sent with both verify and resend requests.
	 */
	private String uname = ImApplication.userInfo.getNickName();

	/**
	 * Read from the "User_Language" preference and sent only with resend requests.
	 */
	private String lang;
	private SharePreferencesUtil preferencesUtil;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register_code);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 on.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(this);
		lang = preferencesUtil.get("User_Language");
		initViews();
	}

	private void initViews() {
		this.findViewById(R.id.ll_registercode_exit).setOnClickListener(this);
		tv_register_next = (TextView) this.findViewById(R.id.tv_register_next);
		tv_register_next.setOnClickListener(this);

		this.findViewById(R.id.ll_register_again_inputcode).setOnClickListener(
				this);

		tv_register_again_inputcode = (TextView) this
				.findViewById(R.id.tv_register_again_inputcode);
		rl_register_code_title_text = (TextView) this
				.findViewById(R.id.rl_register_code_title_text);
		rl_register_code_xiao_text = (TextView) this
				.findViewById(R.id.rl_register_code_xiao_text);
		tv_register_mailbox = (TextView) this
				.findViewById(R.id.tv_register_mailbox);
		et_register_inputcode = (EditText) this
				.findViewById(R.id.et_register_inputcode);
		v_register_code = this.findViewById(R.id.v_register_code);

		rl_register_code_title_text.setText(getResources().getString(
				R.string.SeetingBangdingTel));
		rl_register_code_xiao_text.setText(getResources().getString(
				R.string.SettingPerson));

		// getExtras() returns null when the intent carries no extras, so the starting screen must
		// supply both "tel" and "national".
		Bundle bundle = getIntent().getExtras();
		String telValue = bundle.getString("tel");
		String nationalValue = bundle.getString("national");

		String register=getResources().getString(R.string.verificationEmailStartLabelText_phone);
		// Fills the "xxx" placeholder with the national code, a space and the number, for example
		// "+1 5550100".
		register=register.replace("xxx", nationalValue+" "+telValue);
		tv_register_mailbox.setText(register);

		tel = telValue;
		national = nationalValue;
	}

	/**
	 * Sends nothing when the trimmed input is empty and shows an alert instead.
	 */
	private void sendCode() {
		if (!TextUtils.isEmpty(et_register_inputcode.getText().toString()
				.trim())) {
			code = et_register_inputcode.getText().toString().trim();
			params = new LinkedHashMap<String, String>();
			params.put("code", code);
			params.put("national", national);
			params.put("tel", tel);
			params.put("type", type);
			params.put("uname", uname);
			// The dialog opened here is closed by every handler branch except 100, 101 and -2; any
			// other status, or a reply without one, sends -1 and is treated as a failed request.
			showDialog(1, null, false);
			// The network call runs off the main thread, and its result reaches the UI only
			// through sendMsg.
			new Thread(new Runnable() {
				public void run() {
					try {
						String string = httpUtil.getString("/code/verify",
								params, "UTF-8");
						mJSONObject = new JSONObject(string);
						if (mJSONObject.has("status")) {
							int status = mJSONObject.getInt("status");
							if (status == 0) {
								sendMsg(0);
							} else if (status == 3003) {
								sendMsg(3003);
							} else if (status == 3002) {
								sendMsg(3002);
							} else if (status == 3001) {
								sendMsg(3001);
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
		} else {
			showAlert(getResources().getString(R.string.AccountCodeText));
		}
	}

	@SuppressLint("HandlerLeak")
	private void sendMsg(int msg) {
		Message message = mHandler.obtainMessage();
		message.what = msg;
		mHandler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_registercode_exit:
			finishAcToRight();
			break;
		case R.id.ll_register_again_inputcode:
			InputMethodManager ims = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus() returns null when no view has focus, and then there is no
			// keyboard to hide.
			if (getCurrentFocus() != null)
				ims.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
			// The label reads reSendBtnTitle only when no countdown is running; during a countdown
			// it shows seconds and is disabled.
			if (tv_register_again_inputcode.getText().toString().trim()
					.equals(getResources().getString(R.string.reSendBtnTitle))) {
				timer = new Timer();
				startTime();
				againSendCode();
				showToast(this, getResources().getString(
						R.string.VerifycodeResend));
			}
			break;
		case R.id.tv_register_next:
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
			// With no network, only a toast is shown and no request is made.
			if (InternetUtil.hasNet(this)) {
				sendCode();
			} else {
				showToast(this, getResources().getString(
						R.string.VerifycodeResend));
			}
			break;

		}
	}

	/**
	 * No dialog is shown for resend. A reply with "status" posts 100, which the handler ignores,
	 * whatever the status value. A reply without one posts nothing, and an exception posts -2, a
	 * toast.
	 */
	private void againSendCode() {
		params = new LinkedHashMap<String, String>();
		params.put("lang", lang);
		params.put("national", national);
		params.put("tel", tel);
		params.put("type", "5");
		params.put("uname", uname);
		new Thread(new Runnable() {

			public void run() {
				try {
					String string = httpUtil.getString("/code/resend", params,
							"UTF-8");
					mJSONObject = new JSONObject(string);
					if (mJSONObject.has("status")) {
						mJSONObject.getInt("status");
						sendMsg(100);
					}
				} catch (Exception e) {
					sendMsg(-2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The first tick comes after 100 ms and then one every 1000 ms, on the Timer's own thread,
	 * which is why it posts 101 instead of touching views.
	 */
	private void startTime() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendMsg(101);
			}
		}, 100, 1000);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3003:
				// Closes the progress dialog opened in sendCode.
				cancelDialog(3);
				// 3003 and 3001 show the same message.
				showAlert(getResources().getString(R.string.EmailMistaketext));

				break;
			case 3002:
				cancelDialog(3);
				showAlert(getResources().getString(R.string.FiveVerify));
				break;
			case 3001:
				cancelDialog(3);
				showAlert(getResources().getString(R.string.EmailMistaketext));
				break;

			case -2:
				showToast(PhoneCodeChecking.this, getResources().getString(
						R.string.VerifycodeResend));
				break;
			case -1:
				cancelDialog(3);
				showToast(PhoneCodeChecking.this, getResources().getString(
						R.string.VerifycodeResend));
				break;
			case 0:
				cancelDialog(3);
				try {
					// The number forwarded and stored comes from the server's "data" field, not
					// from the number first entered.
					String tel = mJSONObject.getString("data");
					Bundle bundle = new Bundle();
					bundle.putString("tel", tel);
					bundle.putString("national", national);
					ImApplication.userInfo.setTel(tel);
					// The stored national code drops every "+", so "+1" becomes "1", while the
					// bundle keeps the original.
					ImApplication.userInfo.setNational(national.replace("+", ""));
					startAcToLeft(PhoneCodeSucceed.class, bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 100:
				break;
			case 101:
				// The first tick turns 60 into 59 and shows 59. After the 60th tick reaches 0, the
				// timer stops, the count resets, and the label goes back to exactly
				// reSendBtnTitle, which onClick checks before allowing another resend.
				times--;

				String tipText = getResources().getString(
						R.string.class_miao_chongfa);
				tipText = tipText.replace("xxx", times + "");
				tv_register_again_inputcode.setText(tipText);
				v_register_code.setVisibility(View.INVISIBLE);
				tv_register_again_inputcode.setEnabled(false);
				tv_register_again_inputcode.setTextColor(getResources()
						.getColor(R.color.register_unenble));
				if (times == 0) {
					timer.cancel();
					times = 60;
					tv_register_again_inputcode.setText(getResources()
							.getString(R.string.reSendBtnTitle));
					tv_register_again_inputcode.setTextColor(getResources()
							.getColor(R.color.menu_text_gray));
					v_register_code.setVisibility(View.VISIBLE);
					tv_register_again_inputcode.setEnabled(true);
				}
				break;
			}
		}
	}

	/**
	 * Closes this screen when PhoneCodeSucceed broadcasts "phone_2" after a successful
	 * verification.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("phone_2");
		// Registered on every resume but unregistered only in onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
