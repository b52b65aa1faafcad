/*
 * Stand-in for Flurry's FlurryAgent (Flurry Analytics is served by Maven Central only as an .aar,
 * which this build's classpath can't take, and it would report to Flurry's servers). Sessions are
 * started and ended as calls only: nothing is recorded or sent.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
