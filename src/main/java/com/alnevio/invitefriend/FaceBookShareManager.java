package com.alnevio.invitefriend;

import android.os.Bundle;

import com.alnevio.util.BaseActivity;

/**
 * Facebook 分享: 交给 Facebook 的系统分享页面 (没有 Facebook SDK). 可带 type 1 与钱包页面 url
 */
public class FaceBookShareManager extends BaseActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// type 0, the default, shares the invite link and ignores url. This screen has no UI of
		// its own and finishes at once.
		new ShareUtil(this).send("com.facebook.katana", null, getIntent().getIntExtra("type", 0),
				getIntent().getStringExtra("url"));
		finish();
	}
}
