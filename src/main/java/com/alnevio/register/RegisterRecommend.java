/*
 * Shows a page fetched into a WebView from "/Adapter/Recommended", passing the stored
 * User_Language value as the "lang" query parameter. The exit row closes the screen.
 */
package com.alnevio.register;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterRecommend extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_register_reconmend_exit;
	private WebView wv_register_recommend;
	/**
	 * The shared HttpUtil client is taken from ImApplication when the activity object is
	 * constructed.
	 */
	private HttpUtil httpUtil = ImApplication.getClient();
	private SharePreferencesUtil preferencesUtil;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register_recommend);
		preferencesUtil=new SharePreferencesUtil(this);
		if(Build.VERSION.SDK_INT >= 19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		rl_register_reconmend_exit=(RelativeLayout) findViewById(R.id.rl_register_reconmend_exit);
		rl_register_reconmend_exit.setOnClickListener(this);
		wv_register_recommend=(WebView) findViewById(R.id.wv_register_recommend);
		// LinkedHashMap keeps the query parameters in insertion order when the URL is built.
		Map<String,String> params=new LinkedHashMap<String,String>();
		params.put("lang", preferencesUtil.get("User_Language"));
		try {
			String url=httpUtil.getloadUrl("/Adapter/Recommended", params, "UTF-8");
			wv_register_recommend.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_register_reconmend_exit:
			finishAcToRight();
			break;
		default:
			break;
		}
	}
}
