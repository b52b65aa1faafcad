/*
 * Lets the user pick one of three language codes, "0", "1" and "2", each tied to a row and a
 * check-mark image. The stored "User_Language" value marks the initial row. Tapping a row updates
 * lang. Save does nothing when lang equals the stored value. Otherwise, if "User_IsLogin" is
 * "true", it posts lang to the server and stores it only after a success status; if not, it stores
 * lang locally at once. Both paths then send a "SlidingActivity" broadcast and close the screen.
 */
package com.alnevio.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingLanguage extends BaseActivity implements View.OnClickListener {

	private TextView tv_language_title;
	private ImageView mFamiliar;
	private ImageView mEnglish;
	private ImageView mCharacter;
	private String language;
	private String lang;
	private SharePreferencesUtil preferencesUtil;
	public String LANG_TYPE = "1";
	private String User_IsLogin;
	private HttpUtil httputil = ImApplication.getClient();
	/**
	 * Filled from the "type" intent extra; the value 1 replaces the title text.
	 */
	private int type = -1;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_setting_showlanguage);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		initViews();
		preferencesUtil = new SharePreferencesUtil(this);
		language = preferencesUtil.get("User_Language");
		// showState also sets lang, so an untouched selection equals language and Save becomes a
		// no-op.
		if (language.equals("0")) {
			showState(0);
		}
		if (language.equals("1")) {
			showState(1);
		}
		if (language.equals("2")) {
			showState(2);
		}
		type = getIntent().getIntExtra("type", -1);
		if(type == 1){
			tv_language_title.setText(getResources().getString(R.string.Language));
		}
	}

	private void initViews() {
		findViewById(R.id.tv_language_cancel).setOnClickListener(this);
		findViewById(R.id.tv_language_save).setOnClickListener(this);
		findViewById(R.id.rl_setting_familiar_language).setOnClickListener(this);
		findViewById(R.id.rl_setting_language_english).setOnClickListener(this);
		findViewById(R.id.rl_setting_character_language).setOnClickListener(this);
		tv_language_title = (TextView) findViewById(R.id.tv_language_title);
		mFamiliar = (ImageView) findViewById(R.id.iv_setting_familiar_language);
		mEnglish = (ImageView) findViewById(R.id.iv_setting_language_english);
		mCharacter = (ImageView) findViewById(R.id.iv_setting_character_language);
	}

	/**
	 * Status 0 posts message 0. Any other status, a missing status or an exception posts -1.
	 */
	private void submitLanguage() {
		final Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("lang", lang);
		map.put("uid", ImApplication.userInfo.getUserID());
		map.put("usig", httputil.getUsig());
		showDialog(1, null, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonData = new JSONObject(httputil.getString("/setting/language", map, "UTF-8"));
					if (jsonData.has("status") && jsonData.getInt("status") == 0) {
						Message message = handler.obtainMessage();
						message.what = 0;
						handler.sendMessage(message);
					} else {
						Message message = handler.obtainMessage();
						message.what = -1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					Log.e("Exception:", e.toString());
					Message message = handler.obtainMessage();
					message.what = -1;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				cancelDialog(3);
				Map<String,String> map = new HashMap<String,String>();
				map.put("User_Language", lang);
				preferencesUtil.add(map);
				// 发广播更改语言类型
				sendBroadcast(new Intent("SlidingActivity"));
				finishAcToRight();
			}
			if (msg.what == -1) {
				cancelDialog(3);
				showToast(SettingLanguage.this, getResources().getString(R.string.nointent));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.tv_language_cancel:
			finishAcToRight();
			break;
		case R.id.tv_language_save:
			// 相同也不请求服务器更改
			if (!language.equals(lang)) {
				User_IsLogin = preferencesUtil.get("User_IsLogin");
				// 登陆
				if (User_IsLogin.equals("true")) {
					submitLanguage();
				} else {
					// 未登录直接更改本地
					Map<String, String> map = new HashMap<String, String>();
					map.put("User_Language", lang);
					preferencesUtil.add(map);
					// 发广播更改语言类型
					sendBroadcast(new Intent("SlidingActivity"));
					finishAcToRight();
				}
			}
			break;
		// Rows map to codes as English "0", familiar "1", character "2". These must match the
		// cases in showState, or the mark and the saved code will disagree.
		case R.id.rl_setting_language_english:
			showState(0);
			lang = "0";
			break;
		case R.id.rl_setting_familiar_language:
			showState(1);
			lang = "1";
			break;
		case R.id.rl_setting_character_language:
			showState(2);
			lang = "2";
			break;
		}
	}

	/**
	 * Shows exactly one of the three marks and sets lang to the matching code; any other value
	 * changes nothing.
	 */
	private void showState(int type) {
		switch (type) {
		case 0:
			mFamiliar.setVisibility(View.INVISIBLE);
			mEnglish.setVisibility(View.VISIBLE);
			mCharacter.setVisibility(View.INVISIBLE);
			lang = "0";
			break;
		case 1:
			mFamiliar.setVisibility(View.VISIBLE);
			mEnglish.setVisibility(View.INVISIBLE);
			mCharacter.setVisibility(View.INVISIBLE);
			lang = "1";
			break;
		case 2:
			mFamiliar.setVisibility(View.INVISIBLE);
			mEnglish.setVisibility(View.INVISIBLE);
			mCharacter.setVisibility(View.VISIBLE);
			lang = "2";
			break;
		}
	}
}
