/*
 * Sends a verification code for the user in ImApplication.userInfo as soon as the screen opens,
 * lets the user type the code, and submits it for checking; on success it moves on to
 * AccountManageBinding with the account taken from the launching intent. Each network call runs on
 * its own background thread, which stores the parsed reply in the shared jsonObject and reports
 * back by posting integer codes through sendMsg to MyHandler on the main thread. The resend link
 * starts a Timer whose ticks post code 101, and the handler counts times down on a label until the
 * link returns. A broadcast with action "AccountManageAutoCode" finishes the screen while the
 * receiver is registered.
 */
package com.alnevio.accountmanage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.json.JSONObject;

public class AccountManageAutoCode extends BaseActivity implements
		OnClickListener {
	private SharePreferencesUtil preferencesUtil;
	private JSONObject jsonObject;
	/**
	 * Shared client from ImApplication; it also supplies the usig value sent with both send
	 * requests.
	 */
	private HttpUtil httpUtil = ImApplication.getClient();
	private Intent intent;
	private Bundle bundle;
	private LinearLayout ll_accountmanager_again_inputcode, ll_registercode_exit;
	private TextView tv_accountmanager_mailbox, tv_accountmanager_next,
			tv_accountmanager_again_time;
	private EditText et_accountmanager_inputcode;
	private String email;
	private Message message;
	/**
	 * A cancelled Timer rejects further schedule calls, so case -1 in MyHandler swaps in a new one
	 * before each countdown.
	 */
	private Timer timer = new Timer();
	/**
	 * Seconds left in the resend countdown, changed only on the main thread by code 101; the zero
	 * branch resets it before the link comes back.
	 */
	int times = 60;
	/**
	 * Constructed together with the activity on the UI thread, so it binds to the main looper and
	 * the worker and timer threads can reach views only by posting to it.
	 */
	private MyHandler handler = new MyHandler();
	/**
	 * Rebuilt by each request method just before that method starts its worker thread.
	 */
	private Map<String, String> params;
	private String account;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.view_accountmanager_code);
		intent = getIntent();
		// getExtras() is null when the intent carries no extras, so the launching screen must
		// supply "email" and "account"; init needs email for the label.
		bundle = intent.getExtras();
		email = bundle.getString("email");
		account = bundle.getString("account");
		// init must run before getCode, because getCode reads preferencesUtil, which init creates.
		init();
		getCode();
	}

	@SuppressLint("InlinedApi")
	private void init() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 顶部状态栏透明
		}
		preferencesUtil = new SharePreferencesUtil(this);
		tv_accountmanager_mailbox = (TextView) this
				.findViewById(R.id.tv_accountmanager_mailbox);
		ll_accountmanager_again_inputcode = (LinearLayout) this
				.findViewById(R.id.ll_accountmanager_again_inputcode);
		tv_accountmanager_next = (TextView) this
				.findViewById(R.id.tv_accountmanager_next);
		tv_accountmanager_again_time = (TextView) this
				.findViewById(R.id.tv_accountmanager_again_time);
		et_accountmanager_inputcode = (EditText) this
				.findViewById(R.id.et_accountmanager_inputcode);
		ll_registercode_exit = (LinearLayout) findViewById(R.id.ll_registercode_exit);
		tv_accountmanager_next.setOnClickListener(this);
		ll_accountmanager_again_inputcode.setOnClickListener(this);
		ll_registercode_exit.setOnClickListener(this);
		String register = getResources().getString(
				R.string.verificationEmailStartLabelText_email);
		// The resource text holds an "xxx" placeholder that is replaced with the address;
		// String.replace throws if email is null.
		register = register.replace("xxx", email);
		tv_accountmanager_mailbox.setText(register);
		// Next stays disabled until the watcher below sees at least six characters.
		tv_accountmanager_next.setEnabled(false);
		tv_accountmanager_next.setTextColor(getResources().getColor(
				R.color.register_unenble));
		et_accountmanager_inputcode.addTextChangedListener(new TextWatcher() {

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
				// Counts the raw text, spaces included, while sendCode trims it: "12345 " has
				// length 6 and enables Next, but "12345" is what gets sent.
				if (et_accountmanager_inputcode.getText().toString().length() < 6) {
					tv_accountmanager_next.setEnabled(false);
					tv_accountmanager_next.setTextColor(getResources()
							.getColor(R.color.register_unenble));
				} else {
					tv_accountmanager_next.setEnabled(true);
					tv_accountmanager_next.setTextColor(getResources()
							.getColor(R.color.navigation_head_background));
				}
			}
		});

	}

	// 刚进入页面的时候发送一次验证码
	private void getCode() {
		showDialog(1, null, false);
		params = new LinkedHashMap<String, String>();
		// The language comes from preferences, and uid and usig identify the user; resendCode
		// builds the same map.
		params.put("lang", preferencesUtil.get("User_Language"));
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		// Any failure, whether network, a non-JSON reply or a type mismatch on "status", falls
		// into the catch and posts -5, which closes the dialog and shows a timeout toast.
		new Thread(new Runnable() {
			int status;

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/disbangdingpaply/send", params, "UTF-8"));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// status keeps its default 0 when the response has no "status" key, so a reply
					// without it is treated as success. Any nonzero status is posted as 1001, which
					// cancels the dialog.
					switch (status) {
					case 0:
						cancelDialog(3);
						break;
					default: // 发送验证码失败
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

	}

	// 再次网络请求
	private void resendCode() {
		// Repeats getCode's request without a progress dialog; countdown UI is handled separately
		// by the -1 code that onClick posts.
		params = new LinkedHashMap<String, String>();
		params.put("lang", preferencesUtil.get("User_Language"));
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			int status;

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/disbangdingpaply/send", params, "UTF-8"));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// With no default branch, a nonzero status posts nothing, so a failed resend
					// is silent while the countdown keeps running.
					switch (status) {
					case 0:
						sendMsg(-2);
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

	// 上传验证码
	private void sendCode() {
		// Sends the trimmed code with the fixed type value 9 and the user's nickname to
		// /code/verify; unlike the send requests it carries no uid or usig.
		showDialog(1, null, false);
		params = new LinkedHashMap<String, String>();
		params.put("code", et_accountmanager_inputcode.getText().toString()
				.trim());
		params.put("type", 9 + "");
		params.put("uname", ImApplication.userInfo.getNickName());
		new Thread(new Runnable() {
			int status;

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/code/verify", params, "UTF-8"));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// Statuses 0, 1001, 3001 and 3002 are forwarded to the handler unchanged. Any
					// other value is posted as -5, which closes the progress dialog.
					switch (status) {
					case 0:
						sendMsg(status);
						break;
					case 1001: // 发送验证码失败 1001
						sendMsg(status);
						break;
					case 3001: // 验证码错误 3001
						sendMsg(status);
						break;
					case 3002: // 验证码错误已达5次，需重新发送 3002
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

	/**
	 * The first tick comes after 100 ms and then every 1000 ms; starting from 60, the label shows
	 * 59 at about 0.1 s and reaches 0 on the 60th tick, about 59.1 s in.
	 */
	private void startTime() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendMsg(101);
			}
		}, 100, 1000);
	}

	/**
	 * Called from the worker and timer threads; only the what code travels, and any data the
	 * handler needs stays in activity fields.
	 */
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -5:
				cancelDialog(3);
				showToast(AccountManageAutoCode.this, "网络请求超时");
				break;
			case -2: // 重新发送验证码 弹出信息
				showToast(AccountManageAutoCode.this, getResources().getString(
						R.string.VerifycodeResend));
				break;
			case -1:
				// The zero branch of code 101 cancels the previous Timer, and scheduling on a
				// cancelled Timer throws IllegalStateException, so a new one is made first.
				timer = new Timer();
				startTime();
				// Hiding the link for the whole countdown keeps another resend from being started
				// until the counter reaches zero.
				ll_accountmanager_again_inputcode.setVisibility(View.GONE);
				tv_accountmanager_again_time.setVisibility(View.VISIBLE);
				break;
			case 1001: // 发送验证码失败 1001
				cancelDialog(3);
				break;
			case 0: // 跳到下一个页面
				cancelDialog(3);
				// Replaces the intent's extras bundle with a new one holding only the account for
				// the next screen.
				bundle = new Bundle();
				bundle.putString("account", account);
				startAcToLeft(AccountManageBinding.class, bundle);
				break;
			case 101:
				// Runs on the main thread, so the decrement and the zero check never interleave
				// with another tick.
				times--;
				String str = getResources().getString(
						R.string.class_miao_chongfa);
				str = str.replace("xxx", String.valueOf(times));
				tv_accountmanager_again_time.setText(str);
				// At zero the timer stops, the counter is reset for the next countdown, and the
				// resend link replaces the label.
				if (times == 0) {
					timer.cancel();
					times = 120;
					ll_accountmanager_again_inputcode.setVisibility(View.VISIBLE);
					tv_accountmanager_again_time.setVisibility(View.GONE);
				}
				break;
			case 3001: // 验证码错误 3001
				cancelDialog(3);
				showAlert(getResources().getString(R.string.EmailMistaketext));
				break;
			case 3002: // 验证码错误已达5次，需重新发送 3002
				cancelDialog(3);
				showAlert(getResources().getString(R.string.FiveVerify));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() returns null when no view has focus, so the keyboard is hidden only
		// when a view holds focus.
		View focus = AccountManageAutoCode.this.getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), 0);
		}
		switch (v.getId()) {
		case R.id.ll_registercode_exit:
			finishAcToRight();
			break;
		case R.id.tv_accountmanager_next:
			sendCode();
			break;
		case R.id.ll_accountmanager_again_inputcode:
			// -1 is queued before the request starts, so the countdown begins whether or not the
			// resend succeeds.
			sendMsg(-1);
			resendCode();
			break;
		default:
			break;
		}
	}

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
		intentFilter.addAction("AccountManageAutoCode");
		// Registration happens here and is undone only in onDestroy, so the broadcast can also
		// finish this screen while it is paused behind another one.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

}
