/*
 * Confirmation screen shown after a successful reset; while it is set up it broadcasts the actions
 * the earlier recovery screens listen for so they finish, and its single button closes it.
 */
package com.alnevio.findpwd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

public class FindPassWordsucceed extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_findpassword_resetsucceed);
		initViews();
	}
	@SuppressLint("InlinedApi")
	private void initViews() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		findViewById(R.id.findpassword_afresh_loading).setOnClickListener(this);
		
		
		//关闭这些窗口
		sendBroadcast(new Intent("FindPassWord"));
		// Each action string must match the IntentFilter action registered in the target screen's
		// onResume, or that screen stays open.
		sendBroadcast(new Intent("FindPassWordCheckCode"));
		sendBroadcast(new Intent("FindPassWordNewPwd"));
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpassword_afresh_loading:
			finishAcToRight();
			break;
		default:
			break;
		}
		
	}
}
