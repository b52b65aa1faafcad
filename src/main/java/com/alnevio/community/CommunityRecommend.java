/*
 * Shows a membership introduction page in a WebView, loaded from the URL that HttpUtil builds for
 * /Adapter/communityintro with the user's language. Two buttons lead on: a recharge button opens
 * WalletPayPal with type_space 3, and a buy-premium button opens WalletBuyMember with type 2 and
 * type_space 7. A "CommunityRecommend" broadcast finishes the screen.
 */
package com.alnevio.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;
import com.alnevio.wallet.WalletBuyMember;
import com.alnevio.wallet.WalletPayPal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 加入会员
 */
public class CommunityRecommend extends BaseActivity implements View.OnClickListener{
	private WebView wv_communityrecommend;
	private String lang;
	private HttpUtil httputil = ImApplication.getClient();
	private  SharePreferencesUtil preferencecesUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_joincommunity_recommend);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 19) 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		preferencecesUtil = new SharePreferencesUtil(CommunityRecommend.this);
		// The stored language is the only parameter sent with the intro page request.
		lang = preferencecesUtil.get("User_Language");
		initViews();
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("lang", lang);
		try {
			// If the URL cannot be built, the exception is only printed and the WebView stays
			// empty.
			String url = httputil.getloadUrl("/Adapter/communityintro", map, "UTF-8");
			wv_communityrecommend.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	private void initViews(){
		findViewById(R.id.ll_joincommunity_recommend_exit).setOnClickListener(this);
		findViewById(R.id.tv_joincommunity_recommend_into_czpthy).setOnClickListener(this);
		findViewById(R.id.tv_joincommunity_recommend_into_gmgjhy).setOnClickListener(this);
		wv_communityrecommend = (WebView)findViewById(R.id.wv_communityrecommend);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_joincommunity_recommend_exit:
			finishAcToRight();
			break;
		case R.id.tv_joincommunity_recommend_into_czpthy://充值
			Bundle bundle = new Bundle();
			// type_space 3 tells WalletPayPal which entry point opened it.
			bundle.putInt("type_space", 3);
			startAcToLeft(WalletPayPal.class,bundle);
			break;
		case R.id.tv_joincommunity_recommend_into_gmgjhy://购买高级会员
			Intent intent = new Intent();
			intent.setClass(CommunityRecommend.this, WalletBuyMember.class);
			// Both extras are read by WalletBuyMember to tell which membership and entry point
			// apply.
			intent.putExtra("type", 2);
			intent.putExtra("type_space", 7);
			startActivity(intent);
			// Started with a plain startActivity, so the left-push transition is applied here by
			// hand.
			AnimationUtil.AnimationPushToLeft(CommunityRecommend.this);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CommunityRecommend");
		// Registered in onResume and unregistered in onDestroy; any broadcast with this action
		// finishes the screen, so other screens can close it when membership changes.
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
