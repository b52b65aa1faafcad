/*
 * Runs the second step of binding an email address: the user types the six-digit code that was
 * sent to the address passed in the launching intent. Next checks the input and sends it to
 * "/code/verify" on a worker thread. Every result comes back to the main thread as a message code
 * handled by MyHandler, and status 0 stores the email on the shared user info and opens
 * EmailBindingSucceed. The resend link calls "/code/resend" and starts a Timer that counts down
 * from 60 and keeps the link disabled until the count reaches zero. An "email_2" broadcast closes
 * the screen.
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

public class EmailCodeChecking extends BaseActivity implements View.OnClickListener{
	/**邮箱***/
	private String email;
	/**部份***/
	private String type="6";
	/** 邮箱验证码区域**/
	private View v_register_code;
	/** 邮箱验证码标题**/
	private TextView rl_register_code_title_text,rl_register_code_xiao_text,tv_register_mailbox;
	/** 二次发送**/
	private TextView tv_register_again_inputcode;
	/** 输入验证码EditText**/
	private EditText et_register_inputcode;
	/** 用户名**/
	private String uname=ImApplication.userInfo.getNickName();
	/**验证码***/
	private String code;
	/** 网络请求Client**/
	private HttpUtil httputil=ImApplication.getClient();
	/**
	 * Written by both worker threads, verify and resend, and read only inside the thread that
	 * wrote it.
	 */
	private JSONObject mJSONObject;
	/**
	 * Built during field setup, so it is bound to the thread that creates the activity, and every
	 * message is handled there.
	 */
	private MyHandler mHandler=new MyHandler();
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes: 0 verified, -1 verify request failed, 2013 wrong code, 100 resend answered
			// with a status (nothing to do), 101 countdown tick, -2 resend request failed.
			switch (msg.what) {
			case 0://验证码验证成功
				cancelDialog(3);
				Bundle bundle=new Bundle();
				bundle.putString("email", email);
				// The email is saved on the shared user info before EmailBindingSucceed opens, so
				// later screens see the bound address.
				ImApplication.userInfo.setUserEmail(email);
				startAcToLeft(EmailBindingSucceed.class, bundle);
				break;	
			case -1:
				cancelDialog(3);
				showToast(EmailCodeChecking.this, getResources().getString(R.string.nointent));
				break;
			case 2013://验证码错误
				cancelDialog(3);
				showAlert(getResources().getString(R.string.EmailMistaketext));
				break;	
			case 100:
				break;
			case 101://开始倒数
				// times is lowered before it is shown, so the first tick shows 59. The 60th tick
				// reaches 0, about 59.1 s after the click (100 ms delay plus 59 × 1000 ms).
				times--;
				String strnumber = getResources().getString(R.string.class_miao_chongfa);
			    strnumber = strnumber.replace("xxx", String.valueOf(times));
				tv_register_again_inputcode.setText(strnumber);
				v_register_code.setVisibility(View.INVISIBLE);
				tv_register_again_inputcode.setEnabled(false);
				tv_register_again_inputcode.setTextColor(EmailCodeChecking.this.getResources().getColor(R.color.register_unenble));
				if(times==0){
					// A cancelled Timer takes no new tasks, which is why onClick builds a new one
					// for each resend. Setting times back to 60 gives the next countdown its full
					// length, and restoring the resend label lets onClick's text check accept taps
					// again.
					timer.cancel();
					times=60;
					tv_register_again_inputcode.setText(getResources().getString(R.string.reSendBtnTitle));
					tv_register_again_inputcode.setTextColor(EmailCodeChecking.this.getResources().getColor(R.color.menu_text_gray));
					v_register_code.setVisibility(View.VISIBLE);
					tv_register_again_inputcode.setEnabled(true);
				}
				break;
			case -2://网络失败
				showToast(EmailCodeChecking.this, getResources().getString(R.string.nointent));
				break;
			default:
				break;
			}
		}
	}
	private Timer timer;
	private int times=60;
	private String lang;
	private SharePreferencesUtil preferencesUtil;
	/** 退出按钮**/
	private LinearLayout ll_registercode_exit;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register_code);
		if (Build.VERSION.SDK_INT >= 19) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(this);
		// The stored language is sent as "lang" with the resend request.
		lang=preferencesUtil.get("User_Language");
		initViews();
	}

	private void initViews() {
		findViewById(R.id.ll_registercode_exit).setOnClickListener(this);
		findViewById(R.id.tv_register_next).setOnClickListener(this);
		findViewById(R.id.ll_register_again_inputcode).setOnClickListener(this);
		v_register_code=findViewById(R.id.v_register_code);
		tv_register_again_inputcode=(TextView)findViewById(R.id.tv_register_again_inputcode);
		rl_register_code_title_text=(TextView)findViewById(R.id.rl_register_code_title_text);
		rl_register_code_xiao_text=(TextView)findViewById(R.id.rl_register_code_xiao_text);
		tv_register_mailbox=(TextView)findViewById(R.id.tv_register_mailbox);
		et_register_inputcode=(EditText)findViewById(R.id.et_register_inputcode);
		rl_register_code_title_text.setText(getResources().getString(R.string.SeetingBangdingEmai));
		rl_register_code_xiao_text.setText(getResources().getString(R.string.SettingPerson));
		// The launching intent must carry an "email" extra. It fills the "xxx" placeholder of the
		// heading and is the address sent in both requests.
		String strEmail=getIntent().getExtras().getString("email");
		String strTitle = getResources().getString(R.string.verificationEmailStartLabelText_phone);
		strTitle=strTitle.replace("xxx", strEmail);
		tv_register_mailbox.setText(strTitle);
		email=strEmail;
	}
	/**发送验证码到服务器***/
	private Map<String,String> params;
	private void sendCodeEmail() {
		// Empty input gets the AccountCodeText alert. Input of any length but 6, for example
		// "12345", gets the same alert as a wrong code, and nothing is sent to the server.
		if(!TextUtils.isEmpty(et_register_inputcode.getText().toString().trim())){
			code=et_register_inputcode.getText().toString().trim();
			if(code.length()==6){
				params=new LinkedHashMap<String, String>();
				params.put("code", code);
				params.put("email", email);
				params.put("type", type);
				params.put("uname", uname);
				showDialog(1, null, false);
				// The network call runs off the main thread, and it reaches the views only through
				// sendMsg.
				new Thread(new Runnable() {
					public void run() {
						try {
							mJSONObject=new JSONObject(httputil.getString("/code/verify", params, "UTF-8"));
							// A reply without "status" is reported like a failed request, which
							// closes the dialog from showDialog. Any non-zero status is reported
							// as a wrong code.
							if(mJSONObject.has("status")){
								int num=mJSONObject.getInt("status");
								if(num==0){
									sendMsg(0);
								}else{
									sendMsg(2013);
								}
							}else{
								sendMsg(-1);
							}
						} catch (Exception e) {
							sendMsg(-1);
							e.printStackTrace();
						}
					}
				}).start();
			}else{
				showAlert(getResources().getString(R.string.EmailMistaketext));
			}
		}else{
			showAlert(getResources().getString(R.string.AccountCodeText));
		}
	}
	/**
	 * Called from worker threads and from the Timer thread; the message is handled on the
	 * handler's thread, which is where the views may be changed.
	 */
	private void sendMsg(int msgID) {
		Message msg=mHandler.obtainMessage();
		msg.what= msgID;
		mHandler.sendMessage(msg);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_registercode_exit:
			finishAcToRight();
			break;
		case R.id.ll_register_again_inputcode:
			InputMethodManager im=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() is null when no view has focus, and then there is no keyboard to hide.
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			// During the countdown the link shows the seconds text, so taps are ignored until the
			// text equals the resend label again. Without a network the tap does nothing.
			if(tv_register_again_inputcode.getText().toString().trim().equals(getResources().getString(R.string.reSendBtnTitle))){
				if(InternetUtil.hasNet(this)){
					timer=new Timer();
					startTime();
					againSendEmailCode();
					showToast(this, getResources().getString(R.string.VerifycodeResend));
				}
			}
			break;
		case R.id.tv_register_next://下一步
			InputMethodManager ims=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				ims.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			// When offline, only a toast is shown, and the code is not checked.
			if(InternetUtil.hasNet(this)){
				sendCodeEmail();
			}else{
				showToast(this, getResources().getString(R.string.nointent));
			}
			break;
		default:
			break;
		}
	}
	/**邮箱验证码重新发送**/
	private void againSendEmailCode() {
		// Asks for a new code; no code is sent. No progress dialog is shown, the reply's status
		// value is not looked at, and a failed request only shows the -2 toast.
		params=new LinkedHashMap<String, String>();
		params.put("email", email);
		params.put("lang", lang);
		params.put("type", "6");
		params.put("uname", uname);
		new Thread(new Runnable() {
			public void run() {
				try {
					mJSONObject=new JSONObject(httputil.getString("/code/resend",params,"UTF-8"));
					if(mJSONObject.has("status")){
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
	 * The first tick comes after 100 ms and then one comes every 1000 ms. The ticks run on the
	 * Timer's own thread, so each one is passed on through sendMsg.
	 */
	private void startTime() {
		timer.schedule(new TimerTask() {
			public void run() {
				sendMsg(101);
			}
		}, 100, 1000);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered in onResume and removed in onDestroy.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("email_2");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	/**
	 * Any "email_2" broadcast closes this screen, whatever extras it carries.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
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
