/*
 * Binds a new email address. The bind button is enabled only while both fields hold equal strings
 * that CheckingStringUtil.checkEmail accepts. Tapping the button sends the confirmed address, user
 * id and usig to /disbangdingpaply/update on a background thread, which stores the reply's status
 * and posts it through sendMsg to MyHandler. On the main thread, status 0 opens
 * AccountManageBandSuccess, -5 reports a timeout, and every other code closes the dialog with a
 * failure toast.
 */
package com.alnevio.accountmanage;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.alnevio.util.CheckingStringUtil;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountManageBand extends BaseActivity implements OnClickListener {
	private HttpUtil httpUtil = ImApplication.getClient();
	private Message message;
	private LinearLayout ll_accountmanagerband_exit;
	private TextView tv_accountmanagerband_band;
	private EditText et_accountmanagerband_bandaccountverify,
			et_accountmanagerband_bandaccount;
	/**
	 * Both start empty so that checkString gets non-null input even before the other field has
	 * been edited.
	 */
	private String bandaccount = "", bandaccountverify = "";
	private JSONObject jsonObject;
	private Map<String, String> params;
	private CheckingStringUtil csu = new CheckingStringUtil();
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.view_accountmanager_bunding);
		init();
	}

	@SuppressLint("InlinedApi")
	private void init() {
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 顶部状态栏透明
		}
		ll_accountmanagerband_exit = (LinearLayout) this
				.findViewById(R.id.ll_accountmanagerband_exit);
		tv_accountmanagerband_band = (TextView) this
				.findViewById(R.id.tv_accountmanagerband_band);
		et_accountmanagerband_bandaccountverify = (EditText) this
				.findViewById(R.id.et_accountmanagerband_bandaccountverify);
		et_accountmanagerband_bandaccount = (EditText) this
				.findViewById(R.id.et_accountmanagerband_bandaccount);
		ll_accountmanagerband_exit.setOnClickListener(this);
		tv_accountmanagerband_band.setOnClickListener(this);
		tv_accountmanagerband_band.setEnabled(false);
		tv_accountmanagerband_band.setTextColor(getResources().getColor(
				R.color.register_unenble));
		// Each watcher refreshes only its own field and then rechecks the pair, so the result is
		// the same whichever field was typed into last.
		et_accountmanagerband_bandaccount.addTextChangedListener(new TextWatcher() {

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
				bandaccount = et_accountmanagerband_bandaccount.getText()
						.toString().trim();
				checkString(bandaccount, bandaccountverify);
			}
		});
		et_accountmanagerband_bandaccountverify.addTextChangedListener(new TextWatcher() {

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
				bandaccountverify = et_accountmanagerband_bandaccountverify
						.getText().toString().trim();
				checkString(bandaccount, bandaccountverify);
			}
		});

	}

	private void checkString(String s1, String s2) {
		if (csu.checkEmail(s1) && csu.checkEmail(s2)) {
			if (s1.equals(s2)) {
				tv_accountmanagerband_band.setEnabled(true);
				tv_accountmanagerband_band.setTextColor(getResources()
						.getColor(R.color.navigation_head_background));
			} else {
				tv_accountmanagerband_band.setEnabled(false);
				tv_accountmanagerband_band.setTextColor(getResources()
						.getColor(R.color.register_unenble));
			}
		} else {
			tv_accountmanagerband_band.setEnabled(false);
			tv_accountmanagerband_band.setTextColor(getResources().getColor(
					R.color.register_unenble));
		}
	}

	// 绑定邮箱
	private int status;

	private void getDistribution() {
		showDialog(1, null, false);
		params = new LinkedHashMap<String, String>();
		// Sends bandaccountverify; because the button is enabled only when it equals bandaccount,
		// the two hold the same text here.
		params.put("account", bandaccountverify);
		params.put("uid", ImApplication.userInfo.getUserID());
		params.put("usig", httpUtil.getUsig());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jsonObject = new JSONObject(httpUtil.getString(
							"/disbangdingpaply/update", params, null));
					if (jsonObject.has("msg")) {
						Log.e("msg", jsonObject.getString("msg"));
					}
					// status is an activity field that is never reset, so a reply without a
					// "status" key reuses the last stored value, or 0 before any reply.
					if (jsonObject.has("status")) {
						status = jsonObject.getInt("status");
					}
					// Status 0 leads to the success screen; any other status closes the progress
					// dialog and reports failure.
					switch (status) {
					case 0:
						sendMsg(status);
						break;
					default:
						sendMsg(status);
						break;
					}
				} catch (Exception e) {
					// Network errors, non-JSON replies and a non-integer "status" all end up here
					// and post -5.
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
		case R.id.tv_accountmanagerband_band:
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only for the bind button, and only when a view holds focus.
			if (getCurrentFocus() != null)
				im.hideSoftInputFromWindow(AccountManageBand.this
						.getCurrentFocus().getApplicationWindowToken(), 0);
			getDistribution();
			break;
		case R.id.ll_accountmanagerband_exit:
			finishAcToRight();
			break;
		default:
			break;
		}
	}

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
				showToast(AccountManageBand.this, "网络请求超时");
				break;
			case 0: // 跳转到绑定成功
				cancelDialog(3);
				startAcToLeft(AccountManageBandSuccess.class);
				finishAcToLeft();
				break;
			// Every code other than 0 and -5, including server error statuses, ends here.
			default:
				cancelDialog(3);
				showToast(AccountManageBand.this, "绑定失败");
				break;
			}
		}
	}

}
