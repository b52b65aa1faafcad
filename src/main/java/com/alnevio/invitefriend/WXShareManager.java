package com.alnevio.invitefriend;

import android.content.Context;

/**
 * 微信分享: 交给微信的系统分享页面 (没有微信 SDK)
 */
public class WXShareManager {
	private static WXShareManager instance;
	private ShareUtil shareUtil;

	private WXShareManager(Context context) {
		shareUtil = new ShareUtil(context);
	}

	public static WXShareManager getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton holds no activity. Later
			// contexts are ignored.
			instance = new WXShareManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @param scene 0 好友, 1 朋友圈
	 * @param kind 1 钱包页面 (url), 2 邀请好友
	 */
	public void shareWeixin(int type, int scene, int kind, String url) {
		// type is unused. kind is passed as ShareUtil's type, so only kind 1 shares url.
		shareUtil.send("com.tencent.mm", scene == 1 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : null, kind, url);
	}
}
