/*
 * Second step of password recovery: shows where a six-digit code was sent, lets the user request a
 * new code behind a 60-second countdown, and checks the entered code with the server before
 * opening FindPassWordNewPwd. The launching intent's extras choose the mode: findtype "2" is phone
 * (verification type 4, country code plus number), and any other value is email (type 3). Requests
 * run on plain background threads that only post integer codes through sendMsg to MyHandler, which
 * does all UI work on the main thread. A Timer posts countdown ticks the same way. A broadcast
 * with action "FindPassWordCheckCode" finishes the screen.
 */
package com.alnevio.findpwd;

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
import android.view.Window;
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

public class FindPassWordCheckCode extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_finpwdcode_exit,ll_passwordagainsendcode;
	private TextView tv_passwordnext, tv_findpassword_phonecode,tv_findpassword_again_time;
	private EditText et_findpassword_inputcode;
	/**
	 * Verification type sent to /code/verify and passed on to FindPassWordNewPwd; initViews sets
	 * it to 4 for phone or 3 for email.
	 */
	private int type = 4;
	private String lang, code, findtype, value,uname;
	private Map<String, String> params;
	private JSONObject jsonObject;
	private SharePreferencesUtil preferencesUtil;
	private HttpUtil httpUtil = ImApplication.getClient();
	private Message message;
	private Timer timer=new Timer();
	/**
	 * Seconds left in the resend countdown; set back to 60 when it reaches zero, so the next
	 * resend starts a full count.
	 */
	int times=60;
	private MyHandler handler = new MyHandler();

	/**
	 * Turns the codes posted by sendMsg into UI changes on the main thread: server statuses 3001
	 * to 3003 show an error dialog, 200 starts the countdown, 101 is one tick, -5 is a failed or
	 * unexpected request, -6 a confirmed resend and 0 a verified code.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3002:
				cancelDialog(3);
				showDialog(2, getResources().getString(R.string.FiveVerify),false);
				cancel();
				break;
			case 3003:
				cancelDialog(3);
				showDialog(2, getResources().getString(R.string.class_findpassword_info3),false);
				cancel();
				break;
			case 3001:
				cancelDialog(3);
				showDialog(2, getResources().getString(R.string.EmailMistaketext),false);
				cancel();
				break;
			case 200:
				ll_passwordagainsendcode.setVisibility(View.GONE);
				tv_findpassword_again_time.setVisibility(View.VISIBLE);
				// A cancelled Timer cannot schedule new tasks, so every countdown gets a fresh
				// one.
				timer=new Timer();
				startTime();
				break;
			case 101:
				// Decrements before display, so the first tick shows 59 and the sixtieth, about a
				// minute later, shows 0 and restores the resend row.
				times--;
				String str=getResources().getString(R.string.class_miao_chongfa);
				// The resource text holds the placeholder xxx, replaced here by the remaining
				// seconds.
				str=str.replace("xxx", String.valueOf(times));
				tv_findpassword_again_time.setText(str);
				if(times==0){
					timer.cancel();
					times=60;
					ll_passwordagainsendcode.setVisibility(View.VISIBLE);
					tv_findpassword_again_time.setVisibility(View.GONE);
				}
				break;
			case -5:
				cancelDialog(3);
				showToast(FindPassWordCheckCode.this, "网络请求超时");
				break;
			case -6:
				showToast(FindPassWordCheckCode.this,getResources().getString(R.string.VerifycodeResend));
				break;
			// FindPassWordNewPwd reads these as the "type" int and the "value" string (phone
			// number or email).
			case 0:
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				bundle.putString("value", value);
				cancelDialog(3);
				startAcToLeft(FindPassWordNewPwd.class, bundle);
				break;
			}
		}
	}

	/**
	 * Lets FindPassWordsucceed close this screen by broadcasting the "FindPassWordCheckCode"
	 * action.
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
		setContentView(R.layout.view_findpassword_next);
		preferencesUtil = new SharePreferencesUtil(this);
		lang = preferencesUtil.get("User_Language");
		Intent intent = getIntent();
		// Expects "uname", "findtype" and "value" extras; findtype must be present because equals
		// is called on it.
		Bundle bundle = intent.getExtras();
		uname=bundle.getString("uname");
		findtype = bundle.getString("findtype");
		value = bundle.getString("value");
		// Only phone mode carries a country code; in email mode code stays null and is read
		// nowhere else.
		if (findtype.equals("2")) {
			code = bundle.getString("code");
		}
		initViews();

	}
	@SuppressLint("InlinedApi")
	private void initViews() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tv_findpassword_phonecode = (TextView)findViewById(R.id.tv_findpassword_phonecode);
		et_findpassword_inputcode = (EditText)findViewById(R.id.et_findpassword_inputcode);
		tv_findpassword_again_time = (TextView)findViewById(R.id.tv_findpassword_again_time);
		ll_passwordagainsendcode = (LinearLayout)findViewById(R.id.ll_passwordagainsendcode);
		ll_finpwdcode_exit = (LinearLayout)findViewById(R.id.ll_finpwdcode_exit);
		tv_passwordnext = (TextView)findViewById(R.id.tv_passwordnext);
		// Next stays disabled and greyed until the watcher sees exactly six characters.
		tv_passwordnext.setEnabled(false);
		tv_passwordnext.setTextColor(getResources().getColor(R.color.register_unenble));
		tv_passwordnext.setOnClickListener(this);
		ll_finpwdcode_exit.setOnClickListener(this);
		
		ll_passwordagainsendcode.setOnClickListener(this);
		
		String register ;
		// The label's xxx becomes the country code and number joined by a space in phone mode, or
		// the email address otherwise.
		if (findtype.equals("2")) {
			register =getResources().getString(R.string.verificationEmailStartLabelText_phone);
			register=register.replace("xxx", code+" "+value);
			tv_findpassword_phonecode.setText(register);
			type = 4;
		} else {
			register=getResources().getString(R.string.verificationEmailStartLabelText_email);
			register=register.replace("xxx", value);
			tv_findpassword_phonecode.setText(register);
			type = 3;
		}

		et_findpassword_inputcode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			public void afterTextChanged(Editable s) {
				// Length is counted after trimming, so six digits with surrounding spaces still
				// enable Next, and the trimmed text is what gets sent.
				if (et_findpassword_inputcode.getText().toString().trim().length() == 6) {
					tv_passwordnext.setEnabled(true);
					tv_passwordnext.setTextColor(getResources().getColor(R.color.navigation_head_background));
				} else {
					tv_passwordnext.setEnabled(false);
					tv_passwordnext.setTextColor(getResources().getColor(R.color.register_unenble));
				}
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_finpwdcode_exit:
			finishAcToRight();
			break;
			
		case R.id.ll_passwordagainsendcode:
			// The countdown starts at once, before the resend request answers, so the resend row
			// is hidden even if that request fails.
			sendMsg(200);
			resendRequest();
			break;

		case R.id.tv_passwordnext:
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			showDialog(1, null,false);
			params = new LinkedHashMap<String, String>();
			// Sends the trimmed code, the type chosen in initViews and the user name from the
			// launching intent.
			params.put("code", et_findpassword_inputcode.getText().toString().trim());
			params.put("type", String.valueOf(type));
			params.put("uname", uname);
			new Thread(new Runnable() {
				// Starts at 0, so a response without a "status" key takes the 0 branch and counts
				// as verified.
				int status;
				@Override
				public void run() {
					try {
						jsonObject = new JSONObject(httpUtil.getString("/code/verify", params, "UTF-8"));
						if (jsonObject.has("status")) {
							status = jsonObject.getInt("status");
						}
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
						case 3003:
							sendMsg(status);
							break;
						// Unknown statuses, like exceptions below, are reported as -5 and show the
						// timeout toast.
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
			break;
		}
	}
	
	/**
	 * Asks the server to send a new code, to the phone endpoint with country code and number or to
	 * the email endpoint with the address, each with the stored language and type.
	 */
	private void resendRequest() {
		params = new LinkedHashMap<String, String>();
		if (findtype.equals("2")) {
			params.put("lang", lang);
			params.put("national", code);
			params.put("tel", value);
			params.put("type", "4");
		} else {
			params.put("email",value);
			params.put("lang", lang);
			params.put("type", "3");
		}
		new Thread(new Runnable() {
			int status;

			public void run() {
				try {
					if (findtype.equals("2")) {
						jsonObject = new JSONObject(httpUtil.getString("/retrievepassword/checktel", params, null));
					} else {
						jsonObject = new JSONObject(httpUtil.getString("/retrievepassword/checkemail", params, null));
					}
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}

					// Only status 0 gives feedback (the -6 toast); other statuses show nothing
					// while the countdown started in onClick keeps running.
					switch (status) {
					case 0:
						sendMsg(-6);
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
	 * Background threads and the timer reach the UI only through this method; a new Message is
	 * built each call because a queued Message is not reused.
	 */
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}
	
	private void startTime(){
		// First tick after 100 ms, then one each second, each posted as code 101 so the timer
		// thread never touches views.
		timer.schedule(new TimerTask() { 
			@Override 
			public void run() { 
				sendMsg(101);
			}
		}, 100, 1000); 
	}

	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FindPassWordCheckCode");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
