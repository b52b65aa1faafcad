/*
 * Stand-in for the PayPal Android SDK's PayPalService (served by Maven Central only as an .aar,
 * which this build's classpath can't take; PayPal can't be reached from here). The real service
 * keeps the SDK's connection to PayPal; the stand-in has none to keep, so it only runs while the
 * app has it started.
 */
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {
	/** The extra that carries the app's PayPalConfiguration. */
	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
