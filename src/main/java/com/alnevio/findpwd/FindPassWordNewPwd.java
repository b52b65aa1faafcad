/*
 * Final recovery step: the user types a new password twice, and once both entries match and pass
 * the length check the password is sent as an MD5 hash with the email or phone number received
 * from FindPassWordCheckCode. The "type" extra chooses the target: 3 posts to the email reset
 * endpoint and any other value to the phone reset endpoint. The request runs on a background
 * thread and reports only a status code through sendMsg to MyHandler, which closes the progress
 * dialog and either opens FindPassWordsucceed or shows an error. A broadcast with action
 * "FindPassWordNewPwd" finishes the screen.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPassWordNewPwd extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_findpwdnew_exit;
	private TextView tv_findpassword_save;
	private EditText et_findpassword_newpassword, et_findpassword_check_newpassword;
	/**
	 * oldPwd holds the first field and newPwd the confirmation field, each stored from the
	 * watchers only while its trimmed text is non-empty.
	 */
	private String oldPwd, newPwd, value, jsonMsg;
	/**
	 * status is written by the request thread and starts at 0, so a response without a "status"
	 * key is handled as success.
	 */
	private int type, status;
	private Map<String, String> params;
	private JSONObject jsonObject;
	private HttpUtil httpUtil = ImApplication.getClient();
	private Message message;
	private MyHandler handler = new MyHandler();

	/**
	 * Handles sendMsg codes on the main thread: 1207 shows an error dialog, -5 a timeout toast and
	 * 0 opens FindPassWordsucceed.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1207:
				cancelDialog(3);
				showDialog(2, getResources().getString(R.string.class_findpassword_info4), false);
				cancel();
				break;
			case -5:
				cancelDialog(3);
				showToast(FindPassWordNewPwd.this, "网络请求超时");
				break;
			case 0:
				cancelDialog(3);
				startAcToLeft(FindPassWordsucceed.class);
				break;
			}
		}
	}

	/**
	 * Finishes this screen when FindPassWordsucceed broadcasts the "FindPassWordNewPwd" action.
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
		setContentView(R.layout.view_findpassword_save);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// type is 3 for email and 4 for phone, as set by FindPassWordCheckCode; value is the
		// matching address or number.
		type = bundle.getInt("type");
		value = bundle.getString("value");
		initViews();
	}

	@SuppressLint("InlinedApi")
	private void initViews() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		et_findpassword_newpassword = (EditText) findViewById(R.id.et_findpassword_newpassword);
		et_findpassword_check_newpassword = (EditText) findViewById(R.id.et_findpassword_check_newpassword);
		tv_findpassword_save = (TextView) findViewById(R.id.tv_findpassword_save);
		ll_findpwdnew_exit = (LinearLayout) findViewById(R.id.ll_findpwdnew_exit);
		// Masks both fields; setSelection moves the cursor past any existing text.
		et_findpassword_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_findpassword_newpassword.setSelection(et_findpassword_newpassword.getText().toString().length());
		et_findpassword_check_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_findpassword_check_newpassword.setSelection(et_findpassword_check_newpassword.getText().toString().length());
		tv_findpassword_save.setOnClickListener(this);
		ll_findpwdnew_exit.setOnClickListener(this);

		et_findpassword_newpassword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(et_findpassword_newpassword.getText().toString().trim())) {
					oldPwd = et_findpassword_newpassword.getText().toString().trim();
					pwdOk();
				}

			}
		});
		et_findpassword_check_newpassword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(et_findpassword_check_newpassword.getText().toString().trim())) {
					newPwd = et_findpassword_check_newpassword.getText().toString().trim();
					pwdOk();
				}
			}
		});
	}

	/**
	 * Enables save once both stored values are non-empty; length and equality are checked only
	 * when save is clicked.
	 */
	private void pwdOk() {
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
			tv_findpassword_save.setEnabled(false);
			tv_findpassword_save.setTextColor(getResources().getColor(R.color.register_unenble));
		} else {
			tv_findpassword_save.setEnabled(true);
			tv_findpassword_save.setTextColor(getResources().getColor(R.color.navigation_head_background));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_findpwdnew_exit:
			finishAcToRight();
			break;
		case R.id.tv_findpassword_save:
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
			// Example: a first entry of 5 characters, or a confirmation of 17, shows the length
			// alert; only entries that pass are compared for equality.
			if (oldPwd.length() < 6 || newPwd.length() > 16) {
				showAlert(getResources().getString(R.string.passwordWrongLabelText));
			} else if (!oldPwd.equals(newPwd)) {
				showAlert(getResources().getString(R.string.class_findpassword_info5));
			} else {
				showDialog(1, null, false);
				params = new LinkedHashMap<String, String>();
				if (type == 3) {
					params.put("email", value);
					// Only the MD5 hash from HttpUtil is put in the request; the account key is
					// email or tel depending on type.
					params.put("pwd", httpUtil.md5(newPwd));
				} else {
					params.put("pwd", httpUtil.md5(newPwd));
					params.put("tel", value);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (type == 3) {
								jsonMsg = httpUtil.getString("/retrievepassword/reset", params, null);
							} else {
								jsonMsg = httpUtil.getString("/retrievepassword/telreset", params, null);
							}
							jsonObject = new JSONObject(jsonMsg);
							if (jsonObject.has("msg")) {
								Log.e("msg", jsonObject.getString("msg"));
							}
							if (jsonObject.has("status")) {
								status = jsonObject.getInt("status");
							}
							// Only 0 and 1207 are forwarded unchanged; other statuses and any
							// exception become -5.
							switch (status) {
							case 0:
								sendMsg(status);
								break;
							case 1207:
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
			break;
		}
	}

	/**
	 * The request thread reaches the UI only through this method, with a fresh Message per call.
	 */
	private void sendMsg(int what) {
		message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FindPassWordNewPwd");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
