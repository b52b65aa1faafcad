package com.alnevio.invitefriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.alnevio.R;
import com.alnevio.util.FileUtil;
import com.alnevio.util.ImApplication;

/**
 * 分享内容 (标题、文字、链接、图片) 及交给系统分享
 */
public class ShareUtil {
	private Context context;

	public ShareUtil(Context context) {
		this.context = context;
	}

	public String getTitle() {
		return context.getString(R.string.shareEmailtitle);
	}

	public String getText() {
		return context.getString(R.string.kShareContent);
	}

	public String getWalletTitle() {
		return context.getString(R.string.sahrewallet);
	}

	/** 邀请链接, 带上自己的 ID 作为邀请码 (注册时的 uncode) */
	public String getUrl() {
		// When logged in the link gets the user's ID as uncode, e.g. server_address +
		// "/invite?uncode=" + ID. Otherwise it carries no code.
		String url = context.getString(R.string.server_address) + "/invite";
		if (ImApplication.userInfo != null) {
			url += "?uncode=" + ImApplication.userInfo.getAlnevioID();
		}
		return url;
	}

	public String getImageUrl() {
		return context.getString(R.string.server_address) + "/static/shareicon.png";
	}

	public String urlImage() {
		return getImageUrl();
	}

	/** 分享图片的本地文件 */
	public String getImage1() {
		// Decodes the drawable and writes shareicon.jpg into the cache directory on every call.
		return FileUtil.saveFile(BitmapFactory.decodeResource(context.getResources(), R.drawable.shareicon),
				context.getCacheDir().getAbsolutePath(), "shareicon.jpg").getAbsolutePath();
	}

	/**
	 * 交给系统分享: 指定的应用 (pkg, 可指定页面 cls) 在时直接打开, 否则由用户选择.
	 * type 1 分享钱包页面 url, 其他分享邀请链接
	 */
	public void send(String pkg, String cls, int type, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, type == 1 ? getWalletTitle() : getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, type == 1 ? getWalletTitle() + "\n" + url : getText() + "\n" + getUrl());
		// With cls the exact activity is targeted. Without it only the package is fixed, and the
		// system picks its share activity.
		if (cls != null) {
			intent.setClassName(pkg, cls);
		} else {
			intent.setPackage(pkg);
		}
		// If the target app cannot handle the intent, drop the target and let the user choose any
		// app that accepts text/plain.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setComponent(null);
			intent.setPackage(null);
			intent = Intent.createChooser(intent, context.getString(R.string.share_to));
		}
		// context may be the application context, as WXShareManager passes, and starting an
		// activity from it needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
