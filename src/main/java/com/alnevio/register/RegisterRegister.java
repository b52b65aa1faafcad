/*
 * Runs the sign-up screen, where a user registers with a user name, a password, a phone number or
 * an email address, and an optional invite code. Focus-loss listeners check single fields on the
 * server in background threads and post result codes through sendMsg to MyHandler, which updates
 * the status icons on the UI thread. The register button starts a chain of checks in which each
 * passing step posts the code that starts the next: user name (114), phone or email (115),
 * password (116 or 117), then invite code (117), then register() and success (200). The chain and
 * the field checks share the params, jsonObject and accepted-value fields. Each handled message
 * ends by recomputing whether the register button is enabled.
 */
package com.alnevio.register;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.set.SettingUserProtocol;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CheckingStringUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegisterRegister extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView tx_register_phone, tv_register_mail,
			tv_register_registerbutton, tv_register_countryname,
			tv_register_hint;
	private EditText et_register_enterusername, et_register_enternum,
			et_register_entermail, et_register_enterpwd,
			et_register_enterinviteid;
	private RelativeLayout rl_register_pwdvisible;
	private ImageView iv_rigister_userok, iv_rigister_usererror,
			iv_register_pwderror, iv_register_show, iv_register_notshow,
			iv_rigister_userchecking, iv_rigister_emailerror,
			iv_rigister_emailchecking, iv_rigister_emailok,
			iv_rigister_invitechecking, iv_rigister_inviteerror,
			iv_rigister_inviteok, iv_inviteicon;
	private TextView tv_register_countrynum;
	private LinearLayout ll_register_changecountry, ll_register_exit,
			ll_register_useclause;
	private CheckBox cb_register_agree;
	private LinearLayout ll_register_choose;
	/**
	 * Shared client from the application; every request here goes through getString(path, params,
	 * "UTF-8") and its result is parsed as a JSON object.
	 */
	private HttpUtil httpUtil = ImApplication.getClient();
	/**
	 * Set only by the phone and email tabs in onClick; it decides which input field is read,
	 * whether the server email check runs, and which register endpoint and parameters are used.
	 */
	private int registerType = 1;// 注册方式,1为手机注册，2为邮箱注册
	/**
	 * Rebuilt right before each request and read by the thread started just after, so a newer
	 * request replaces the map an older thread was given.
	 */
	private Map<String, String> params;
	/**
	 * Holds the most recently parsed server response; every request thread assigns it before
	 * reading msg and status.
	 */
	private JSONObject jsonObject;
	private CheckingStringUtil csu = new CheckingStringUtil();
	/**
	 * Static, so the chosen row survives across instances of this screen; it is sent to the
	 * country picker as "index" and updated from its result.
	 */
	private static int selectIndex = -1;
	/**
	 * Values accepted by the checks; register() sends them and the success case forwards them.
	 * telPhone holds the email address when registering by email.
	 */
	private String userName, passWord, telPhone, inviteId, phoneoremail;
	/**
	 * Created on the thread that builds the activity, so messages posted from request threads are
	 * handled on the UI thread.
	 */
	private MyHandler handler = new MyHandler();
	private Message message;
	/**
	 * Closes this screen when a broadcast with the "RegisterRegister" action arrives; it is
	 * registered in onResume.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	private Animation anim;
	private SharePreferencesUtil preferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first so the views exist before readCountry fills the country name and
		// code; the listeners check anim for null because it is loaded after them.
		setContentView(R.layout.view_register_register);
		init();
		readCountry(tv_register_countryname, tv_register_countrynum);
		setAnimation();
	}

	private void setAnimation() {
		// Spinner animation shared by the user name, email and invite checking icons; the linear
		// interpolator keeps its speed constant.
		anim = AnimationUtils.loadAnimation(this, R.anim.username_checking);
		LinearInterpolator lin = new LinearInterpolator();// 设置插值器
		anim.setInterpolator(lin);
	}

	@SuppressLint("InlinedApi")
	private void init() {
		// Translucent status bar is requested only on API 19 and above, where the flag exists.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(ImApplication.context);
		tx_register_phone = (TextView) findViewById(R.id.tx_register_phone);
		tv_register_mail = (TextView) findViewById(R.id.tv_register_mail);
		tv_register_registerbutton = (TextView) findViewById(R.id.tv_register_registerbutton);
		tv_register_hint = (TextView) findViewById(R.id.tv_register_hint);
		et_register_enterusername = (EditText) findViewById(R.id.et_register_enterusername);
		et_register_enternum = (EditText) findViewById(R.id.et_register_enternum);
		et_register_entermail = (EditText) findViewById(R.id.et_register_entermail);
		et_register_enterpwd = (EditText) findViewById(R.id.et_register_enterpwd);
		et_register_enterinviteid = (EditText) findViewById(R.id.et_register_enterinviteid);
		iv_rigister_userok = (ImageView) findViewById(R.id.iv_rigister_userok);
		iv_rigister_usererror = (ImageView) findViewById(R.id.iv_rigister_usererror);
		iv_register_pwderror = (ImageView) findViewById(R.id.iv_register_pwderror);
		iv_register_show = (ImageView) findViewById(R.id.iv_register_show);
		iv_register_notshow = (ImageView) findViewById(R.id.iv_register_notshow);
		iv_rigister_userchecking = (ImageView) findViewById(R.id.iv_rigister_userchecking);
		iv_rigister_emailerror = (ImageView) findViewById(R.id.iv_rigister_emailerror);
		iv_rigister_emailchecking = (ImageView) findViewById(R.id.iv_rigister_emailchecking);
		iv_rigister_emailok = (ImageView) findViewById(R.id.iv_rigister_emailok);
		ll_register_changecountry = (LinearLayout) findViewById(R.id.ll_register_changecountry);
		ll_register_exit = (LinearLayout) findViewById(R.id.ll_register_exit);
		tv_register_countryname = (TextView) findViewById(R.id.tv_register_countryname);
		tv_register_countrynum = (TextView) findViewById(R.id.tv_register_countrynum);
		ll_register_choose = (LinearLayout) findViewById(R.id.ll_register_choose);
		iv_inviteicon = (ImageView) findViewById(R.id.iv_inviteicon);
		cb_register_agree = (CheckBox) findViewById(R.id.cb_register_agree);
		ll_register_useclause = (LinearLayout) findViewById(R.id.ll_register_useclause);
		iv_rigister_invitechecking = (ImageView) findViewById(R.id.iv_rigister_invitechecking);
		iv_rigister_inviteerror = (ImageView) findViewById(R.id.iv_rigister_inviteerror);
		iv_rigister_inviteok = (ImageView) findViewById(R.id.iv_rigister_inviteok);
		rl_register_pwdvisible = (RelativeLayout) findViewById(R.id.rl_register_pwdvisible);
		// The password starts masked, with the cursor placed at the end of any existing text.
		et_register_enterpwd
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
		et_register_enterpwd.setSelection(et_register_enterpwd.getText()
				.toString().length());
		tx_register_phone.setOnClickListener(this);
		tv_register_mail.setOnClickListener(this);
		tv_register_registerbutton.setOnClickListener(this);
		ll_register_changecountry.setOnClickListener(this);
		ll_register_exit.setOnClickListener(this);
		iv_inviteicon.setOnClickListener(this);
		cb_register_agree.setOnCheckedChangeListener(this);
		ll_register_useclause.setOnClickListener(this);
		rl_register_pwdvisible.setOnClickListener(this);
		// The button stays disabled until isFree finds input and a checked agreement box.
		tv_register_registerbutton.setEnabled(false);
		tv_register_registerbutton.setTextColor(getResources().getColor(
				R.color.register_unenble));
		et_register_enterusername
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// On leaving the user name field, old icons are cleared and a non-empty
						// name is checked, first locally, then on the server.
						if (!hasFocus) {
							iv_rigister_userchecking.clearAnimation();
							iv_rigister_userok.setVisibility(View.INVISIBLE);
							iv_rigister_usererror.setVisibility(View.INVISIBLE);
							if (!TextUtils.isEmpty(et_register_enterusername
									.getText().toString().trim())) {
								// A name not starting with an ASCII letter posts 99 and never
								// reaches the server.
								if (!checkLetter(et_register_enterusername
										.getText().toString().trim())) {
									sendMsg(99);
								} else {
									// userName is stored before the server answers; the submit
									// chain stores it again only on status 0.
									userName = et_register_enterusername
											.getText().toString().trim();
									if (anim != null) {
										iv_rigister_userchecking
												.startAnimation(anim);
									}
									params = new LinkedHashMap<String, String>();
									params.put("uname", userName);
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												jsonObject = new JSONObject(
														httpUtil.getString(
																"/register/uname",
																params, "UTF-8"));
												if (jsonObject.has("msg")) {
													Log.e("msg",
															jsonObject
																	.getString("msg"));
												}
												if (jsonObject.has("status")) {// 不为0，失败
													int status = jsonObject
															.getInt("status");
													// Status 0 shows the OK icon, -2 an error and 1100 a
													// taken-name error; any other status posts nothing,
													// so the spinner runs until the text changes or
													// focus leaves again.
													if (status == 0) {
														sendMsg(100);
													} else if (status == -2) {
														sendMsg(102);
													} else if (status == 1100) {
														sendMsg(1100);
													}
												}
											} catch (Exception e) {
												// Any failure, including a response that is not
												// JSON, posts -5, which dismisses the dialog and
												// shows a timeout toast.
												sendMsg(-5);
												Log.e("Exception",
														e.toString());
												e.printStackTrace();
											}
										}
									}).start();
								}
							}
						}
					}
				});
		et_register_enterusername.addTextChangedListener(new TextWatcher() {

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
				// Editing the name invalidates the previous check result, so the hint, spinner and
				// both icons are cleared before the button state is recomputed.
				tv_register_hint.setVisibility(View.INVISIBLE);
				iv_rigister_userchecking.clearAnimation();
				iv_rigister_userok.setVisibility(View.INVISIBLE);
				iv_rigister_usererror.setVisibility(View.INVISIBLE);
				isFree();
			}
		});

		et_register_enternum
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							if (!TextUtils.isEmpty(et_register_enternum
									.getText().toString().trim())) {
								// The phone field has no server check here; it shares the email
								// error icon, which is hidden, and the trimmed number is kept in
								// telPhone.
								iv_rigister_emailerror
										.setVisibility(View.INVISIBLE);
								telPhone = et_register_enternum.getText()
										.toString().trim();
							}
						}
					}
				});
		et_register_enternum.addTextChangedListener(new TextWatcher() {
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
				iv_rigister_emailerror.setVisibility(View.INVISIBLE);
				isFree();
			}
		});
		et_register_entermail
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							iv_rigister_emailok.setVisibility(View.GONE);
							iv_rigister_emailchecking.setVisibility(View.GONE);
							iv_rigister_emailerror.setVisibility(View.GONE);
							iv_rigister_emailchecking.clearAnimation();
							if (!TextUtils.isEmpty(et_register_entermail
									.getText().toString().trim())) {
								// The format is checked locally with CheckingStringUtil; only a
								// well-formed address is sent to the server.
								if (!csu.checkEmail(et_register_entermail
										.getText().toString().trim())) {
									iv_rigister_emailerror
											.setVisibility(View.VISIBLE);
								} else {
									// The email is stored in telPhone, the same field that
									// register() sends as "email" when registerType is 2.
									telPhone = et_register_entermail.getText()
											.toString().trim();
									if (anim != null) {
										iv_rigister_emailchecking
												.setVisibility(View.VISIBLE);
										iv_rigister_emailchecking
												.startAnimation(anim);
									}
									params = new LinkedHashMap<String, String>();
									params.put("email", telPhone);
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												jsonObject = new JSONObject(
														httpUtil.getString(
																"/register/email",
																params, "UTF-8"));
												if (jsonObject.has("msg")) {
													Log.e("msg",
															jsonObject
																	.getString("msg"));
												}
												if (jsonObject.has("status")) {// 不为0，失败
													int status = jsonObject
															.getInt("status");
													// Status 0 shows the OK icon, -2 shows only the
													// error icon, and any other status shows the error
													// icon plus the already-in-use alert.
													switch (status) {
													case 0:
														sendMsg(101);
														break;

													case -2:
														sendMsg(104);
														break;
													default:
														sendMsg(103);
														break;
													}
												}
											} catch (Exception e) {
												sendMsg(-5);
												Log.e("Exception",
														e.toString());
												e.printStackTrace();
											}
										}
									}).start();
								}
							}
						}
					}
				});
		et_register_entermail.addTextChangedListener(new TextWatcher() {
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
				// Editing the email hides every status icon and stops the spinner so a stale
				// result is not shown.
				iv_rigister_emailok.setVisibility(View.GONE);
				iv_rigister_emailchecking.setVisibility(View.GONE);
				iv_rigister_emailerror.setVisibility(View.GONE);
				iv_rigister_emailchecking.clearAnimation();
				isFree();
			}
		});
		et_register_enterpwd
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							if (!TextUtils.isEmpty(et_register_enterpwd
									.getText().toString().trim())) {
								passWord = et_register_enterpwd.getText()
										.toString().trim();
								// Six characters is the minimum length; for example a trimmed
								// "abc12" (5) shows the error icon and the wrong-password toast.
								if (passWord.length() >= 6) {
									passWord = et_register_enterpwd.getText()
											.toString().trim();
									iv_register_pwderror
											.setVisibility(View.INVISIBLE);
								} else {
									iv_register_pwderror
											.setVisibility(View.VISIBLE);
									showToast(
											RegisterRegister.this,
											getResources()
													.getString(
															R.string.passwordWrongLabelText));
								}
							}
						}
					}
				});
		et_register_enterpwd.addTextChangedListener(new TextWatcher() {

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
				// While typing, a password shorter than 6 hides the error icon, while 6 or more
				// leaves it as it was; the button state is recomputed in both branches.
				if (!TextUtils.isEmpty(et_register_enterpwd.getText().toString().trim())) {
					passWord = et_register_enterpwd.getText()
							.toString().trim();
					if (passWord.length() >= 6) {
						passWord = et_register_enterpwd.getText()
								.toString().trim();
					} else {
						iv_register_pwderror
								.setVisibility(View.INVISIBLE);
					}
					isFree();
				} else {
					isFree();
				}
			}
		});

		et_register_enterinviteid
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// On leaving a non-empty invite field, inviteId is stored and the code is
						// checked on the server; register() sends inviteId whenever it is
						// non-empty, whatever this check returns.
						if (!hasFocus) {
							iv_rigister_invitechecking.clearAnimation();
							iv_rigister_inviteok.setVisibility(View.INVISIBLE);
							iv_rigister_inviteerror
									.setVisibility(View.INVISIBLE);
							if (!TextUtils.isEmpty(et_register_enterinviteid
									.getText().toString().trim())) {
								inviteId = et_register_enterinviteid.getText()
										.toString().trim();
								if (anim != null) {
									iv_rigister_invitechecking
											.startAnimation(anim);
								}
								inviteId = et_register_enterinviteid.getText()
										.toString().trim();
								params = new LinkedHashMap<String, String>();
								params.put("uncode", inviteId);
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											jsonObject = new JSONObject(
													httpUtil.getString(
															"/register/checkuncode",
															params, "UTF-8"));
											if (jsonObject.has("msg")) {
												Log.e("msg",
														jsonObject
																.getString("msg"));
											}
											if (jsonObject.has("status")) {
												int status = jsonObject
														.getInt("status");
												// Status -2 maps to 106 and 1208 to 107, both error
												// icons with alerts; 0 maps to 105; other statuses
												// post nothing.
												switch (status) {
												case -2:
													sendMsg(106);
													break;
												case 0:// 成功
													sendMsg(105);
													break;
												case 1208:
													sendMsg(107);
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
						}
					}
				});
		et_register_enterinviteid.addTextChangedListener(new TextWatcher() {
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
				// Editing the invite code clears its icons and spinner; unlike the other fields it
				// does not recompute the button state.
				iv_rigister_invitechecking.setVisibility(View.GONE);
				iv_rigister_inviteerror.setVisibility(View.GONE);
				iv_rigister_inviteok.setVisibility(View.GONE);
				iv_rigister_invitechecking.clearAnimation();
			}
		});
	}

	// 判断用户名是否以字母开头
	private boolean checkLetter(String name) {
		boolean flag = true;
		// Reads the first character, so callers must pass a non-empty string; ASCII codes 65–90
		// and 97–122 are the upper and lower case letters, so "9abc" (57) returns false.
		char firstChar = name.charAt(0);
		int code = (int) firstChar;
		if ((code >= 65) && (code <= 90)) {
			flag = true;
		} else if ((code <= 122) && (code >= 97)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * First step of the submit chain; on status 0 it stores the name and posts 114, which moves on
	 * to checkPhoneOrEmail.
	 */
	private void checkUserName(final String username) {
		if (!TextUtils.isEmpty(username)) {
			if (!checkLetter(username)) {
				sendMsg(99);
			} else {
				params = new LinkedHashMap<String, String>();
				params.put("uname", username);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							jsonObject = new JSONObject(httpUtil.getString(
									"/register/uname", params, "UTF-8"));
							if (jsonObject.has("msg")) {
								Log.e("msg", jsonObject.getString("msg"));
							}
							if (jsonObject.has("status")) {// 不为0，失败
								int status = jsonObject.getInt("status");
								// Unlike the focus check, the submit chain maps every unknown
								// status, and a response without status, to -5 so the waiting
								// dialog is always dismissed.
								switch (status) {
								case 0:
									userName = username;
									sendMsg(114);// 用户名可用
									break;

								case 1100:
									sendMsg(110);
									break;
								case -2:
									sendMsg(99);
									break;
								default:
									sendMsg(-5);
									break;
								}
							} else {
								sendMsg(-5);
							}
						} catch (Exception e) {
							sendMsg(-5);
							Log.e("Exception", e.toString());
							e.printStackTrace();
						}
					}
				}).start();
			}
		} else {
			// Cancels the waiting dialog shown by the register button before the empty-name toast.
			cancelDialog(3);
			showToast(this, getResources().getString(R.string.empty_username));
		}
	}

	/**
	 * Second step of the chain: value is the phone or email text captured when the button was
	 * pressed.
	 */
	private void checkPhoneOrEmail(final String value) {
		if (!TextUtils.isEmpty(value)) {
			switch (registerType) {
			// A phone number is accepted without any server check; telPhone is reread from the
			// field and 115 moves on to the password step.
			case 1:// 手机验证
				iv_rigister_emailerror.setVisibility(View.INVISIBLE);
				telPhone = et_register_enternum.getText().toString().trim();
				sendMsg(115);
				break;
			case 2:
				if (!csu.checkEmail(value)) {
					cancelDialog(3);
					showToast(this,
							getResources()
									.getString(R.string.userEmailWrongLabelText));
				} else {
					params = new LinkedHashMap<String, String>();
					params.put("email", value);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								jsonObject = new JSONObject(httpUtil
										.getString("/register/email", params,
												"UTF-8"));
								if (jsonObject.has("msg")) {
									Log.e("msg", jsonObject.getString("msg"));
								}
								if (jsonObject.has("status")) {// 不为0，失败
									int status = jsonObject.getInt("status");
									// Status 0 stores the email and posts 115; 1101 posts 111, the
									// already-in-use alert; anything else posts -5.
									switch (status) {
									case 0:
										telPhone = value;
										sendMsg(115);
										break;
									case 1101:
										sendMsg(111);
										break;
									default:
										sendMsg(-5);
										break;
									}
								} else {
									sendMsg(-5);
								}
							} catch (Exception e) {
								sendMsg(-5);
								Log.e("Exception", e.toString());
								e.printStackTrace();
							}
						}
					}).start();
				}
				break;
			default:
				break;
			}
		} else {
			// The empty-value toast depends on the mode; with any registerType other than 1 or 2
			// nothing happens and the dialog stays open.
			switch (registerType) {
			case 1:
				cancelDialog(3);
				showToast(this, getResources().getString(R.string.empty_phone));
				break;
			case 2:
				cancelDialog(3);
				showToast(this, getResources().getString(R.string.empty_email));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Optional step reached from 116; an empty value posts nothing, so the chain stops there.
	 */
	private void checkInviteid(final String value) {
		if (!TextUtils.isEmpty(value)) {
			params = new LinkedHashMap<String, String>();
			params.put("uncode", value);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						jsonObject = new JSONObject(httpUtil.getString(
								"/register/checkuncode", params, "UTF-8"));
						if (jsonObject.has("msg")) {
							Log.e("msg", jsonObject.getString("msg"));
						}
						if (jsonObject.has("status")) {
							int status = jsonObject.getInt("status");
							// Status 0 stores the code and posts 117, which calls register(); -2
							// and 1208 post 112 and 113, which dismiss the dialog with an alert.
							switch (status) {
							case -2:
								sendMsg(112);
								break;
							case 0:// 成功
								inviteId = value;
								sendMsg(117);
								break;
							case 1208:
								sendMsg(113);
								break;
							default:
								sendMsg(-5);
								break;
							}
						} else {
							sendMsg(-5);
						}
					} catch (Exception e) {
						sendMsg(-5);
						Log.e("Exception", e.toString());
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Third step: a non-empty password of at least 6 trimmed characters continues the chain,
	 * otherwise the dialog is dismissed with a toast.
	 */
	private void checkPassWord(String password) {
		if (!TextUtils.isEmpty(password)) {
			passWord = et_register_enterpwd.getText().toString().trim();
			if (passWord.length() >= 6) {
				passWord = password;
				// With an empty invite field the chain skips straight to register() (117);
				// otherwise it checks the invite code first (116).
				if (TextUtils.isEmpty(et_register_enterinviteid.getText()
						.toString().trim())) {
					sendMsg(117);
				} else {
					sendMsg(116);
				}
			} else {
				cancelDialog(3);
				showToast(
						this,
						getResources().getString(R.string.passwordWrongLabelText));
			}
		} else {
			cancelDialog(3);
			showToast(this, getResources().getString(R.string.empty_pwd));
		}
	}

	/**
	 * Builds the final request from the values stored by the chain; the language comes from the
	 * saved "User_Language" preference.
	 */
	private void register() {
		String lang = preferencesUtil.get("User_Language");
		params = new LinkedHashMap<String, String>();
		// Email mode sends email, lang, pwd, uname and an optional uncode; phone mode also sends
		// the country code and name and sends the number as "tel".
		if (registerType == 2) {// 邮箱注册
			params.put("email", telPhone);
			params.put("lang",lang);
			// The password is sent as the client's md5 of the stored password.
			params.put("pwd", httpUtil.md5(passWord));
			params.put("uname", userName);
			if (!TextUtils.isEmpty(inviteId)) {
				params.put("uncode", inviteId);
			}
		} else {
			params.put("lang", lang);
			params.put("national", tv_register_countrynum.getText().toString()
					.trim());
			params.put("national_name", tv_register_countryname.getText()
					.toString().trim());
			params.put("pwd", httpUtil.md5(passWord));
			params.put("tel", telPhone);
			params.put("uname", userName);
			if (!TextUtils.isEmpty(inviteId)) {
				params.put("uncode", inviteId);
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Email registrations go to /register and phone registrations to
					// /register/bytel.
					if (registerType == 2) {// 邮箱注册
						jsonObject = new JSONObject(httpUtil.getString(
								"/register", params, "UTF-8"));
					} else {
						jsonObject = new JSONObject(httpUtil.getString(
								"/register/bytel", params, "UTF-8"));
					}
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					if (jsonObject.has("status")) {
						// Any response with a status dismisses the waiting dialog before
						// branching, so statuses other than -2, 0 and 1101 end the chain silently.
						cancelDialog(3);
						int status = jsonObject.getInt("status");
						// Status 0 posts 200, which opens the verification-code screen; -2 and
						// 1101 post alerts.
						switch (status) {
						case -2:
							sendMsg(-2);
							break;
						case 0:
							sendMsg(200);
							break;

						case 1101:
							sendMsg(1101);
							break;
						default:
							break;
						}
					} else {
						sendMsg(-5);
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
		// Handles the tabs, country picker, password visibility toggle, the links to other screens
		// and the register button.
		switch (v.getId()) {
		case R.id.ll_register_exit:// 返回
			finishAcToRight();
			break;
		case R.id.tx_register_phone:
			// Phone tab: shows the number field and the country selector, disables its own tab,
			// and clears the number field.
			et_register_enternum.setVisibility(View.VISIBLE);
			et_register_entermail.setVisibility(View.GONE);
			ll_register_changecountry.setVisibility(View.VISIBLE);
			tx_register_phone.setEnabled(false);
			tx_register_phone.setTextColor(getResources().getColor(
					R.color.login_check));
			tv_register_mail.setEnabled(true);
			tv_register_mail.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			tx_register_phone
					.setBackgroundResource(R.drawable.dianjiyangshi2);
			tv_register_mail
					.setBackgroundResource(R.drawable.weidianjiyangshi2);
			et_register_enternum.setText("");
			registerType = 1;
			break;
		case R.id.tv_register_mail:
			// Email tab: hides the number field and country selector; the number field, not the
			// email field, is cleared.
			et_register_enternum.setVisibility(View.GONE);
			et_register_entermail.setVisibility(View.VISIBLE);
			ll_register_changecountry.setVisibility(View.GONE);
			tv_register_mail.setEnabled(false);
			tv_register_mail.setTextColor(getResources().getColor(
					R.color.login_check));
			tx_register_phone.setEnabled(true);
			tx_register_phone.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
			tv_register_mail.setBackgroundResource(R.drawable.dianjiyangshi2);
			tx_register_phone
					.setBackgroundResource(R.drawable.weidianjiyangshi2);
			et_register_enternum.setText("");
			// Email input is limited to 30 characters.
			InputFilter[] fil = { new InputFilter.LengthFilter(30) };
			et_register_entermail.setFilters(fil);
			registerType = 2;
			break;
		case R.id.ll_register_changecountry:
			// Hides the keyboard before opening the country list; the result returns with request
			// code 0x15 and is handled in onActivityResult.
			InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				ims.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
			Intent intent = new Intent();
			intent.setClass(this, RegisterCountry.class);
			intent.putExtra("index", selectIndex);
			startActivityForResult(intent, 0x15);
			break;
		case R.id.rl_register_pwdvisible:
			// The visible icon records the current state: notshow visible means the password is
			// masked. Each branch swaps icons and transformation, then moves the cursor back to
			// the end.
			if (iv_register_notshow.getVisibility() == View.VISIBLE) {
				iv_register_show.setVisibility(View.VISIBLE);
				iv_register_notshow.setVisibility(View.INVISIBLE);
				et_register_enterpwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				et_register_enterpwd.setSelection(et_register_enterpwd
						.getText().toString().length());
			} else if (iv_register_notshow.getVisibility() == View.INVISIBLE) {
				iv_register_notshow.setVisibility(View.VISIBLE);
				iv_register_show.setVisibility(View.INVISIBLE);
				et_register_enterpwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				et_register_enterpwd.setSelection(et_register_enterpwd
						.getText().toString().length());
			}
			break;
		case R.id.iv_inviteicon:
			startAcToLeft(RegisterRecommend.class);
			break;
		case R.id.ll_register_useclause:
			startAcToLeft(SettingUserProtocol.class);
			break;
		case R.id.tv_register_registerbutton:
			// Hides the keyboard and shows the waiting dialog that each failing step of the chain
			// later cancels with cancelDialog(3).
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
			showDialog(1, null, false);
			if (registerType == 1) {
				phoneoremail = et_register_enternum.getText().toString().trim();
			} else {
				phoneoremail = et_register_entermail.getText().toString()
						.trim();
			}
			// phoneoremail is captured before the chain starts, so checkPhoneOrEmail and the
			// success case use the text present at the time of the click.
			checkUserName(et_register_enterusername.getText().toString().trim());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick from the country list is applied; data is read only in that case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x15:
				String familiar = data.getStringExtra("familiar");
				String code = data.getStringExtra("code");
				selectIndex = data.getIntExtra("selectIndex", -1);
				tv_register_countryname.setText(familiar);
				// The code is shown with a "+" prefix, and register() sends that text as
				// "national"; for example code "44" is sent as "+44".
				tv_register_countrynum.setText("+" + code);
				break;
			}
		}
	}

	/**
	 * The button is disabled only when user name, password and phone number are all empty;
	 * otherwise it follows the agreement box. The email field is not part of this test.
	 */
	private void isFree() {
		// For example, a name "a" with an unchecked box leaves the button disabled; checking the
		// box enables it.
		if (TextUtils.isEmpty(et_register_enterusername.getText().toString()
				.trim())
				&& TextUtils.isEmpty(et_register_enterpwd.getText().toString()
						.trim())
				&& TextUtils.isEmpty(et_register_enternum.getText().toString()
						.trim())) {
			tv_register_registerbutton.setEnabled(false);
			tv_register_registerbutton.setTextColor(getResources().getColor(
					R.color.register_unenble));
		} else if (cb_register_agree.isChecked()){
			tv_register_registerbutton.setEnabled(true);
			tv_register_registerbutton.setTextColor(getResources().getColor(
					R.color.navigation_head_background));
		}else{
			tv_register_registerbutton.setEnabled(false);
			tv_register_registerbutton.setTextColor(getResources().getColor(
					R.color.register_unenble));
		}
	}

	/**
	 * Runs on the UI thread and turns result codes from the request threads into icon changes,
	 * alerts and the next step of the submit chain.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Network or parsing failure from any request: the dialog is dismissed and a timeout
			// toast is shown.
			case -5:
				cancelDialog(3);
				showToast(RegisterRegister.this, "网络请求超时");
				break;
			case -2:
				cancelDialog(3);
				showToast(RegisterRegister.this, getResources().getString(
						R.string.register_registerway_phone_error));
				break;
			// Invalid name, from the local letter check or a -2 status in the submit chain; it
			// also cancels the submit dialog.
			case 99:
				iv_rigister_usererror.setVisibility(View.VISIBLE);
				cancelDialog(3);
				showAlert(getResources().getString(R.string.register_usename_error));
				break;
			case 100:
				iv_rigister_userchecking.clearAnimation();
				iv_rigister_userok.setVisibility(View.VISIBLE);
				break;
			case 101:
				iv_rigister_emailchecking.setVisibility(View.GONE);
				iv_rigister_emailchecking.clearAnimation();
				iv_rigister_emailok.setVisibility(View.VISIBLE);
				break;
			case 102:
				iv_rigister_userchecking.clearAnimation();
				iv_rigister_usererror.setVisibility(View.VISIBLE);
				showAlert(getResources().getString(R.string.register_usename_error));
				break;
			case 103:
				iv_rigister_emailchecking.setVisibility(View.GONE);
				iv_rigister_emailchecking.clearAnimation();
				iv_rigister_emailerror.setVisibility(View.VISIBLE);
				showAlert(getResources().getString(R.string.EmailisHave));
				break;
			case 104:
				iv_rigister_emailchecking.setVisibility(View.GONE);
				iv_rigister_emailchecking.clearAnimation();
				iv_rigister_emailerror.setVisibility(View.VISIBLE);
				break;
			case 105:
				iv_rigister_invitechecking.setVisibility(View.INVISIBLE);
				iv_rigister_invitechecking.clearAnimation();
				iv_rigister_inviteok.setVisibility(View.VISIBLE);
				cancel();
				break;
			case 106:
				iv_rigister_invitechecking.setVisibility(View.INVISIBLE);
				iv_rigister_invitechecking.clearAnimation();
				iv_rigister_inviteerror.setVisibility(View.VISIBLE);
				showAlert(getResources()
						.getString(R.string.userEmailWrongLabelText));
				break;
			case 107:
				iv_rigister_invitechecking.setVisibility(View.INVISIBLE);
				iv_rigister_invitechecking.clearAnimation();
				iv_rigister_inviteerror.setVisibility(View.VISIBLE);
				showAlert(getResources().getString(R.string.user_error));
				break;
			case 110:
				cancelDialog(3);
				showAlert(getResources().getString(R.string.userNameAlreadyLabelText));
				break;
			case 111:
				cancelDialog(3);
				showAlert(getResources().getString(R.string.EmailisHave));
				break;
			case 112:
				cancelDialog(3);
				showAlert(getResources().getString(R.string.user_error));
				break;
			case 113:
				cancelDialog(3);
				showAlert(getResources().getString(R.string.user_error));
				break;
			case 1100:
				iv_rigister_userchecking.clearAnimation();
				iv_rigister_usererror.setVisibility(View.VISIBLE);
				showAlert(getResources().getString(R.string.userNameAlreadyLabelText));
				break;
			// Codes 114–117 drive the submit chain: 114 phone or email, 115 password, 116 invite
			// code, 117 register.
			case 114:
				checkPhoneOrEmail(phoneoremail);// 用户名可用
				break;
			case 115:
				checkPassWord(et_register_enterpwd.getText().toString().trim());
				break;
			case 116:
				checkInviteid(et_register_enterinviteid.getText().toString()
						.trim());
				break;
			case 117:
				register();
				break;
			// Success: passes the registration data to RegisterAuthCode, plus the country code in
			// phone mode.
			case 200:
				cancelDialog(3);
				String type = "";
				Bundle bundle = new Bundle();
				bundle.putInt("registerType", registerType);
				// The "type" sent on is the reverse of registerType: phone (1) becomes "2" and
				// email (2) becomes "1".
				if (registerType == 1) {
					type = "2";
				} else if (registerType == 2) {
					type = "1";
				}
				bundle.putString("value", phoneoremail);
				bundle.putString("type", type);
				bundle.putString("pwd", passWord);
				bundle.putString("userName", userName);
				if (registerType == 1) {
					bundle.putString("code", tv_register_countrynum.getText()
							.toString().trim());
				}
				startAcToLeft(RegisterAuthCode.class, bundle);
				break;
			case 1101:
				cancelDialog(3);
				showAlert(getResources().getString(R.string.SJishave));
			default:
				break;
			}
			// Runs after every message, so the button state also follows the results of background
			// checks.
			isFree();
		}
	}

	/**
	 * A new Message is built each time; the message field only keeps the latest one.
	 */
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and unregistered once in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RegisterRegister");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggling the agreement box reruns the same enable rule as the text watchers.
		isFree();
	}
}
