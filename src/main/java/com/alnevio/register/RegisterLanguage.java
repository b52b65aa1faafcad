/*
 * Lets the user choose one of three display languages and saves the choice on moving on. Tapping a
 * row shows its check image, hides the other two, and sets LANG_TYPE to "0", "2" or "1". "Next"
 * opens RegisterPhoto and stores LANG_TYPE under "User_Language", the key that RegisterCountry and
 * RegisterRecommend read. A broadcast with action "RegisterLanguage" closes the screen.
 */
package com.alnevio.register;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.SharePreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterLanguage extends BaseActivity implements View.OnClickListener{
	private ImageView mIvFamiliar;
	public LinearLayout ll_registerlanguage_exit;
	private ImageView mIvCharacter;
	private ImageView mIvEnglish;
	/**
	 * "1" is stored if the user taps next without picking a row; "0" matches the English row, "1"
	 * the familiar row and "2" the character row.
	 */
	public String LANG_TYPE = "1";
	private SharePreferencesUtil preferencesUtil;
	/**
	 * Lets another screen close this one by sending a broadcast with the action
	 * "RegisterLanguage".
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
		setContentView(R.layout.view_register_languagesetting);
		initViews();
	}
	/**
	 * 初始化控件
	 */
	@SuppressLint("InlinedApi")
	private void initViews() {
		if(Build.VERSION.SDK_INT >= 19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil=new SharePreferencesUtil(this);
		findViewById(R.id.tv_register_language_next).setOnClickListener(this);//下一步
		findViewById(R.id.rl_register_familiar).setOnClickListener(this);
		findViewById(R.id.rl_register_character).setOnClickListener(this);
		findViewById(R.id.rl_register_english).setOnClickListener(this);
		findViewById(R.id.ll_registerlanguage_exit).setOnClickListener(this);
		mIvFamiliar = (ImageView) findViewById(R.id.iv_register_familiar_show);
		mIvCharacter = (ImageView) findViewById(R.id.iv_register_character_show);
		mIvEnglish = (ImageView) findViewById(R.id.iv_register_english_show);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_registerlanguage_exit:
			finishAcToRight();
			break;
		case R.id.rl_register_english:
			mIvEnglish.setVisibility(View.VISIBLE);
			mIvFamiliar.setVisibility(View.INVISIBLE);
			mIvCharacter.setVisibility(View.INVISIBLE);
			LANG_TYPE = "0";
			break;
		case R.id.rl_register_character:
			mIvCharacter.setVisibility(View.VISIBLE);
			mIvFamiliar.setVisibility(View.INVISIBLE);
			mIvEnglish.setVisibility(View.INVISIBLE);
			LANG_TYPE = "2";
			break;
		case R.id.rl_register_familiar:
			mIvFamiliar.setVisibility(View.VISIBLE);
			mIvCharacter.setVisibility(View.INVISIBLE);
			mIvEnglish.setVisibility(View.INVISIBLE);
			LANG_TYPE = "1";
			break;
		case R.id.tv_register_language_next:
			startAcToLeft(RegisterPhoto.class);
			Map<String, String> map = new HashMap<String, String>();
			map.put("User_Language", LANG_TYPE);
			// SharePreferencesUtil.add takes a map, so the single key is wrapped in a one-entry
			// HashMap.
			preferencesUtil.add(map);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("RegisterLanguage");
		// The receiver is registered here and unregistered only in onDestroy, so it stays active
		// while the screen is paused.
		registerReceiver(broadcastReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
