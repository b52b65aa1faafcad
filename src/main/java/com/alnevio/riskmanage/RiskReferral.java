/*
 * An activity that shows the risk notice page from "/Adapter/riskt" in a web view, with an offline
 * block and a refresh button. All loading goes through its handler: -1 loads the page with the
 * stored language, -4 shows the web view and then posts -1, and -5 shows the offline block. Cancel
 * closes the activity with the slide-right transition.
 */
package com.alnevio.riskmanage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.InternetUtil;
import com.alnevio.util.SharePreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**风险管理之关于风险提示*/
public class RiskReferral extends BaseActivity implements View.OnClickListener{
	private TextView tv_riskreferral_cancel;
	private RelativeLayout include_riskmanage;
	private WebView wv_reskmanage_setthree;
	private Message message;
	private SharePreferencesUtil preferencesUtil;
	/**
	 * Built along with the activity, so it is bound to the looper of the thread creating it, and
	 * handled messages run there.
	 */
	private MyHandler handler = new MyHandler();
	private HttpUtil httpUtil = ImApplication.getClient();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);}
		setContentView(R.layout.view_riskmanage_setthree);
		preferencesUtil=new SharePreferencesUtil(this);
		tv_riskreferral_cancel=(TextView) findViewById(R.id.tv_riskreferral_cancel);
		tv_riskreferral_cancel.setOnClickListener(this);
		wv_reskmanage_setthree=(WebView) findViewById(R.id.wv_reskmanage_setthree);
		include_riskmanage=(RelativeLayout) findViewById(R.id.include_riskmanage);
		findViewById(R.id.tv_nointernet_refresh).setOnClickListener(this);
		// The load is posted as -1 instead of run inline, so it runs after onCreate returns.
		if(InternetUtil.hasNet(this)){sendMsg(-1);
			include_riskmanage.setVisibility(View.GONE);
			wv_reskmanage_setthree.setVisibility(View.VISIBLE);
		}else{include_riskmanage.setVisibility(View.VISIBLE);
			wv_reskmanage_setthree.setVisibility(View.GONE);}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Refresh posts -4 without checking the network again, so it always switches to the web
		// view and reloads.
		case R.id.tv_nointernet_refresh:sendMsg(-4);break;
		case R.id.tv_riskreferral_cancel:this.finishAcToRight();break;
		default:break;}
	}
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case -5:include_riskmanage.setVisibility(View.VISIBLE);
				wv_reskmanage_setthree.setVisibility(View.GONE);break;
			case -4:include_riskmanage.setVisibility(View.GONE);
				wv_reskmanage_setthree.setVisibility(View.VISIBLE);sendMsg(-1);break;
			case -1:
				Map<String,String> params=new LinkedHashMap<String,String>();
				params.put("lang", preferencesUtil.get("User_Language"));
				try{
					// If building the URL throws, the error is printed and the web view keeps its
					// previous content.
					String url=httpUtil.getloadUrl("/Adapter/riskt",params,"UTF-8");
					wv_reskmanage_setthree.loadUrl(url);
				} catch(Exception e){e.printStackTrace();}break;
			default:break;
			}
		}
	}
	/**
	 * A new Message each call; what holds the code read by handleMessage.
	 */
	private void sendMsg(int messgae2) {
		message=new Message();
		message.what=messgae2;
		handler.sendMessage(message);
	}
}
