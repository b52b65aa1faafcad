/*
 * Screen that confirms the account before it is changed. onCreate reads the account string from
 * the launching intent's extras, shows it underlined, and puts it into the question_quebao text in
 * place of xxx. Tapping the alter text opens AccountManageAutoCode with the account under both the
 * email and account keys. The exit area closes the screen, and a broadcast with action
 * AccountManageAlter finishes it.
 */
package com.alnevio.accountmanage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

public class AccountManageAlter extends BaseActivity implements View.OnClickListener{
	private TextView tv_accountmanager_alter,tv_accountmanager_email,tv_accountmanager_emailagain;
	private LinearLayout ll_accountmanageralter_exit;
	private Bundle bundle;
	private Intent intent;
	private String account;

	/**
	 * Registered in onResume and removed in onDestroy; a broadcast with action AccountManageAlter
	 * finishes this screen.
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
		setContentView(R.layout.view_accountmanager_alter);
		intent = getIntent();
		bundle = intent.getExtras();
		// Needs extras holding an account string, as AccountManage passes them; getExtras returns
		// null without extras, and this line then throws.
		account = bundle.getString("account");
		init();
	}
	@SuppressLint("InlinedApi")
	private void init() {
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		ll_accountmanageralter_exit = (LinearLayout) findViewById(R.id.ll_accountmanageralter_exit);
		tv_accountmanager_alter = (TextView) findViewById(R.id.tv_accountmanager_alter);
		tv_accountmanager_email = (TextView) findViewById(R.id.tv_accountmanager_email);
		tv_accountmanager_emailagain = (TextView) findViewById(R.id.tv_accountmanager_emailagain);
		ll_accountmanageralter_exit.setOnClickListener(this);
		tv_accountmanager_alter.setOnClickListener(this);
		tv_accountmanager_email.setText(account);
		tv_accountmanager_email.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		String acc = getResources().getString(R.string.question_quebao);
		// Every occurrence of xxx in the resource string is replaced by the account.
		tv_accountmanager_emailagain.setText(acc.replace("xxx", account));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_accountmanager_alter:
			bundle = new Bundle();
			bundle.putString("email",account);
			bundle.putString("account",account);
			startAcToLeft(AccountManageAutoCode.class, bundle);
			break;
		case R.id.ll_accountmanageralter_exit:
			finishAcToRight();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("AccountManageAlter");
		registerReceiver(broadcastReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
