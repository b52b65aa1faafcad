/*
 * Shows one FAQ page in a WebView, chosen by the integer "type" extra that the FAQ list sends.
 * onCreate reads the stored language first. initViews then wires the progress bar and the error
 * toast, builds the page URL from a fixed path plus a lang query parameter, loads it and sets the
 * matching title. Back and the exit row both close the screen with finishAcToRight, and resume and
 * pause each report to the statistics helper.
 */
package com.alnevio.problem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.alnevio.util.YoMengStatistics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Problem content
 */
public class ProblemContent extends BaseActivity implements View.OnClickListener {

	private WebView wv_problem;
	private Map<String,String> map;
	private Map<String, String> params;
	private String lang;
	private SharePreferencesUtil shareUtil;
	private ProgressBar myProgress;
	private YoMengStatistics mengStatistics;
	private HttpUtil httputil = ImApplication.getClient();
	private String url;
	private TextView tv_problem_title;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_common_question_trade);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check and the
		// InlinedApi suppression.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		shareUtil = new SharePreferencesUtil(this);
		// This is read before initViews because every FAQ case puts lang into the URL's query map.
		lang = shareUtil.get("User_Language");
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		mengStatistics=new YoMengStatistics(this);
		myProgress=(ProgressBar)findViewById(R.id.progress);
		findViewById(R.id.ll_problem_exit).setOnClickListener(this);
		wv_problem = (WebView) findViewById(R.id.wv_problem);
		tv_problem_title= (TextView) findViewById(R.id.tv_problem_title);
		Intent intent = getIntent();
		// A missing extra yields -1, which falls through to default, so no page is loaded and the
		// title keeps its layout text.
		int type = intent.getIntExtra("type", -1);
		// 设置可以支持js
		wv_problem.getSettings().setJavaScriptEnabled(true);
		wv_problem.setWebChromeClient(new WebChromeClient(){
			 @Override
			 public void onProgressChanged(WebView view, int progress) {
				 // Progress runs from 0 to 100. While loading, the bar is shown at the current
				 // value, for example 40, and at 100 it is removed from the layout.
				 if (progress < 100) { 
					 myProgress.setVisibility(View.VISIBLE); 
					 myProgress.setProgress(progress); 
				 } else {
					 myProgress.setVisibility(View.GONE); 
				 } 
			 } 
		});// 设置加载时的进度
		wv_problem.setWebViewClient(new WebViewClient() {// 错误页面的，用类WebViewClient
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// This only shows a short toast with the WebView's error description, and the load
				// is not retried.
				Toast.makeText(ProblemContent.this, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}
		});
		// All eight cases follow the same steps and differ only in path and title string: a
		// LinkedHashMap holding just lang, a URL from getloadUrl with UTF-8, then loadUrl. If
		// building the URL throws, the error is printed and nothing loads. The title is still set
		// because it sits after the try block.
		switch (type) {
		case 1://热点问题
			map = new LinkedHashMap<String, String>();
			map.put("lang", lang);
			try {
				url = httputil.getloadUrl(
						"/faqs/index",
						map, "UTF-8");
				wv_problem.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_problem_title.setText(getResources().getString(R.string.faqsHotLabelText));
			break;
		case 2://支付与充值
			map = new LinkedHashMap<String, String>();
			map.put("lang", lang);
			try {
				url = httputil.getloadUrl(
						"/faqs/wallet",
						map, "UTF-8");
				wv_problem.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_problem_title.setText(getResources().getString(R.string.faqsPayAndRechargeLabelText));
			break;
		case 3:// 加入交易员
			map = new LinkedHashMap<String, String>();
			map.put("lang", lang);
			try {
				url = httputil.getloadUrl(
						"/faqs/join",
						map, "UTF-8");
				wv_problem.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_problem_title.setText(getResources().getString(R.string.JoininTrader));
			break;
		case 4://跟随交易
			map = new LinkedHashMap<String, String>();
			map.put("lang", lang);
			try {
				url = httputil.getloadUrl(
						"/faqs/follow",
						map, "UTF-8");
				wv_problem.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_problem_title.setText(getResources().getString(R.string.faqsFollowTradeLabelText));
			break;
		case 5://费用收取
			map = new LinkedHashMap<String, String>();
			map.put("lang", lang);
			try {
				url = httputil.getloadUrl(
						"/faqs/fee",
						map, "UTF-8");
				wv_problem.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_problem_title.setText(getResources().getString(R.string.faqsPaymentLabelText));
			break;
		case 6:// 进入策略交易的风险
			map = new LinkedHashMap<String, String>();
			map.put("lang", lang);
			try {
				url = httputil.getloadUrl(
						"/faqs/risk",
						map, "UTF-8");
				wv_problem.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_problem_title.setText(getResources().getString(R.string.riskEnterLabelText));
			break;
		case 7:// 分销
			map = new LinkedHashMap<String, String>();
			map.put("lang", lang);
			try {
				url = httputil.getloadUrl(
						"/faqs/fenxiao",
						map, "UTF-8");
				wv_problem.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_problem_title.setText(getResources().getString(R.string.faqsAffiliatesLabelText));
			break;
		case 8://什么是Hitrader
			map = new LinkedHashMap<String, String>();
			map.put("lang", lang);
			try {
				url = httputil.getloadUrl(
						"/faqs/alnevio",
						map, "UTF-8");
				wv_problem.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_problem_title.setText(getResources().getString(R.string.faqsWhatAlnevioLabelText));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_problem_exit:
			finishAcToRight();
			break;
		default:
			break;
		}
	}

	/**
	 * Back is consumed here by returning true, so the screen closes through finishAcToRight
	 * instead of the default back handling. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAcToRight();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is paired with the call in onPause, so the helper is told 1 on every resume and 2
		// on every pause.
		mengStatistics.setYoMengStatistics(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mengStatistics.setYoMengStatistics(2);
	}
}
