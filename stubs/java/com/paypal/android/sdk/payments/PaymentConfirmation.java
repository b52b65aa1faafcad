/*
 * Stand-in for the PayPal Android SDK's PaymentConfirmation (served by Maven Central only as an
 * .aar, which this build's classpath can't take): what PaymentActivity hands back for a payment
 * that went through. Its JSON is the proof that the app posts to its server:
 * {"response_type": "payment",
 *  "client": {"environment", "platform": "Android", "product_name"},
 *  "response": {"id", "state": "approved", "intent", "create_time"},
 *  "payment": {"amount", "currency_code", "short_description", "intent"}}.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {
	private final String environment;
	private final PayPalPayment payment;
	private final String id;
	private final String createTime;

	PaymentConfirmation(String environment, PayPalPayment payment, String id, String createTime) {
		this.environment = environment;
		this.payment = payment;
		this.id = id;
		this.createTime = createTime;
	}

	public PayPalPayment getPayment() {
		return payment;
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			JSONObject client = new JSONObject();
			client.put("environment", environment);
			client.put("platform", "Android");
			// The SDK gives its own product name and adds paypal_sdk_version; this stub gives a
			// fixed name.
			client.put("product_name", "PayPal payments stand-in");
			JSONObject response = new JSONObject();
			response.put("id", id);
			response.put("state", "approved");
			response.put("intent", payment.getPaymentIntent());
			response.put("create_time", createTime);
			json.put("response_type", "payment");
			json.put("client", client);
			json.put("response", response);
			json.put("payment", payment.toJSONObject());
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
		out.writeString(environment);
		out.writeParcelable(payment, flags);
		out.writeString(id);
		out.writeString(createTime);
	}

	public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
		@Override
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString(),
					(PayPalPayment) in.readParcelable(PayPalPayment.class.getClassLoader()), in.readString(),
					in.readString());
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
