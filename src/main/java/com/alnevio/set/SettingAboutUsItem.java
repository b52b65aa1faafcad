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

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 关于我们 子页面 (WebView). "url" 给出时直接打开; 否则按 "type" 打开服务器页面:
 * 1 重大事项, 2 服务条款, 3 安全条款, 4 媒体报道, 5 关于公司, 6 系统通知, 7 媒体报道
 */
public class SettingAboutUsItem extends BaseActivity implements View.OnClickListener {

	/**
	 * Both arrays are indexed by type - 1, so they must keep the same length and order. Types 4
	 * and 7 open the same page with the same title.
	 */
	private static final String[] PATHS = { "/about/dashiji", "/about/service", "/about/safety",
			"/about/media", "/about/index", "/about/notice", "/about/media" };
	private static final int[] TITLES = { R.string.AboutDashiJi, R.string.AboutFuWu, R.string.AboutSafe,
			R.string.AboutMeiTi, R.string.AboutAlnevio, R.string.message_centre, R.string.AboutMeiTi };

	private WebView wv_settinguserclause;
	private ProgressBar myProgress;
	private TextView tv_settingclause_title;
	private HttpUtil httputil = ImApplication.getClient();

	@SuppressLint({ "InlinedApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_setting_clause);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		findViewById(R.id.ll_settingclause_exit).setOnClickListener(this);
		tv_settingclause_title = (TextView) findViewById(R.id.tv_settingclause_title);
		myProgress = (ProgressBar) findViewById(R.id.progress_settingclause);
		wv_settinguserclause = (WebView) findViewById(R.id.wv_settinguserclause);
		wv_settinguserclause.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		wv_settinguserclause.setWebViewClient(new WebViewClient());
		wv_settinguserclause.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once progress reaches 100 and shown again when a new load
				// starts.
				myProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				myProgress.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 外部链接没有固定标题, 用网页自己的标题
				if (getIntent().getStringExtra("url") != null) {
					tv_settingclause_title.setText(title);
				}
			}
		});

		int type = getIntent().getIntExtra("type", 0);
		String url = getIntent().getStringExtra("url");
		// A given url takes priority over type. With no url and a type outside 1–7, nothing is
		// loaded. Example: type 3 opens /about/safety with the stored language.
		if (url == null && type >= 1 && type <= PATHS.length) {
			tv_settingclause_title.setText(TITLES[type - 1]);
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("lang", preferencesUtil.get("User_Language"));
			// If the URL cannot be built, url stays null and the page stays blank under its title.
			try {
				url = httputil.getloadUrl(PATHS[type - 1], params, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (url != null) {
			wv_settinguserclause.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_settingclause_exit:
			finishAcToRight();
			break;
		}
	}
}
