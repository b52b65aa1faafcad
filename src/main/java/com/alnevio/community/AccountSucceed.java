/*
 * Shows the account-opened screen with the broker logo named by "imgpath". While building its
 * views it broadcasts "AccountInfo" and "AccountCheckCode" so that the screens which listen for
 * those actions finish, leaving this one on top. The exit row and the confirm text both just close
 * the screen with the right-slide transition.
 */
package com.alnevio.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.FileUtil;

import java.io.File;

/**
 * 展示开户成功
 */
public class AccountSucceed extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_openaccountsuccess_exit;
	private TextView  tv_openaccount_succeed;
	private ImageView iv_success_icon;
	private Intent intent;
	private Bundle bundle;
	private String img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_openaccount_succeed);
		intent = getIntent();
		bundle = intent.getExtras();
		// Only the file name of "imgpath" is used to find the logo in DEALER_PATH; without one the
		// layout's icon stays.
		img = bundle.getString("imgpath");
		initViews();
	}
	
	@SuppressLint("InlinedApi")
	private void initViews(){
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the opaque status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		tv_openaccount_succeed = (TextView)findViewById(R.id.tv_openaccount_succeed);
		ll_openaccountsuccess_exit = (LinearLayout)findViewById(R.id.ll_openaccountsuccess_exit);
		iv_success_icon = (ImageView)findViewById(R.id.iv_success_icon);
		
		if (img != null) {
			File imgfile = new File(FileUtil.DEALER_PATH ,img.substring(img.lastIndexOf("/")+1, img.length()));
			iv_success_icon.setBackgroundDrawable(Drawable.createFromPath(imgfile.getAbsolutePath()));
		}
		
		tv_openaccount_succeed.setOnClickListener(this);
		ll_openaccountsuccess_exit.setOnClickListener(this);
		//发送广播 关闭开户信息和验证码页面
		sendBroadcast(new Intent("AccountInfo"));
		sendBroadcast(new Intent("AccountCheckCode"));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Both buttons do the same thing, since nothing more is left to do after success.
		case R.id.ll_openaccountsuccess_exit:
			finishAcToRight();
			break;
		case R.id.tv_openaccount_succeed:
			finishAcToRight();
			break;
		default:
			break;
		}
	}
}
