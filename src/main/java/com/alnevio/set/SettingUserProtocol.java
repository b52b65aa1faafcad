/*
 * Shows the user protocol page in a WebView. Its address comes from httputil.getloadUrl, built
 * from an endpoint path and the stored "User_Language" value. The "Setting" intent extra set to 1
 * replaces the title. The progress bar shows while loading is under 100 and hides at 100, and a
 * load error shows a toast with the WebView's description. The exit row closes the screen.
 */
package com.alnevio.set;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class SettingUserProtocol extends BaseActivity implements View.OnClickListener {
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_settingsafet);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		shareUtil = new SharePreferencesUtil(this);
		// Overwrites the field's default "1" with the stored language before the URL parameters
		// are built.
		lang = shareUtil.get("User_Language");
		initViews();
		wv_settingsafety.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress < 100) {
					myProgress.setVisibility(View.VISIBLE);
					myProgress.setProgress(newProgress);
				} else {
					myProgress.setVisibility(View.GONE);
				}
			}
		});

		wv_settingsafety.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(SettingUserProtocol.this,
						"Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("lang", lang);
		// If building the URL throws, the exception is only printed and the WebView stays blank.
		try {
			String url = httputil.getloadUrl("/adapter/userprotocol", params, "UTF-8");
			wv_settingsafety.loadUrl(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private TextView tv_titlt_setting;
	private ProgressBar myProgress;
	private WebView wv_settingsafety;
	private SharePreferencesUtil shareUtil;
	/**
	 * Default that onCreate replaces with the stored preference.
	 */
	private String lang = "1";
	private HttpUtil httputil = ImApplication.getClient();

	private void initViews() {
		tv_titlt_setting = (TextView) findViewById(R.id.tv_titlt_setting);

		// Any value other than 1, including a missing extra, keeps the layout's own title.
		int type = getIntent().getIntExtra("Setting", -1);
		if (type == 1) {
			tv_titlt_setting.setText(getResources().getString(R.string.settingLabelEnter));
		}
		myProgress = (ProgressBar) findViewById(R.id.progress_seetingsafety);
		findViewById(R.id.ll_seetingsafety_exit).setOnClickListener(this);
		wv_settingsafety = (WebView) findViewById(R.id.wv_settingsafety);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_seetingsafety_exit:
			finishAcToRight();
			break;
		}
	}
}
