/*
 * Confirmation screen shown after a successful email bind; init wires two views, and both the
 * success button and the exit bar close the screen through finishAcToRight.
 */
package com.alnevio.accountmanage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

public class AccountManageBandSuccess extends BaseActivity implements
		OnClickListener {
	private LinearLayout ll_accountmanagersuccess_exit;
	private TextView tv_accountmanagersuccess_success;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.view_accountmanager_succeed);
		init();
	}

	@SuppressLint("InlinedApi")
	private void init() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 顶部状态栏透明
		}
		tv_accountmanagersuccess_success = (TextView) this
				.findViewById(R.id.tv_accountmanagersuccess_success);
		ll_accountmanagersuccess_exit = (LinearLayout) this
				.findViewById(R.id.ll_accountmanagersuccess_exit);
		tv_accountmanagersuccess_success.setOnClickListener(this);
		ll_accountmanagersuccess_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The two ids lead to the same finishAcToRight call; clicks from any other view fall to
		// default and do nothing.
		switch (v.getId()) {
		case R.id.ll_accountmanagersuccess_exit:
			finishAcToRight();
			break;
		case R.id.tv_accountmanagersuccess_success:
			finishAcToRight();
			break;
		default:
			break;
		}
	}
}
