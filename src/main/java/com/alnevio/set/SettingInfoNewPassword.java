/*
 * Lets the signed-in user change their password in two server round trips. The confirm button
 * checks both fields locally. A worker thread then posts the MD5 of the current password to a
 * check endpoint, and only a success status there starts the update request carrying the MD5 of
 * the new one. Both threads report through sendMsg to MyHandler, which changes the UI on the main
 * thread. The fields pwd, newpwd, params and mJSONObject are shared by the click handler, the
 * threads and the handler, so the update sends the newpwd read at the last confirm click.
 */
package com.alnevio.set;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingInfoNewPassword extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_settinginfo_pwd_confirm;
	private ImageView iv_setting_pwd_curr_userchecking;
	private ImageView iv_setting_pwd_new_userchecking;
	private EditText et_settinginfo_pwd_new;
	private EditText et_settinginfo_pwd_curr;
	private String pwd;
	private String newpwd;
	private JSONObject mJSONObject;
	private Map<String, String> params;
	private Animation anim;
	/**
	 * Read once, when the activity is constructed, from application-wide state; a later change of
	 * user is not seen by this screen.
	 */
	private String uid = ImApplication.userInfo.getUserID();
	private HttpUtil httputil = ImApplication.getClient();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_setting_newpassword);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		initViews();
		setAnimation();
	}

	private void setAnimation() {
		anim = AnimationUtils.loadAnimation(this, R.anim.username_checking);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
	}

	private void initViews() {
		iv_setting_pwd_curr_userchecking = (ImageView) findViewById(R.id.iv_setting_pwd_curr_userchecking);
		iv_setting_pwd_new_userchecking = (ImageView) findViewById(R.id.iv_setting_pwd_new_userchecking);
		et_settinginfo_pwd_curr = (EditText) findViewById(R.id.et_settinginfo_pwd_curr);
        et_settinginfo_pwd_curr.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Puts the cursor after any text already in the field.
        et_settinginfo_pwd_curr.setSelection(et_settinginfo_pwd_curr.getText().toString().length());
        et_settinginfo_pwd_new = (EditText) findViewById(R.id.et_settinginfo_pwd_new);
        et_settinginfo_pwd_new.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_settinginfo_pwd_new.setSelection(et_settinginfo_pwd_new.getText().toString().length());
		findViewById(R.id.tv_settinginfo_pwd_confirm).setOnClickListener(this);
		findViewById(R.id.ll_seetinginfonewpassword_exit).setOnClickListener(this);
		// Focusing the current-password field hides the error icon that message 2001 shows.
		et_settinginfo_pwd_curr.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					iv_setting_pwd_curr_userchecking.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Sends the check request with no progress dialog. Status 0 posts message 0, which runs
	 * setNewPassword. Any other status posts 2001. A missing status key or an exception posts
	 * nothing, so the screen simply stays as it is.
	 */
	private void CurrentPassword(final String pwd) {
		params = new LinkedHashMap<String, String>();
		params.put("pwd", httputil.md5(pwd));
		params.put("uid", uid);
		params.put("usig", httputil.getUsig());
		new Thread(new Runnable() {
			public void run() {
				try {
					mJSONObject = new JSONObject(httputil.getString("/setting/checkpassword", params, "UTF-8"));
					if(mJSONObject.has("status")){
						int state = mJSONObject.getInt("status");
						if (state == 0) {
							sendMsg(0);
						} else {
							sendMsg(2001);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Callable from the worker threads; the message is handled on the thread where mHandler was
	 * created.
	 */
	private void sendMsg(int id) {
		Message message = mHandler.obtainMessage();
		message.what = id;
		mHandler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_seetinginfonewpassword_exit:
			finishAcToRight();
			break;
		case R.id.tv_settinginfo_pwd_confirm:
			//隐藏软键盘
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			iv_setting_pwd_curr_userchecking.setVisibility(View.INVISIBLE);
			// Both values are trimmed, so surrounding spaces neither count toward the length limit
			// nor get hashed.
			pwd = et_settinginfo_pwd_curr.getText().toString().trim();
			newpwd = et_settinginfo_pwd_new.getText().toString().trim();

			// Checks run in this order: current password present, new password present, new length
			// from 6 to 16, new differs from current, network available. The first failing check
			// decides the alert. For example, a 5-character new password shows
			// passwordWrongLabelText, and a 16-character one passes on.
			if (!TextUtils.isEmpty(pwd)) {
				if (!TextUtils.isEmpty(newpwd)) {
					if(newpwd.length() >= 6 && newpwd.length() <=16){
						if (!newpwd.equals(pwd)) {
							if (InternetUtil.hasNet(this)) {
								CurrentPassword(pwd);
							} else {
								showToast(this, getResources().getString(R.string.nointent));
							}
						} else {
							showAlert(getResources().getString(R.string.altert_newnotold));
						}
					}else{
						showAlert(getResources().getString(R.string.passwordWrongLabelText));
					}
				} else {
					showAlert(getResources().getString(R.string.ForgetNewMima));
				}
			} else {
				showAlert(getResources().getString(R.string.PleaseNewPassW));
			}
			break;

		}
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 comes from the check thread. Codes 66, 2003, 2005 and -1 come from the update
			// thread. Code 2001 means the current password was rejected.
			switch (msg.what) {
			case 0:
				setNewPassword();
				break;
			case 66:
				// Closes the dialog opened in setNewPassword. Case 2001 calls no cancelDialog
				// because the check step opens none.
				cancelDialog(3);
				showToast(SettingInfoNewPassword.this, getResources().getString(R.string.FollowModifyCtext));
				finishAcToRight();
				break;
			case -1:
				cancelDialog(3);
				showToast(SettingInfoNewPassword.this, getResources().getString(R.string.nointent));
				break;
			// 验证原密码
			case 2001:
				try {
					iv_setting_pwd_curr_userchecking.setVisibility(View.VISIBLE);
					iv_setting_pwd_curr_userchecking.setBackgroundResource(R.drawable.errorprompt);
					showAlert(getResources().getString(R.string.alert_currentpassword_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2003:
				cancelDialog(3);
				try {
					// Reads the message from the latest update response. 2003 then closes the
					// screen, while 2005 leaves it open for another try.
					String str = mJSONObject.getString("msg");
					Toast.makeText(SettingInfoNewPassword.this, str, Toast.LENGTH_LONG).show();
					finishAcToRight();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2005:
				cancelDialog(3);
				try {
					String str = mJSONObject.getString("msg");
					Toast.makeText(SettingInfoNewPassword.this, str, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	// 开启修改密码
	public void setNewPassword() {
		// Reuses the shared params field and shows a blocking dialog until a reply arrives. Status
		// 0 maps to 66. Statuses 2005 and 2003 pass through unchanged. Any other status, a missing
		// status or an exception maps to -1, so every outcome posts a message that closes the
		// dialog.
		params = new LinkedHashMap<String, String>();
		params.put("newpwd", httputil.md5(newpwd));
		params.put("uid", uid);
		params.put("usig", httputil.getUsig());
		showDialog(1, null, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mJSONObject = new JSONObject(httputil.getString("/setting/updatepassword", params, "UTF-8"));
					if(mJSONObject.has("status")){
						int state = mJSONObject.getInt("status");
						if (state == 0) {
							sendMsg(66);
						} else if (state == 2005) {
							sendMsg(2005);
						} else if (state == 2003) {
							sendMsg(2003);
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

	/**
	 * Field initializers run at construction, before onCreate, so the handler exists before any
	 * worker thread can post to it.
	 */
	private MyHandler mHandler = new MyHandler();

}
