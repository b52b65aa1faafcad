package com.alnevio.boundaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

/**
 * 展示绑定交易账号成功
 */
public class BundingSucceed extends BaseActivity implements View.OnClickListener {

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_bundaccount_succeed);
		// The translucent status bar flag exists only from API 19, so older versions skip it.
		if (Build.VERSION.SDK_INT >= 19)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		findViewById(R.id.ll_bundingsucceed_exit).setOnClickListener(this);
		findViewById(R.id.tv_bundingsucceed_finish).setOnClickListener(this);
		// 发送广播: BaseActivity 重新登录, 取回绑定后的账号信息
		sendBroadcast(new Intent("BoundAccount"));
	}

	@Override
	public void onClick(View v) {
		// Both registered views, the exit area and the finish button, just close this screen, so
		// the view id is not checked.
		finishAcToRight();
	}
}
