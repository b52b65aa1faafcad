/*
 * Shows a wallet web page in a WebView and lets the user share that page's link through a bottom
 * menu of social targets. onCreate reads the language setting and share strings, wires the views
 * and loads the page; the loaded address is kept in url so that every share route reuses it.
 * Tapping the share icon opens a Dialog holding a grid whose icon set depends on the language. A
 * tap on the grid matches the item's label and starts an activity, opens a composer, or calls a
 * ShareSDK platform. ShareSDK results return through the listener methods, which repost them as
 * messages to handleMessage.
 */
package com.alnevio.wallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.kakao.talk.KakaoTalk;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.alnevio.R;
import com.alnevio.invitefriend.FaceBookShareManager;
import com.alnevio.invitefriend.ShareUtil;
import com.alnevio.invitefriend.VkShareManager;
import com.alnevio.invitefriend.WXShareManager;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.HttpUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;
import com.mob.tools.utils.UIHandler;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 钱包介绍界面
 */
public class WalletIntroduce extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback,PlatformActionListener {

	private WebView wv_walletintroduce;//浏览器
	private HttpUtil httputil = ImApplication.getClient();
	private String url;//链接地址
	private SharePreferencesUtil preferencesUtil;//键值对
	private ShareUtil shareUtil;//分享封装
	private String lang;//语言参数，1-中文
	private ProgressBar myProgress;
	private GridView mGridView;
	private Dialog dialog;
	private Button mbButton;
	private MyAdapter adapter;
	private WXShareManager wxShareManager;
	/**
	 * Labels loaded in onCreate; a grid position indexes this array and the chosen icon array
	 * together, so both must list targets in the same order.
	 */
	private String[] friend_way = new String[] {};
	private String shareContent;

