/*
 * Stand-in for Twitter's TweetComposer (the Twitter Kit is not served by Maven Central, and Twitter
 * can't be reached from here): the composer hands the tweet's text and link to the system's share
 * sheet (ACTION_SEND), where the user picks the app that posts it. The image is not handed on: a
 * file:// Uri may not leave the app on current Android.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

	public static class Builder {
		private final Context context;
		private String text;
		private URL url;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder url(URL url) {
			this.url = url;
			return this;
		}

		public Builder image(Uri imageUri) {
			return this;
		}

		public void show() {
			StringBuilder tweet = new StringBuilder(text == null ? "" : text);
			if (url != null) {
				tweet.append(tweet.length() == 0 ? "" : " ").append(url.toString());
			}
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, tweet.toString());
			// Twitter's composer opens the Twitter app, or a browser, rather than a chooser.
			Intent chooser = Intent.createChooser(send, null);
			if (!(context instanceof Activity)) {
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(chooser);
		}
	}
}
