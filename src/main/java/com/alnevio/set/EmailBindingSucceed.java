/*
 * Shows the email address that was just bound, passed in the "email" extra, which must be present.
 * While its views are set up it broadcasts "email_1", which closes the EmailBind screen, and
 * "email_2". The confirm button calls Setting.refreshSetting() before finishing, and the exit
 * button finishes with the right-slide transition.
 */
package com.alnevio.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

/**
 * 邮箱绑定成功界面
 */

public class EmailBindingSucceed extends BaseActivity implements View.OnClickListener {
	private TextView tv_seetinginfoemailthree_email;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_setting_checkingemail_succeed);
		// 当系统为4.4或4.4以上可以使用
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		findViewById(R.id.tv_seetinginfoemailthree_succeed).setOnClickListener(this);
		findViewById(R.id.ll_seetinginfoemailthree_exit).setOnClickListener(this);
		tv_seetinginfoemailthree_email = (TextView) findViewById(R.id.tv_seetinginfoemailthree_email);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String email = bundle.getString("email");
		tv_seetinginfoemailthree_email.setText(email);
		// These broadcasts go out once, when the screen is built, so the earlier binding screens
		// can close behind it.
		sendBroadcast(new Intent("email_1"));
		sendBroadcast(new Intent("email_2"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_seetinginfoemailthree_succeed:
			// The settings page is refreshed before this screen closes so that it shows the new
			// email.
			Setting.refreshSetting();
			finish();
			break;
		case R.id.ll_seetinginfoemailthree_exit:
			finishAcToRight();
			break;
		}
	}
}
