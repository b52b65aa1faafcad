/*
 * Shows the about-us menu: it inflates view_setting_aboutus, makes the status bar translucent on
 * API 19 and up, and routes every row through one onClick. Each content row opens
 * SettingAboutUsItem with an int "type": 1 major events, 2 service terms, 3 safety terms, 4 media
 * reports, 5 about the company. The exit row leaves through finishAcToRight.
 */
package com.alnevio.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.ui.AnimationUtil;

/** 关于我们 容器 */
public class SettingAboutUs extends BaseActivity implements View.OnClickListener {

	private WebView wv_settinguserclause;
	private ProgressBar myProgress;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting_aboutus);
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions skip it.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
		 	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		 }
		initViews();

	}

	private void initViews() {
		findViewById(R.id.ll_seetingaboutus_exit).setOnClickListener(this);
		findViewById(R.id.rl_setting_ervice).setOnClickListener(this);
		findViewById(R.id.rl_setting_safety).setOnClickListener(this);
		findViewById(R.id.rl_setting_abouthitrader).setOnClickListener(this);
		findViewById(R.id.rl_setting_bigthings).setOnClickListener(this);
		findViewById(R.id.rl_setting_Media).setOnClickListener(this);
	}

	/**
	 * Starts SettingAboutUsItem with the given type in a new task, then plays the push-left
	 * animation on this activity.
	 */
	private void intentNext(int type){
		Intent intent1 = new Intent();
		intent1 = new Intent(this, SettingAboutUsItem.class);
		intent1.putExtra("type", type);
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent1);
		AnimationUtil.AnimationPushToLeft(this);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_seetingaboutus_exit: // 关于我们退出
			// Closes this screen through the base class's right-slide finish.
			finishAcToRight();
			break;
		case R.id.rl_setting_ervice: //关于我们 服务条款
			intentNext(2);
			break;
		case R.id.rl_setting_safety: // 安全条款
			intentNext(3);
			break;
		case R.id.rl_setting_abouthitrader:	// 关于公司
			intentNext(5);
			break;
		case R.id.rl_setting_bigthings: // 重大事项
			intentNext(1);
			break;
		case R.id.rl_setting_Media: // 媒体报道
			intentNext(4);
			break;
		default:
			break;
		}
	}

}
