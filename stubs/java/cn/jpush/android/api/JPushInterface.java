/*
 * Stand-in for JPush's JPushInterface (the JPush Android SDK is not served by Maven Central as a
 * jar, and its push servers can't be reached from here). No push connection is made and nothing is
 * sent: the activity lifecycle calls do nothing, and the registration id is a random id made once
 * per install and kept in this app's preferences, so it stays the same until the app's data is
 * cleared. The intent action and extra names are the ones the push receiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	/** The broadcast action of a push notification that the user opened. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** The extra holding a push's custom fields as a JSON string. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_ID = "registration_id";

	/**
	 * Empty here; in JPush this and onPause report the activity for its usage statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** This install's registration id. */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
