/*
 * Stand-in for ShareSDK's entry class (ShareSDK is not served by Maven Central): hands out the
 * platforms by name and keeps the record of what their shares would have posted.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {
	private static final List<String> shared = new ArrayList<String>();

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	static synchronized void record(String post) {
		shared.add(post);
	}

	/** Every share made so far, oldest first, as "PlatformName: title=… titleUrl=… text=… imageUrl=…". */
	public static synchronized List<String> getShared() {
		return new ArrayList<String>(shared);
	}
}
