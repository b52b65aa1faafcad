/*
 * Signs a user in by phone number or by email with a password. Two TextWatchers keep userNameOk
 * and passWordOk current, and isFree enables the login button only when both are true. The phone
 * and mail tabs flip loginType between 2 and 1 and clear both fields. Pressing login hides the
 * keyboard and shows a dialog. A worker thread then posts the credentials to "/login", and on
 * success saves the reply and a re-login JSON to preferences. Each outcome reaches MyHandler on
 * the main thread through sendMsg as a status code, and the handler closes the dialog and finishes
 * the screen or shows an error. A broadcast with action "NavigationLogin" finishes the screen from
 * elsewhere.
 */
package com.alnevio.navigation;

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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.findpwd.FindPassWord;
import com.alnevio.register.RegisterCountry;
import com.alnevio.register.RegisterRegister;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CheckingStringUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.JpushReceiver;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationLogin extends BaseActivity implements OnClickListener {

	private RelativeLayout rl_login_exit;// 退出
	private TextView tv_login_phone, tv_login_mail, tv_loginbutton,
			tv_login_forgetpwd;// 切换手机登录和邮箱登录
	private EditText et_login_enternum, et_login_enterpwd;// 输入的手机号或邮箱，密码
	private TextView tv_login_register;// 注册

	private LinearLayout ll_login_changecountry;// 更改国家
	/**
	 * Being public and static, this field and tv_login_jianxie can be reached from any class
	 * without an instance; the login request reads the country code text from tv_login_countrynum.
	 */
	public static TextView tv_login_countrynum;// 选择的国家
	private LinearLayout ll_login_choose;
	public static TextView tv_login_jianxie;

	private Intent intent;

	/**
	 * Sent to RegisterCountry as the "index" extra when the country picker opens.
	 */
	private static int selectIndex = -1;

	private String passWord;
	private String userName;

	private CheckingStringUtil csu = new CheckingStringUtil();

	/**
	 * 2 means phone login and 1 means email login; the screen starts in phone mode.
	 */
	private int loginType = 2;
	private boolean userNameOk = false;
	private boolean passWordOk = false;

	private HttpUtil httpUtil = ImApplication.getClient();

	private SharePreferencesUtil preferencesUtil;

	private Map<String, String> params;
	private JSONObject jsonObject;

	private MyHandler handler = new MyHandler();
	private Message message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_navigation_loginpage);

		// init must run first, because it assigns the two country TextViews that readCountry
		// receives.
		init();
		readCountry(tv_login_jianxie, tv_login_countrynum);
	}

	@SuppressLint("InlinedApi")
	private void init() {
		// A translucent status bar is requested only on KitKat and later, where the flag exists.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(NavigationLogin.this);
		rl_login_exit = (RelativeLayout) findViewById(R.id.rl_login_exit);
		tv_login_phone = (TextView) findViewById(R.id.tv_login_phone);
		tv_login_mail = (TextView) findViewById(R.id.tv_login_mail);
		tv_loginbutton = (TextView) findViewById(R.id.tv_loginbutton);
		et_login_enternum = (EditText) findViewById(R.id.et_login_enternum);
		et_login_enterpwd = (EditText) findViewById(R.id.et_login_enterpwd);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_forgetpwd = (TextView) findViewById(R.id.tv_login_forgetpwd);
		ll_login_changecountry = (LinearLayout) findViewById(R.id.ll_login_changecountry);
		tv_login_countrynum = (TextView) findViewById(R.id.tv_login_countrynum);
		ll_login_choose = (LinearLayout) findViewById(R.id.ll_login_choose);
		tv_login_jianxie = (TextView) findViewById(R.id.tv_login_jianxie);

		rl_login_exit.setOnClickListener(this);
		tv_login_phone.setOnClickListener(this);
		tv_login_mail.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		tv_login_forgetpwd.setOnClickListener(this);
		tv_loginbutton.setOnClickListener(this);
		ll_login_changecountry.setOnClickListener(this);

		// Restricts typed characters to those listed in the inputtype_phone string resource.
		et_login_enternum.setKeyListener(DigitsKeyListener
				.getInstance(getResources().getString(R.string.inputtype_phone)));
		et_login_enterpwd
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		et_login_enterpwd.setSelection(et_login_enterpwd.getText().toString()
				.length());

		// The button starts disabled and greyed out; only the watchers, through isFree, can enable
		// it.
		tv_loginbutton.setEnabled(false);
		tv_loginbutton.setTextColor(getResources().getColor(
				R.color.register_unenble));

		et_login_enternum.addTextChangedListener(new TextWatcher() {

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
				if (!TextUtils.isEmpty(et_login_enternum.getText().toString()
						.trim())) {
					// In phone mode any non-blank text counts as a valid user name; in email mode
					// the trimmed text must also pass csu.checkEmail. userName is updated only
					// when the text is valid.
					if (loginType == 2
							|| csu.checkEmail(et_login_enternum.getText()
									.toString().trim())) {
						userName = et_login_enternum.getText().toString()
								.trim();
						userNameOk = true;
					} else {
						userNameOk = false;
					}
				} else {
					userNameOk = false;
				}
				// Re-evaluated after every edit, so deleting a character can disable the button
				// again.
				isFree();
			}
		});

		et_login_enterpwd.addTextChangedListener(new TextWatcher() {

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
				if (!TextUtils.isEmpty(et_login_enterpwd.getText().toString()
						.trim())) {
					// The stored password is trimmed, so leading or trailing spaces are never
					// sent.
					passWord = et_login_enterpwd.getText().toString().trim();
					passWordOk = true;
				} else {
					passWordOk = false;
				}
				isFree();
			}
		});

	}

	/**
	 * The button state is derived only from the two flags: both true gives enabled with the active
	 * colour, and anything else gives disabled with the unenabled colour.
	 */
	private void isFree() {
		if (userNameOk && passWordOk) {
			tv_loginbutton.setEnabled(true);
			tv_loginbutton.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
		} else {
			tv_loginbutton.setEnabled(false);
			tv_loginbutton.setTextColor(getResources().getColor(
					R.color.register_unenble));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login_exit:
			finishAcToRight();
			break;
		case R.id.tv_login_phone:
			tv_login_phone.setEnabled(false);
			tv_login_phone
					.setTextColor(getResources().getColor(R.color.login_check));
			tv_login_mail.setEnabled(true);
			tv_login_mail.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			tv_login_phone.setBackgroundResource(R.drawable.dianjiyangshi2);
			tv_login_mail.setBackgroundResource(R.drawable.weidianjiyangshi2);
			ll_login_changecountry.setVisibility(View.VISIBLE);
			et_login_enternum.setHint(getResources().getString(
					R.string.PersonVcphoneId));
			et_login_enternum.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Clearing the fields fires both watchers, which reset userNameOk and passWordOk and
			// so disable the login button after each mode switch.
			et_login_enternum.setText("");
			et_login_enterpwd.setText("");

			loginType = 2;
			break;
		case R.id.tv_login_mail:
			tv_login_mail.setEnabled(false);
			tv_login_mail
					.setTextColor(getResources().getColor(R.color.login_check));
			tv_login_phone.setEnabled(true);
			tv_login_phone.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			tv_login_mail.setBackgroundResource(R.drawable.dianjiyangshi2);
			tv_login_phone.setBackgroundResource(R.drawable.weidianjiyangshi2);
			ll_login_changecountry.setVisibility(View.GONE);
			et_login_enternum.setHint(getResources().getString(
					R.string.emailTextFieldTipText));
			et_login_enternum.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			et_login_enternum.setText("");
			et_login_enterpwd.setText("");
			// In email mode the user name field is limited to 30 characters.
			et_login_enternum
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							30) });
			loginType = 1;
			break;
		case R.id.tv_loginbutton:
			// When the stored phoneuid equals "0", an id from JpushReceiver.getId is saved in its
			// place, but only if that id is non-empty; the request below reads whatever is stored.
			if (preferencesUtil.get("phoneuid").equals("0")) {
				String phoneuid = JpushReceiver.getId(this);
				if (!TextUtils.isEmpty(phoneuid)) {
					Map<String, String> m = new HashMap<String, String>();
					m.put("phoneuid", phoneuid);
					preferencesUtil.add(m);
				}
			}
			// Hides the soft keyboard only when some view has focus, since the token comes from
			// the focused view.
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);

			// Final so the Runnable can capture it; it mirrors the request fields and is saved as
			// "ReLogin" when login succeeds.
			final JSONObject re = new JSONObject();
			// Every status the handler processes calls cancelDialog(3) before doing anything else.
			showDialog(1, null, false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// LinkedHashMap keeps the parameters in insertion order when HttpUtil builds
					// the request.
					params = new LinkedHashMap<String, String>();
					if (loginType == 2) {
						params.put("lang", preferencesUtil.get("User_Language"));
						params.put("national", tv_login_countrynum.getText()
								.toString().trim());
						params.put("phoneudid",
								preferencesUtil.get("phoneuid"));
						// The password is passed through httpUtil.md5 before it goes into both
						// params and re, so the plain text is never sent or stored.
						params.put("pwd", httpUtil.md5(passWord));
						params.put("tel", userName);
						try {
							re.put("lang", preferencesUtil.get("User_Language"));
							re.put("national", tv_login_countrynum.getText()
									.toString().trim());
							re.put("phoneudid",
									preferencesUtil.get("phoneuid"));
							re.put("pwd", httpUtil.md5(passWord));
							re.put("tel", userName);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else {
						params.put("email", userName);
						params.put("lang", preferencesUtil.get("User_Language"));
						params.put("phoneudid",
								preferencesUtil.get("phoneuid"));
						params.put("pwd", httpUtil.md5(passWord));
						try {
							re.put("email", userName);
							re.put("lang", preferencesUtil.get("User_Language"));
							re.put("phoneudid",
									preferencesUtil.get("phoneuid"));
							re.put("pwd", httpUtil.md5(passWord));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					try {
						String userMsg = httpUtil.getString("/login", params,
								"UTF-8");
						jsonObject = new JSONObject(userMsg);
						if (jsonObject.has("msg")) {
							Log.e("msg", jsonObject.getString("msg"));
						}
						if (jsonObject.has("status")) {
							int status = jsonObject.getInt("status");
							// Statuses 0, 1300, 1001 and -2 are forwarded unchanged; every other
							// status, a reply without "status", and any exception all become -1,
							// so the handler only ever receives these five codes.
							switch (status) {
							case 0:// 登录成功
								Map<String, String> map = new HashMap<String, String>();
								// The raw reply text is saved as User_Info, along with the login
								// flag, the re-login JSON and the login type.
								map.put("User_Info", userMsg);
								map.put("User_IsLogin", "true");
								map.put("ReLogin", re.toString());
								map.put("Login_Type", String.valueOf(loginType));
								preferencesUtil.add(map);

								// These run only after the preferences above have been written.
								ImApplication.getUserInfo();
								ImApplication.creatdb();
								sendMsg(status);
								break;
							case 1300:
								sendMsg(status);
								break;
							case 1001:
								sendMsg(status);
								break;
							case -2:// 请输入有效的手机号码
								sendMsg(status);
								break;
							default:
								sendMsg(-1);
								break;
							}
						} else {
							sendMsg(-1);
						}
					} catch (Exception e) {
						sendMsg(-1);
						// Failures of the network or JSON parsing reach the user as the
						// request_expires toast through code -1.
						Log.e("Exception", e.toString());
						e.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.tv_login_forgetpwd:
			startAcToLeft(FindPassWord.class);
			AnimationUtil.AnimationPushToLeft(NavigationLogin.this);
			break;
		case R.id.tv_login_register:
			startAcToLeft(RegisterRegister.class);
			AnimationUtil.AnimationPushToLeft(NavigationLogin.this);
			break;
		case R.id.ll_login_changecountry:
			InputMethodManager ims = (InputMethodManager) this
					.getSystemService(NavigationLogin.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				ims.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);

			// Opens the country picker with the current selectIndex and intentType 1.
			intent = new Intent();
			intent.setClass(this, RegisterCountry.class);
			intent.putExtra("index", selectIndex);
			intent.putExtra("intentType", 1);
			this.startActivity(intent);
			AnimationUtil.AnimationPushToLeft(NavigationLogin.this);

			break;
		}
	}

	protected void onResume() {
		super.onResume();
		// Any broadcast with action "NavigationLogin" closes this screen through onReceive.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NavigationLogin");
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

	// 子线程给主线程发送消息
	private void sendMsg(int what) {
		// A new Message is made for each call, and the handler created on the main thread delivers
		// it there, so the worker thread never touches views directly.
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 登录成功
				cancelDialog(3);
				// SlidingActivity.recreateType is set to 1 before this screen finishes.
				SlidingActivity.recreateType = 1;
				finishAcToLeft();
				break;
			case -1:
				cancelDialog(3);
				showToast(NavigationLogin.this,
						getResources().getString(R.string.request_expires));
				break;
			case 1300:
				cancelDialog(3);
				showDialog(2, getResources()
						.getString(R.string.class_invitefriend_info2), false);
				cancel();
				break;
			case -2:// 错误的手机号码
				cancelDialog(3);
				showDialog(2, getResources()
						.getString(R.string.register_registerway_phone_error),
						false);
				cancel();
				break;
			case 1001:
				cancelDialog(3);
				showDialog(2,
						getResources().getString(R.string.server_busy), false);
				cancel();
				break;
			default:
				break;
			}
		}
	}

}
