/*
 * Builds the invite-friend screen as a view hosted by a SlidingActivity: it applies the stored
 * language to the app resources, inflates a list of sharing channels and reacts to taps on them.
 * The label of the tapped row selects the channel. Facebook and VK start their own activities,
 * Twitter and WeChat use their SDK helpers, and the remaining channels go through ShareSDK with
 * this object as the result listener. ShareSDK results are packed into Messages and handed through
 * UIHandler to handleMessage. The SlidingActivity constructor is the one that sets
 * slidingActivity, which initialize reads throughout.
 */
package com.alnevio.invitefriend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.kakao.talk.KakaoTalk;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;
import com.mob.tools.utils.UIHandler;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class InviteFriend extends RelativeLayout implements AdapterView.OnItemClickListener,
		View.OnClickListener ,Handler.Callback, PlatformActionListener{
	private SlidingActivity slidingActivity;
	private String[] friend_way = new String[] {};
	/**
	 * Icon arrays run parallel to the labels of R.array.friend_way: the adapter takes icon i for
	 * label i, so each needs at least as many entries as there are labels in the language it
	 * serves; this 7-entry array is used for language "1", the 9-entry one below for all others.
	 */
	private int[] friend_icon = new int[]
			{ R.drawable.friendfacebook, R.drawable.friendwx,
					R.drawable.friendcircle, R.drawable.friendwb,
					R.drawable.friendqq, R.drawable.friendmail,
					R.drawable.friendnotemessage };
	private int[] friend_icon_english = new int[]
			{ R.drawable.friendfacebook, R.drawable.friendtwitte,
					R.drawable.friendwx, R.drawable.friendcircle,
					R.drawable.line,R.drawable.kakaotalk,
					R.drawable.vk,R.drawable.friendmail,
					R.drawable.friendnotemessage };
	private View rootView;
	private ListView lv_invitefriend;
	private RelativeLayout rl_invitefriend_exit;	//返回按钮
	private InviteFriendAdapter adapter;
	private SharePreferencesUtil preferencesUtil;
	private String lang;
	private ShareUtil shareUtil;
	private WXShareManager wxShareManager;
	private SinaWeibo.ShareParams Params;
	private Platform platform;

	public InviteFriend(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context);
	}

	public InviteFriend(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initialize(context);
	}

	/**
	 * friend_way is loaded before initialize because the adapter built there is given it;
	 * initialize works from slidingActivity, not from its context argument, which is null here.
	 */
	public InviteFriend(SlidingActivity activity) {
		super(activity.getBaseContext());
		slidingActivity = activity;
		friend_way = getResources()
				.getStringArray(R.array.friend_way);
		this.initialize(null);
	}

	@SuppressLint("InlinedApi")
	public void initialize(Context context) {
		SlidingMenuFragment.refreshType = 6;
		// FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19), so older versions skip it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			Window window = slidingActivity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		preferencesUtil = new SharePreferencesUtil(slidingActivity);
		shareUtil = new ShareUtil(slidingActivity);
		// lang must be non-null because equals is called on it below.
		lang = preferencesUtil.get("User_Language");	//获取当前的语言类型
		//设置软件界面语言
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// "0" selects English, "1" simplified Chinese and "2" traditional Chinese; other values
		// keep the current locale. The configuration is updated before inflating so the layout's
		// strings resolve in that language.
		if (lang.equals("0")) {
			configuration.locale = Locale.ENGLISH;
		}else if (lang.equals("1")) {
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		}else if (lang.equals("2")) {
			configuration.locale = Locale.TRADITIONAL_CHINESE;
		}
		resources.updateConfiguration(configuration, dm);
		// Passing this as root attaches the layout as this view's child, so the findViewById calls
		// below search inside it.
		rootView = inflate(slidingActivity.getBaseContext(),
				R.layout.view_invitefriend, this);
		lv_invitefriend = (ListView) findViewById(
				R.id.lv_invitefriend);
		rl_invitefriend_exit = (RelativeLayout) findViewById(
				R.id.rl_invitefriend_exit);
		
		rl_invitefriend_exit.setOnClickListener(this);
		lv_invitefriend.setOnItemClickListener(this);
		if (lang.equals("1")) {
			adapter = new InviteFriendAdapter(
					slidingActivity, friend_way, friend_icon);
		} else {
			adapter = new InviteFriendAdapter(
					slidingActivity, friend_way, friend_icon_english);
		}
		
		lv_invitefriend.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row's text, not its position, picks the channel, so every label in
		// R.array.friend_way must equal one of the literals below; the literals are all distinct,
		// so at most one branch runs, and an unmatched label does nothing.
		String str = friend_way[position];
		if (str.equals("Facebook")) {
			 Intent intent=new Intent() ;
			 intent.setClass(slidingActivity, FaceBookShareManager.class);
			 // NEW_TASK is needed because getContext() is the activity's base context, not an
			 // Activity.
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		     this.getContext().startActivity(intent);
  			 AnimationUtil.AnimationPushToLeft(slidingActivity);
		}
		if (str.equals("Twitter")) {
			// getImage1 gives a local file path that becomes a file Uri for the composer; if
			// getUrl's value is not a valid URL, the MalformedURLException keeps the composer from
			// opening and only its trace is printed.
			File myImageFile = new File(shareUtil.getImage1());
			Uri myImageUri = Uri.fromFile(myImageFile);
			try {
				TweetComposer.Builder builder = new TweetComposer.Builder(slidingActivity)
						.text(shareUtil.getTitle())
						.url(new URL(shareUtil.getUrl()))
						.image(myImageUri);
				builder.show();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		if (str.equals("微信") || str.equals("Wechat")) {
			wxShareManager = WXShareManager.getInstance(slidingActivity);
			// The chat and Moments calls differ only in the second argument.
			wxShareManager.shareWeixin(1, 0, 2, "");
		}
		if (str.equals("朋友圈") || str.equals("Wechat Moments")) {
			wxShareManager = WXShareManager.getInstance(slidingActivity);
			wxShareManager.shareWeixin(1, 1, 2, "");
		}
		//QQ空间
		if (str.equals("QQ空间")) {
			// SinaWeibo.ShareParams serves as the parameter object for every ShareSDK platform
			// here, and each branch fills its own subset of fields.
			Params = new SinaWeibo.ShareParams();
			Params.setTitle(shareUtil.getTitle());
			Params.setTitleUrl(shareUtil.getUrl());
			Params.setImageUrl(shareUtil.getImageUrl());
			Params.setText(shareUtil.getText());
			platform = ShareSDK.getPlatform(slidingActivity,
					QZone.NAME);
			// Registering this makes ShareSDK report the outcome to onComplete, onError or
			// onCancel.
			platform.setPlatformActionListener(this); 
			platform.share(Params);
		}
		//line分享
		if (str.equals("Line")) {
			Params = new SinaWeibo.ShareParams();
			// Text and link are split by a newline, e.g. text "Join" and url "u" give "Join\nu";
			// the SMS and Weibo branches join them with nothing in between.
			Params.setText(shareUtil.getText() + "\n" + shareUtil.getUrl());
			platform = ShareSDK.getPlatform(slidingActivity,
					Line.NAME);
			platform.setPlatformActionListener(this);
			platform.share(Params);
		}
		//KaKaoTalk分享
		if (str.equals("KaKaoTalk")) {
			Params = new SinaWeibo.ShareParams();
			Params.setText(shareUtil.getText() + "\n" + shareUtil.getUrl());
			platform = ShareSDK.getPlatform(slidingActivity,
					KakaoTalk.NAME);
			platform.setPlatformActionListener(this);
			platform.share(Params);
		}
		//VK分享
		if (str.equals("VKontakte")){
			 Intent intent=new Intent() ;
			 intent.setClass(slidingActivity, VkShareManager.class);
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		     this.getContext().startActivity(intent);
  			 AnimationUtil.AnimationPushToLeft(slidingActivity);
		}
		//邮件
		if (str.equals("邮件") || str.equals("Email") || str.equals("郵件")) {
			Params = new SinaWeibo.ShareParams();
			Params.setTitle(shareUtil.getTitle());
			Params.setText(shareUtil.getText() + "\n" + shareUtil.getUrl());
			Params.setTitleUrl(shareUtil.getUrl());
			platform = ShareSDK.getPlatform(slidingActivity, Email.NAME);
			platform.setPlatformActionListener(this);
			platform.share(Params);
		}
		//短信
		if (str.equals("短信") || str.equals("SMS")) {
			Params = new SinaWeibo.ShareParams();
			Params.setText(shareUtil.getText() + shareUtil.getUrl());
			platform = ShareSDK.getPlatform(slidingActivity,
					ShortMessage.NAME);
			platform.setPlatformActionListener(this); 
			platform.share(Params);
		}
		//微博分享
		if (str.equals("微博")) {
			Params = new SinaWeibo.ShareParams();
			Params.setText(shareUtil.getText() + shareUtil.getUrl());
			Params.setImageUrl(shareUtil.urlImage());
			platform = ShareSDK.getPlatform(slidingActivity, SinaWeibo.NAME);
			platform.setPlatformActionListener(this); 
			platform.share(Params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_invitefriend_exit:
			// The exit button calls openPane on the host activity; other ids are ignored.
			slidingActivity.openPane();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// The callbacks encode the outcome in arg1 (1 complete, 2 error, 3 cancel), put the action
		// in arg2 and the platform, or on error the Throwable, in obj, then pass the Message to
		// handleMessage through UIHandler.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as not handled by this callback.
		return false;
	}
}
