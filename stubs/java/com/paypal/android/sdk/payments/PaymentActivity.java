/*
 * Stand-in for the PayPal Android SDK's PaymentActivity (served by Maven Central only as an .aar,
 * which this build's classpath can't take; PayPal can't be reached from here). Billing stand-in: it
 * shows nothing and answers at once. A payment is cancelled (RESULT_CANCELED, nothing paid) unless a
 * test's own call to confirmNextPayment() armed it; then it answers RESULT_OK with a
 * PaymentConfirmation of exactly the payment it was given. A payment without a positive amount and a
 * currency answers RESULT_EXTRAS_INVALID.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class PaymentActivity extends Activity {
	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final int RESULT_EXTRAS_INVALID = Activity.RESULT_FIRST_USER + 1;

	private static boolean confirmNext;

	/** For tests only: the next payment this activity is given is confirmed instead of cancelled. */
	public static synchronized void confirmNextPayment() {
		confirmNext = true;
	}

	private static synchronized boolean takeConfirmation() {
		boolean armed = confirmNext;
		confirmNext = false;
		return armed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
		PayPalConfiguration config = getIntent().getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
		if (payment == null || !payment.isProcessable()) {
			setResult(RESULT_EXTRAS_INVALID);
		} else if (takeConfirmation()) {
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			String id = "PAY-" + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
			String environment = config == null ? PayPalConfiguration.ENVIRONMENT_PRODUCTION : config.getEnvironment();
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION,
					new PaymentConfirmation(environment, payment, id, iso.format(new Date()))));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
