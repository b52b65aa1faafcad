/*
 * Runs the verification-code step of registration. It takes the phone number or email, user name
 * and password passed by the previous screen, shows where the code was sent, and enables Next only
 * when six characters are entered. Next posts the code to /code/verify on a worker thread, and
 * resend posts to /code/resend the same way. Both threads report back through sendMsg to a
 * Handler, which updates the UI and, on status 0, starts RegisterPhoto with the collected data.
 * The resend countdown is a Timer whose ticks also pass through the Handler, and a broadcast
 * receiver closes the screen.
 */
package com.alnevio.register;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.alnevio.util.SharePreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 --- 验证码
 *
 **/
@SuppressLint("InflateParams")
public class RegisterAuthCode extends BaseActivity implements View.OnClickListener {

	private EditText et_register_inputcode;
	/**
	 * 下一步 / 验证码发送目标提示
	 */
	private TextView tv_register_next, tv_register_mailbox;
	private LinearLayout ll_register_again_inputcode, ll_registercode_exit;
	private JSONObject jsonObject;
	/**
	 * 请求集合
	 */
	private Map<String, String> params;
	/**
	 * 重新发送 验证码 倒计时文字
	 */
	private TextView tv_register_again_time;
	/**
	 * 倒计时
	 */
	private Timer timer = new Timer();
	/**
	 * Seconds left in the resend countdown. The handler decrements it once per timer tick and
	 * resets it to 60 when it reaches 0.
	 */
	private int times = 60;
	/**
	 * 国家区号
	 */
	private String code;
	/**
	 * HttpUtil
	 */
	private HttpUtil httpUtil = ImApplication.getClient();
	private Message message;
	/**
	 * 语言 type
	 */
	private String lang;
	private SharePreferencesUtil preferencesUtil;
	/**
	 * 邮箱或手机号
	 */
	private String value;
	/**
	 * 手机邮箱type 1代表邮箱 2代表手机
	 */
	private int type = 2;
	/**
	 * 上一个界面传过来的值
	 */
	private String password, userName, ltype;
	/**
	 * 注册 type
	 */
	private int registerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register_code);
		preferencesUtil = new SharePreferencesUtil(this);
		lang = preferencesUtil.get("User_Language");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();// 得到传过来的bundle
		// getExtras must be non-null, because the previous screen has to pass registerType, value,
		// userName, pwd and type. code is read only for registerType 1, the phone path.
		registerType = bundle.getInt("registerType");
		value = bundle.getString("value");
		userName = bundle.getString("userName");
		password = bundle.getString("pwd");
		ltype = bundle.getString("type");
		if (registerType == 1) {
			code = bundle.getString("code");
		}
		init();
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("InlinedApi")
	private void init() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tv_register_next = (TextView) findViewById(R.id.tv_register_next);
		ll_register_again_inputcode = (LinearLayout) findViewById(R.id.ll_register_again_inputcode);
		tv_register_mailbox = (TextView) findViewById(R.id.tv_register_mailbox);
		et_register_inputcode = (EditText) findViewById(R.id.et_register_inputcode);
		ll_registercode_exit = (LinearLayout) findViewById(R.id.ll_registercode_exit);
		tv_register_next.setOnClickListener(this);
		ll_registercode_exit.setOnClickListener(this);
		ll_register_again_inputcode.setOnClickListener(this);
		tv_register_next.setEnabled(false);
		tv_register_next.setTextColor(getResources().getColor(
				R.color.register_unenble));
		tv_register_again_time = (TextView) findViewById(R.id.tv_register_again_time);
		String register;
		// registerType 1 shows the phone text with the dialing code before the number and sets
		// type 2. Any other value is treated as email and sets type 1. In both cases the "xxx"
		// placeholder in the string resource is replaced with the target.
		if (registerType == 1) {
			register = getResources().getString(
					R.string.verificationEmailStartLabelText_phone);
			register = register.replace("xxx", code + " " + value);
			tv_register_mailbox.setText(register);
			type = 2;
		} else {
			register = getResources().getString(
					R.string.verificationEmailStartLabelText_email);
			register = register.replace("xxx", value);
			tv_register_mailbox.setText(register);
			type = 1;
		}
		// 验证码输入框字符监听事件，6位时可点下一步
		et_register_inputcode.addTextChangedListener(new TextWatcher() {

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
				String email = et_register_inputcode.getText().toString()
						.trim();
				int len = email.length();
				// Length is measured after trimming, so "12345 " counts as 5 and keeps Next
				// disabled. Exactly 6 characters enable it, and a seventh disables it again.
				if (len == 6) {
					tv_register_next.setEnabled(true);
					tv_register_next.setTextColor(getResources().getColor(
							R.color.navigation_head_background));
				} else {
					tv_register_next.setEnabled(false);
					tv_register_next.setTextColor(getResources().getColor(
							R.color.register_unenble));
				}
			}
		});
	}

	/**
	 * 重新发送 验证码
	 */
	private void repeatSend() {
		params = new LinkedHashMap<String, String>();
		if (type == 1) {
			params.put("email", value);
			params.put("lang", lang);
			params.put("type", String.valueOf(type));
			params.put("uname", userName);
		} else {
			params.put("lang", lang);
			// substring(1) drops the first character of the dialing code, so "+86" becomes "86".
			params.put("national", code.substring(1)); // 国家代码
			params.put("tel", value);
			params.put("type", String.valueOf(type));
			params.put("uname", userName);
		}
		// The blocking network call runs on a worker thread, and results reach the UI only through
		// sendMsg and the handler. Status 0 shows the resend toast and other statuses are ignored.
		// Any exception, including a reply that is not JSON, shows the timeout toast.
		new Thread(new Runnable() {

			@SuppressWarnings("unused")
			@Override
			public void run() {
				int status = 0;
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/code/resend", params,
							"UTF-8"));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
						switch (status) {
						case 0:
							sendMsg(-4);
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					sendMsg(-5);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}

			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.ll_registercode_exit:
			finishAcToRight();
			break;
		// 重新发送验证码
		case R.id.ll_register_again_inputcode:
			// The countdown starts as soon as resend is tapped, regardless of the request's
			// result, and hides the resend link for 60 seconds.
			sendMsg(100);
			RegisterAuthCode.this.repeatSend();
			break;
		// 下一步
		case R.id.tv_register_next:
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
			// Every handler branch the verify thread can trigger (0, 1001, 3001, 3002 and -5)
			// closes the progress dialog opened here with cancelDialog.
			showDialog(1, null, false);
			params = new LinkedHashMap<String, String>();
			params.put("code", et_register_inputcode.getText().toString()
					.trim());
			params.put("type", String.valueOf(type));
			params.put("uname", userName);
			// The parsed response is kept in jsonObject so that getId can read the new ID after
			// status 0 reaches the handler.
			new Thread(new Runnable() {
				int status;

				@Override
				public void run() {
					try {
						jsonObject = new JSONObject(httpUtil.getString(
								"/code/verify", params,
								"UTF-8"));
						if (jsonObject.has("status")) {
							status = jsonObject.getInt("status");
						}
						if (jsonObject.has("msg")) {
							Log.e("msg", jsonObject.getString("msg"));
						}
						// Statuses not listed here only close the progress dialog shown above.
						switch (status) {
						case 0:
							sendMsg(status);
							break;
						case 1001:
							sendMsg(status);
							break;
						case 3001:
							sendMsg(status);
							break;
						case 3002:
							sendMsg(status);
							break;
						default:
							sendMsg(1001);
							break;
						}
					} catch (Exception e) {
						sendMsg(-5);
						Log.e("Exception", e.toString());
						e.printStackTrace();
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取 Alnevio ID
	 */
	private String getId() {
		// Returns an empty string when no response is stored, when the response has no data
		// object, or when alnevio_id cannot be read. It reads whichever response was stored last
		// by either request thread.
		String hitraderid = "";
		if (jsonObject != null) {
			if (jsonObject.has("data")) {
				try {
					hitraderid = jsonObject.getJSONObject("data").getString(
							"alnevio_id");

				} catch (JSONException e) {
					Log.e("RegisterAuthCode_getId", e.toString());
					e.printStackTrace();
				}
			}
		}
		return hitraderid;
	}

	/**
	 * 开始发送给handler的处理
	 */
	private void sendMsg(int what) {
		// A new Message is created for each call, because a Message still pending in the queue
		// cannot be sent again. The field only holds the latest one.
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * 重新获取验证码倒计时
	 */
	private void startTime() {
		// The first tick comes after 100 ms and the rest every second, each posting 101 so the
		// text changes on the main thread. Starting from 60, the first tick shows 59 and the
		// sixtieth shows 0 and stops the timer.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				sendMsg(101);
			}
		}, 100, 1000);
	}

	/**
	 * 接收message
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 0, 1001, 3001 and 3002 come from the verify status, and -4 and -5 from request
			// outcomes. 100 and 101 drive the resend countdown.
			switch (msg.what) {
			case 1001:
				cancelDialog(3);
				break;
			case 0:
				cancelDialog(3);
				Bundle bundle = new Bundle();
				bundle.putString("userName", userName);
				bundle.putString("hitraderid", getId());
				bundle.putString("pwd", password);
				bundle.putString("ltype", ltype);
				bundle.putString("value", value);
				if (registerType == 1) {
					bundle.putString("code", code);
				}
				// The ID comes from the stored response through getId and is an empty string if
				// that response had no usable data.
				startAcToLeft(RegisterPhoto.class, bundle);
				break;
			case -4:
				Resources resources = getResources();
				String string = resources
						.getString(R.string.VerifycodeResend);
				showToast(RegisterAuthCode.this, string);
				break;
			case -5:
				cancelDialog(3);
				showToast(RegisterAuthCode.this, "网络请求超时");
				break;
			// 邮箱 验证码错误
			case 3001:
				cancelDialog(3);
				Resources resources1 = getResources();
				String string1 = resources1
						.getString(R.string.EmailMistaketext);
				showDialog(2, string1, false);
				cancel();
				break;
			case 3002:
				cancelDialog(3);
				Resources resources2 = getResources();
				String string2 = resources2.getString(R.string.FiveVerify);
				showDialog(2, string2, false);
				cancel();
				break;
			// 重新获取验证码
			case 100:
				ll_register_again_inputcode.setVisibility(View.GONE);
				tv_register_again_time.setVisibility(View.VISIBLE);
				// A fresh Timer is needed because a java.util.Timer cannot schedule new tasks once
				// it has been cancelled, which happens at the end of each countdown.
				timer = new Timer();
				RegisterAuthCode.this.startTime();
				break;
			// 重新获取倒计时
			case 101:
				times--;
				Resources resources3 = getResources();
				String str = resources3.getString(R.string.class_miao_chongfa);
				str = str.replace("xxx", String.valueOf(times));
				tv_register_again_time.setText(str);
				// At 0 the timer stops, the counter is reset for the next resend, and the resend
				// link replaces the countdown text.
				if (times == 0) {
					timer.cancel();
					times = 60;
					ll_register_again_inputcode.setVisibility(View.VISIBLE);
					tv_register_again_time.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The handler is created during field initialization on the main thread, and a no-argument
	 * Handler binds to the current thread's Looper. handleMessage therefore runs there and can
	 * touch views.
	 */
	private MyHandler handler = new MyHandler();

	/**
	 * 广播 接收
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the "RegisterAuthCode" action closes this screen while the
			// receiver is registered.
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RegisterAuthCode");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

}
