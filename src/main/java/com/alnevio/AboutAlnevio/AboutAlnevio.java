/*
 * Shows a panel with three WebViews, only one visible at a time, each loading a server page chosen
 * by a tab button. The constructor that takes a SlidingActivity stores it, reads the saved
 * language, applies it to the resources' locale, inflates the layout, wires the buttons and opens
 * tab 2. Every tab click goes through initWeb, which builds a URL from a path and the lang value
 * with the shared HttpUtil and loads it into that tab's WebView. All three views use
 * slidingActivity for the loading dialog, and only wv_meiti hands clicked links on to another
 * activity.
 */
package com.alnevio.AboutAlnevio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.set.SettingAboutUsItem;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AboutAlnevio extends RelativeLayout implements View.OnClickListener {
	
	private View rootView;
	private WebView wv_dashiji,wv_abouthitrader,wv_meiti;
	
	private SlidingActivity slidingActivity;
	/**
	 * Rebuilt on each initWeb call with lang as its only entry.
	 */
	private Map<String, String> params;
	private SharePreferencesUtil preferencesUtil;
	/**
	 * lang holds the raw User_Language preference value sent with every load; url holds the last
	 * address built by initWeb.
	 */
	private String lang,url;
	private HttpUtil httputil = ImApplication.getClient();
	
    public AboutAlnevio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public AboutAlnevio(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

    }
	public AboutAlnevio(SlidingActivity slidingActivity) {
		super(slidingActivity.getBaseContext());
		// Must be assigned before initialize(), which uses slidingActivity for preferences,
		// inflation and the loading dialog.
		this.slidingActivity = slidingActivity;
        initialize(null);
	}
    private void initialize(Context context) {
    	// Runs before the inflate below so the layout's strings resolve with the chosen locale,
    	// and before initWeb because it sets lang.
    	initString();
		rootView = inflate(slidingActivity.getBaseContext(), R.layout.view_abouthitrader, this);
		findViewById(R.id.rl_abouthitrader_exit).setOnClickListener(this);
		findViewById(R.id.rb1_abouthitrader).setOnClickListener(this);
		findViewById(R.id.rb2_meitibaodao).setOnClickListener(this);
		findViewById(R.id.rb3_dashiji).setOnClickListener(this);
		
		wv_abouthitrader = (WebView)findViewById(R.id.wv_abouthitrader);
		wv_dashiji = (WebView) findViewById(R.id.wv_dashiji);
		wv_meiti = (WebView) findViewById(R.id.wv_meiti);

		// All three WebViews get the same settings: JavaScript on, plus wide viewport with
		// overview mode so pages are scaled to fit the view width.
		WebSettings settings1 = wv_abouthitrader.getSettings();
        WebSettings settings2 = wv_dashiji.getSettings();
        WebSettings settings3 = wv_meiti.getSettings();
        settings1.setJavaScriptEnabled(true);
        settings1.setUseWideViewPort(true);
        settings1.setLoadWithOverviewMode(true);
        settings2.setJavaScriptEnabled(true);
        settings2.setUseWideViewPort(true);
        settings2.setLoadWithOverviewMode(true);
        settings3.setJavaScriptEnabled(true);
        settings3.setUseWideViewPort(true);
        settings3.setLoadWithOverviewMode(true);
		wv_abouthitrader.setWebViewClient(new WebViewClient(){
			// Returning true without loading blocks every link inside this page, so the view stays
			// on the page loaded by initWeb.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
	    	// The dialog is shown when a page starts and cancelled when it finishes, so each tab
	    	// load is bracketed by it.
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    		slidingActivity.showDialog(1, null, true);
	    		super.onPageStarted(view, url, favicon);
	    	}
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		slidingActivity.cancelDialog(3);
	    		super.onPageFinished(view, url);
	    	}
		});
		// Same handling as wv_abouthitrader: in-page links are blocked and each load shows the
		// dialog.
		wv_dashiji.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    		slidingActivity.showDialog(1, null, true);
	    		super.onPageStarted(view, url, favicon);
	    	}
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		slidingActivity.cancelDialog(3);
	    		super.onPageFinished(view, url);
	    	}
	    });
		wv_meiti.setWebViewClient(new WebViewClient(){
			// Here url is the clicked link, not the field; it is passed with type 7 to
			// SettingAboutUsItem, and returning true keeps this WebView on its page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent1;
				Log.e("url",url);
				intent1=new Intent();
				intent1=new Intent(slidingActivity,SettingAboutUsItem.class);
				intent1.putExtra("type", 7);
				intent1.putExtra("url", url);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				slidingActivity.startActivity(intent1);
				AnimationUtil.AnimationPushToLeft(slidingActivity);
				return true;
			}
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    		slidingActivity.showDialog(1, null, true);
	    		super.onPageStarted(view, url, favicon);
	    	}
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		slidingActivity.cancelDialog(3);
	    		super.onPageFinished(view, url);
	    	}
	    });
		// Tab 2, the /about/media page in wv_meiti, is the one shown first.
		initWeb(2);
    }
	/**
	 * Shows the WebView for index 1, 2 or 3, hides the other two and loads its page; any other
	 * index changes nothing. Each call rebuilds params and reloads, so tapping the current tab
	 * again reloads it. For example, index 3 shows wv_dashiji and loads the URL HttpUtil builds
	 * from /about/dashiji and lang. If building the URL throws, the stack trace is printed and the
	 * shown view gets no new load.
	 */
	private void initWeb(int index) {
	    switch (index) {
			case 1:
				wv_dashiji.setVisibility(View.GONE);
				wv_abouthitrader.setVisibility(View.VISIBLE);
				wv_meiti.setVisibility(View.GONE);
				params = new LinkedHashMap<String, String>();
				params.put("lang", lang);
				try {
					url=httputil.getloadUrl("/about/index", params,"UTF-8");
					wv_abouthitrader.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				wv_dashiji.setVisibility(View.GONE);
				wv_abouthitrader.setVisibility(View.GONE);
				wv_meiti.setVisibility(View.VISIBLE);
				params = new LinkedHashMap<String, String>();
				params.put("lang", lang);
				try {
					url=httputil.getloadUrl("/about/media", params,"UTF-8");
					wv_meiti.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				wv_dashiji.setVisibility(View.VISIBLE);
				wv_abouthitrader.setVisibility(View.GONE);
				wv_meiti.setVisibility(View.GONE);
				params = new LinkedHashMap<String, String>();
				params.put("lang", lang);
				try {
					url=httputil.getloadUrl("/about/dashiji", params,"UTF-8");
					wv_dashiji.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		
	}
	/**
	 * Maps the stored User_Language code to a locale: 0 English, 1 simplified Chinese, 2
	 * traditional Chinese. Any other value keeps the current locale, which is still written back
	 * through updateConfiguration.
	 */
	private void initString() {
    	preferencesUtil = new SharePreferencesUtil(slidingActivity);
    	lang = preferencesUtil.get("User_Language");
    	Resources resources=getResources();
        Configuration config=resources.getConfiguration();
        DisplayMetrics dm=resources.getDisplayMetrics();
        if(lang.equals("0")){
    		config.locale=Locale.ENGLISH;
    	}else if (lang.equals("1")) {
    		config.locale=Locale.SIMPLIFIED_CHINESE;
		}else if (lang.equals("2")) {
    		config.locale=Locale.TRADITIONAL_CHINESE;
		}
    	resources.updateConfiguration(config, dm);
	}
    /**
     * The exit area calls openPane on the host activity; the three tab buttons map to initWeb
     * indexes 2, 1 and 3 as listed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.rl_abouthitrader_exit:
			slidingActivity.openPane();
			break;
		case R.id.rb2_meitibaodao:
			initWeb(2);
			break;
		case R.id.rb1_abouthitrader:
			initWeb(1);
			break;	
		case R.id.rb3_dashiji:
			initWeb(3);
			break;
		default:
			break;
		}
	}
}
