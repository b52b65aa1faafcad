/*
 * Stand-in for ShareSDK's Platform (ShareSDK is not served by Maven Central, and the social
 * networks it posts to can't be reached from here). A share posts nothing: it records what would be
 * posted (ShareSDK.getShared) and then reports completion to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {
	/** The action code that share callbacks carry. */
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Posts nothing and always reports onComplete; ShareSDK itself may report onError or onCancel
	 * instead.
	 */
	public void share(ShareParams params) {
		String post = name + ": " + params;
		ShareSDK.record(post);
		Log.i("ShareSDK", "would post " + post);
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			});
		}
	}

	/** What one share posts. */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		public String toString() {
			return "title=" + title + " titleUrl=" + titleUrl + " text=" + text + " imageUrl=" + imageUrl;
		}
	}
}