	/**
	 * Five icons, used when lang is "1".
	 */
	private int[] Zicon = { R.drawable.friendfacebook,
			R.drawable.friendwx, R.drawable.friendcircle,
			R.drawable.friendwb, R.drawable.friendqq };
	/**
	 * Seven icons, used for any other language value.
	 */
	private int[] Eicon = { R.drawable.friendfacebook,
			R.drawable.friendtwitte, R.drawable.friendwx,
			R.drawable.friendcircle,R.drawable.line,R.drawable.kakaotalk,R.drawable.vk};
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_alnevio_walletintroduce);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = WalletIntroduce.this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(WalletIntroduce.this);
		shareUtil = new ShareUtil(WalletIntroduce.this);
		// Read before initViews and WebView because both the page query and the later icon choice
		// depend on it.
		lang = preferencesUtil.get("User_Language");
		wxShareManager = WXShareManager.getInstance(WalletIntroduce.this);
		friend_way = getResources().getStringArray(R.array.friend_way1);
		shareContent = getResources().getString(R.string.kShareContent);
		initViews();
		// Must follow initViews, since it uses the WebView and ProgressBar found there.
		WebView();

	}

	private void initViews() {

		// 返回、分享
		this.findViewById(R.id.ll_walletintroduce_exit).setOnClickListener(this);
		this.findViewById(R.id.iv_walletintroduce_share)
				.setOnClickListener(this);
		myProgress=(ProgressBar) findViewById(R.id.progress);
		wv_walletintroduce = (WebView) findViewById(R.id.wv_walletintroduce);
		
	}

	public void WebView() {

		wv_walletintroduce.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The progress meter disappears when we reach 100%
				if (progress < 100) {
					myProgress.setVisibility(View.VISIBLE);
					myProgress.setProgress(progress);
				} else {
					myProgress.setVisibility(View.GONE);
				}
			}
		});
		wv_walletintroduce.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(WalletIntroduce.this, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}

		});

		// The only query parameter is lang; if getloadUrl throws, url is not assigned and the
		// share handlers get the previous value.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("lang", lang);
		try {
			url = httputil.getloadUrl("/adapter/wallet", map, "UTF-8");
			wv_walletintroduce.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_walletintroduce_exit:
			// 退出
			finishAcToRight();

			break;
		case R.id.iv_walletintroduce_share:
			// 分享

			showBottomMenu();

			break;
		}
	}

	private void showBottomMenu() {
		View view = getLayoutInflater().inflate(R.layout.share_bottommenu,
				null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height places the dialog at the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCancelable(true);
		dialog.show();
		mGridView = (GridView) view.findViewById(R.id.gv_share_bottommrnu);// 获取GridView实例
		// "1" selects the five-icon set; any other value selects the seven-icon set, while the
		// same labels are passed in both cases.
		if (lang.equals("1")) {
			adapter = new MyAdapter(WalletIntroduce.this,
					friend_way, Zicon);// new创建自定义Adapter的实例
									
		} else {
			 adapter = new MyAdapter(WalletIntroduce.this,
					friend_way, Eicon);// new创建自定义Adapter的实例
								
		}

		mGridView.setAdapter(adapter);
		// Grid taps go to this activity's onItemClick.
		mGridView.setOnItemClickListener(this);
		mbButton = (Button) view.findViewById(R.id.btn_share_bottommrnu);
		mbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 判断是否是点击的Facebook
		String way = friend_way[position];
		if (way.equals("Facebook")) {

			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("url", url);
			startAcToLeft(FaceBookShareManager.class, bundle);
		}
		// 判断是否是点击的Twitter
		if (way.equals("Twitter")) {

			// The local image path from ShareUtil is turned into a file Uri for the tweet
			// composer.
			File myImageFile = new File(shareUtil.getImage1());
			Uri myImageUri = Uri.fromFile(myImageFile);
			TweetComposer.Builder builder;
			try {
				// new URL throws MalformedURLException when url is not a valid address, and then
				// the composer is not shown.
				builder = new TweetComposer.Builder(this)
						.text(shareUtil.getWalletTitle())
						.url(new URL(url)).image(myImageUri);
				builder.show();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
		if (way.equals("微信") || way.equals("Wechat")) {
			// The chat and moments calls differ only in their second argument.
			wxShareManager.shareWeixin(1, 0, 1, url);
		}
		if (way.equals("朋友圈") || way.equals("Wechat Moments")) {
			wxShareManager.shareWeixin(1, 1, 1, url);
		}
		if (way.equals("微博")) {
			// SinaWeibo.ShareParams is also used for the QZone, Line and KakaoTalk shares below;
			// Params and platform are fields that each tap overwrites.
			Params = new SinaWeibo.ShareParams();
			Params.setText(shareUtil.getWalletTitle());
			Params.setTitleUrl(url);
			Params.setImageUrl(shareUtil.urlImage());
			platform = ShareSDK.getPlatform(WalletIntroduce.this, SinaWeibo.NAME);
			// The listener is attached before share() is called, so results reach onComplete,
			// onError or onCancel.
			platform.setPlatformActionListener(WalletIntroduce.this); // 设置分享事件回调
			// 执行图文分享
			platform.share(Params);

		}

		if (way.equals("QQ空间")) {
			Params = new SinaWeibo.ShareParams();
			Params.setTitle(shareUtil.getWalletTitle());
			Params.setText("www.wallet-app.example");
			Params.setTitleUrl(url);
			Params.setImageUrl(shareUtil.getImageUrl());
			platform = ShareSDK.getPlatform(WalletIntroduce.this, QZone.NAME);
			platform.setPlatformActionListener(WalletIntroduce.this); // 设置分享事件回调
			// 执行图文分享
			platform.share(Params);
		}

		if (way.equals("Line")) {
			Params = new SinaWeibo.ShareParams();
			// 分享文本
			String text = shareUtil.getText() + "\n" + url;
			Params.setText(text);
			platform = ShareSDK.getPlatform(WalletIntroduce.this,	Line.NAME);
			platform.setPlatformActionListener(WalletIntroduce.this);
			// 执行图文分享
			platform.share(Params);
		}
		if(way.equals("KaKaoTalk")){
			
			
			Params = new SinaWeibo.ShareParams();
			//分享文本
			Params.setText(shareContent);
			//添加连接
			String text = shareUtil.getText() + "\n" + url;
			// This call replaces the text set a few lines above, so the value sent is the
			// ShareUtil text followed by a newline and the link.
			Params.setText(text);
			//选择分享平台
			platform = ShareSDK.getPlatform(WalletIntroduce.this,
					KakaoTalk.NAME);			
			platform.setPlatformActionListener(WalletIntroduce.this);
			// 执行图文分享
			platform.share(Params);
		}
		if(way.equals("VKontakte")){
			new Intent();
			// VK is handled by its own activity, which receives the same type and url extras as
			// the Facebook route.
			Intent i = new Intent(WalletIntroduce.this,
					VkShareManager.class);
			i.putExtra("type", 1);
			i.putExtra("url", url);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i); // 跳转至分享到vk
			AnimationUtil.AnimationPushToLeft(WalletIntroduce.this);
		}
		// Runs after every grid tap, whether or not a branch matched.
		dialog.dismiss();
	}

	/**
	 * Grid cells for the share menu; getCount follows the icon array, so the title array must be
	 * at least as long as it.
	 */
	class MyAdapter extends BaseAdapter

	{

		private String[] title;
		private int[] icon;
		private LayoutInflater  inflater;

		public MyAdapter(Context context,String[] title, int[] icon) {
			inflater= LayoutInflater.from(context);
			this.title = title;
			this.icon = icon;

		}

		@Override
		public int getCount() {
			return icon.length;
		}

		

		@Override
		public Object getItem(int position) {
			return icon[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused, and a new one is inflated only when none is given.
			if (convertView == null) {

				convertView =inflater.inflate(R.layout.share_bottommenu_item, null);

			}
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_sharetitle);// 获取TextView实例
			ImageView iviCon = (ImageView) convertView
					.findViewById(R.id.iv_shareicon);// 获取ImageView

			tvTitle.setText(title[position]);// 为Textview设置文本
			iviCon.setBackgroundResource(icon[position]);// 设置ImageView背景

			return convertView;
		}

	}

	// 变量
		SinaWeibo.ShareParams Params;
		Platform platform;
		/**
		 * Value of what for every share callback message.
		 */
		private static final int MSG_ACTION_CALLBACK = 2;

		// 设置分享监听器--消息反馈
		@Override
		public void onCancel(Platform platform, int action) {
			// arg1 encodes the outcome (1 complete, 2 error, 3 cancel), arg2 carries the action,
			// and obj carries the platform, or the Throwable on error.
			Message msg = new Message();
			msg.what = MSG_ACTION_CALLBACK;
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			// Posting through UIHandler routes the result to handleMessage through this
			// Handler.Callback.
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.what = MSG_ACTION_CALLBACK;
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			t.printStackTrace();
			Message msg = new Message();
			msg.what = MSG_ACTION_CALLBACK;
			msg.arg1 = 2;
			msg.arg2 = action;
			// Unlike the other callbacks, obj holds the Throwable instead of the platform.
			msg.obj = t;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Dispatches on arg1 only; the cancel code 3 matches no case, and false is returned
			// for every message.
			switch (msg.arg1) {
			case 1:
				// 成功
				break;
			case 2:
				// 失败

				break;
			}
			return false;
		}

}
