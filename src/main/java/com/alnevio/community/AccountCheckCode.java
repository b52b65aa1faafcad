/*
 * Runs the step where the user types a six-character verification code that was sent to a phone or
 * email. The prompt text and the resend request depend on the "type" extra: "7" is phone, and "8"
 * or "0" is email. Next and resend each call the server on a new thread. The results go back as
 * message codes through MyHandler to the UI thread, which closes dialogs, opens AccountSucceed on
 * success, or runs a 60-second countdown before resend is offered again. A broadcast with action
 * "AccountCheckCode" finishes the screen.
 */
package com.alnevio.community;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AccountCheckCode extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_openaccount_exit, ll_openaccount_resend;
	private TextView tv_openaccount_phonecode, tv_openaccountnext,
			tv_openaccount_again_time;
	private String type, countryCode, value, userName, imgpath;
	private Intent intent;
	private EditText et_openaccount_inputcode;
	private Bundle bundle;
	/**
	 * Seconds left in the resend countdown; the handler sets it back to 60 when the countdown
	 * reaches zero.
	 */
	private int times = 60;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views that worker threads must not touch.
	 */
	private MyHandler handler = new MyHandler();
	private Message message;
	private HttpUtil httpUtil = ImApplication.getClient();
	private JSONObject jsonObject;
	/**
	 * Rebuilt before each request and read by the worker thread that the request starts.
	 */
	private Map<String, String> params;
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_openaccount_next);
		intent = getIntent();
		bundle = intent.getExtras();
		// Assumes the starting intent always has extras; a missing bundle would fail here.
		value = bundle.getString("value");
		type = bundle.getString("type");
		countryCode = bundle.getString("countryCode");
		imgpath = bundle.getString("imgpath");

		// Depends on the logged-in user's info being loaded before this screen opens.
		userName = ImApplication.userInfo.getNickName();
		init();
	}

	@SuppressLint("InlinedApi")
	private void init() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		ll_openaccount_exit = (LinearLayout) findViewById(R.id.ll_openaccount_exit);
		tv_openaccount_phonecode = (TextView) findViewById(R.id.tv_openaccount_phonecode);
		et_openaccount_inputcode = (EditText) findViewById(R.id.et_openaccount_inputcode);
		ll_openaccount_resend = (LinearLayout) findViewById(R.id.ll_openaccount_resend);
		tv_openaccount_again_time = (TextView) findViewById(R.id.tv_openaccount_again_time);
		tv_openaccountnext = (TextView) findViewById(R.id.tv_openaccountnext);

		String register;
		if (type.equals("7")) {
			register = getResources().getString(
					R.string.verificationEmailStartLabelText_phone);
			// Phone prompts show the country code and number, separated by a space, in place of
			// "xxx": "+44" and "7700900000" give "+44 7700900000".
			register = register.replace("xxx", countryCode + " " + value);
			tv_openaccount_phonecode.setText(register);
		} else if (type.equals("8")) {
			register = getResources().getString(
					R.string.verificationEmailStartLabelText_email);
			register = register.replace("xxx", value);
			tv_openaccount_phonecode.setText(register);
		}else if(type.equals("0")){
			register = getResources().getString(
					R.string.verificationEmailStartLabelText_email);
			register = register.replace("xxx", value);
			tv_openaccount_phonecode.setText(register);

		}

		ll_openaccount_exit.setOnClickListener(this);
		ll_openaccount_resend.setOnClickListener(this);
		tv_openaccountnext.setOnClickListener(this);

		et_openaccount_inputcode.addTextChangedListener(new TextWatcher() {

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

				// Only a trimmed length of exactly 6 enables Next, so " 123456 " enables it while
				// five or seven characters disable it and grey it out.
				if (et_openaccount_inputcode.getText().toString().trim()
						.length() == 6) {

					tv_openaccountnext.setEnabled(true);
					tv_openaccountnext.setTextColor(getResources().getColor(
							R.color.navigation_head_background));
				} else {
					tv_openaccountnext.setEnabled(false);
					tv_openaccountnext.setTextColor(getResources().getColor(
							R.color.register_unenble));
				}

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_openaccount_exit:
			finishAcToRight();
			break;
		case R.id.ll_openaccount_resend:

			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus() is null when no view has focus, and then there is no keyboard to hide.
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						0);
			// 重发验证码
			repeatSend();
			break;
		case R.id.tv_openaccountnext:
			InputMethodManager ims = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				ims.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						0);
			checkInfo();

			break;
		default:
			break;
		}

	}

	private void repeatSend() {
		params = new LinkedHashMap<String, String>();
		// Parameters are filled only for types "8" and "7"; for any other type the request is sent
		// with an empty map.
		if (type.equals("8")) {
			params.put("email", value);
			params.put("lang", "1");
			params.put("type", String.valueOf(type));
			params.put("uname", userName);
		} else if (type.equals("7")) {
			params.put("lang", "1");
			params.put("national", countryCode);
			params.put("tel", value);
			params.put("type", String.valueOf(type));
			params.put("uname", userName);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/code/resend", params, "UTF-8"));

					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						int status = jsonObject.getInt("status");

						// Only status 0 leads to message 100, which starts the countdown; other
						// statuses are only logged, through "msg", and nothing changes on screen.
						switch (status) {
						case 0:
							sendMsg(100);
							break;

						}

					}

				} catch (Exception e) {
					cancelDialog(3);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}

			}
		}).start();
	}

	private void checkInfo() {
		// The dialog shown here stays open until the handler or a failure path calls cancelDialog.
		showDialog(1, null, false);
		params = new LinkedHashMap<String, String>();
		params.put("code", et_openaccount_inputcode.getText().toString().trim());
		params.put("type", type);
		params.put("uname", userName);
		new Thread(new Runnable() {
			// Starts at 0, so a response with no "status" key is treated as success.
			int status;

			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/code/verify", params, "UTF-8"));
					if (jsonObject.has("status")) {

						status = jsonObject.getInt("status");
					}
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					// Each handled status is forwarded unchanged; any other status closes the
					// progress dialog, as a failed request does.
					switch (status) {

					case 0:
						sendMsg(status);
						break;
					case 3001:
						sendMsg(status);
						break;
					case 3002:
						sendMsg(status);
						break;
					case 1001:
						sendMsg(status);
						break;

					default:
						cancelDialog(3);
						break;
					}

				} catch (Exception e) {
					cancelDialog(3);
					Log.e("Exception", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void startTime() {

		// The first tick comes after 100 ms and then one every 1000 ms on the Timer's own thread,
		// so each tick goes through the handler instead of updating views directly.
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
			// A successful verification moves on to AccountSucceed and passes the image path it
			// received in its own extras.
			case 0:
				cancelDialog(3);
				bundle = new Bundle();
				bundle.putString("imgpath", imgpath);
				startAcToLeft(AccountSucceed.class, bundle);
				break;
			// Status 1001 only closes the progress dialog and leaves the user on this screen.
			case 1001:
				cancelDialog(3);

				break;
			case 3001:
				cancelDialog(3);
				showDialog(2, getResources().getString(R.string.EmailMistaketext),
						false);
				cancel();
				break;
			case 3002:
				cancelDialog(3);
				showDialog(2, getResources().getString(R.string.FiveVerify),
						false);
				cancel();
				break;
			// The server accepted the resend, so the resend button is hidden behind the countdown
			// text until the count ends.
			case 100:
				ll_openaccount_resend.setVisibility(View.GONE);
				tv_openaccount_again_time.setVisibility(View.VISIBLE);
				showDialog(2, getResources().getString(R.string.VerifycodeResend), false);
				cancel();
				// A java.util.Timer cannot schedule tasks after it has been cancelled, so a new
				// one is needed before each countdown.
				timer = new Timer();
				startTime();
				break;
			case 101:
				// The count drops before it is shown, so the first tick shows 59 and the sixtieth
				// shows 0, which stops the timer and brings back the resend button.
				times--;
				String time = getResources().getString(R.string.class_miao_chongfa);

				tv_openaccount_again_time.setText(time.replace("xxx",
						String.valueOf(times)));
				if (times == 0) {
					timer.cancel();
					times = 60;
					ll_openaccount_resend.setVisibility(View.VISIBLE);
					tv_openaccount_again_time.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	private void sendMsg(int what) {
		// A new Message is made for each send because a Message must not be reused while it is
		// still queued.
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("AccountCheckCode");
		// Registered in onResume but removed only in onDestroy, so the screen can be finished by
		// this broadcast while it is in the background.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
