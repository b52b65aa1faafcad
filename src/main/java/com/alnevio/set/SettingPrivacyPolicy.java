/*
 * Shows the privacy policy page in a WebView under a progress bar. The bar is visible with the
 * current value while loading is under 100 and hidden at 100. A load error shows a toast with the
 * WebView's description. The exit row closes the screen.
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
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;

public class SettingPrivacyPolicy extends BaseActivity implements
		View.OnClickListener {
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_settingprivacpoilcy);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		// Must run before the clients are attached, because their callbacks use myProgress.
		initViews();
		wv_seetingprivacepolicy.setWebChromeClient(new WebChromeClient() {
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

		wv_seetingprivacepolicy.setWebViewClient(new WebViewClient() {
			// This older onReceivedError signature is the reason for the deprecation suppression
			// on onCreate.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(SettingPrivacyPolicy.this,
						"Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});

		// The address is fixed, including its lang parameter, so this page ignores the stored
		// language preference.
		wv_seetingprivacepolicy.loadUrl("http://mo.example/adapter/Privacy?lang=1&sig=YmI0YmRlOTY0ZDA0MDc4ZTQ4ZDRmZjk2NTAzODExYmY2MTQyY2RmMg%3D%3D");
	}

	private ProgressBar myProgress;
	private WebView wv_seetingprivacepolicy;

	private void initViews() {
		myProgress = (ProgressBar) findViewById(R.id.progress_seetingprivacepolicy);
		findViewById(R.id.ll_seetingprivacepolicy_exit).setOnClickListener(this);
		wv_seetingprivacepolicy = (WebView) findViewById(R.id.wv_seetingprivacepolicy);
	}

	private HttpUtil httputil = ImApplication.getClient();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_seetingprivacepolicy_exit:
			finishAcToRight();
			break;
		}
	}
}
