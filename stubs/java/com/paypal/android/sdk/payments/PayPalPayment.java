/*
 * Stand-in for the PayPal Android SDK's PayPalPayment (served by Maven Central only as an .aar,
 * which this build's classpath can't take): what the app asks the user to pay.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayPalPayment implements Parcelable {
	/** Pay at once (the other intents of the real SDK are not used by the app). */
	public static final String PAYMENT_INTENT_SALE = "sale";

	private final BigDecimal amount;
	private final String currencyCode;
	private final String shortDescription;
	private final String paymentIntent;

	public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.shortDescription = shortDescription;
		this.paymentIntent = paymentIntent;
	}

	/** Whether the payment can be put to the user at all: a positive amount in a named currency. */
	boolean isProcessable() {
		// The short description is not checked here; the SDK also requires a non-empty one.
		return amount != null && amount.signum() > 0 && currencyCode != null && currencyCode.length() == 3
				&& paymentIntent != null;
	}

	String getPaymentIntent() {
		return paymentIntent;
	}

	/** {"amount", "currency_code", "short_description", "intent"}. */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("amount", amount == null ? null : amount.toPlainString());
			json.put("currency_code", currencyCode);
			json.put("short_description", shortDescription);
			json.put("intent", paymentIntent);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(amount == null ? null : amount.toPlainString());
		out.writeString(currencyCode);
		out.writeString(shortDescription);
		out.writeString(paymentIntent);
	}

	public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
		@Override
		public PayPalPayment createFromParcel(Parcel in) {
			String amount = in.readString();
			return new PayPalPayment(amount == null ? null : new BigDecimal(amount), in.readString(),
					in.readString(), in.readString());
		}

		@Override
		public PayPalPayment[] newArray(int size) {
			return new PayPalPayment[size];
		}
	};
}
