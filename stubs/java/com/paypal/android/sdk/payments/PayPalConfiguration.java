/*
 * Stand-in for the PayPal Android SDK's PayPalConfiguration (served by Maven Central only as an
 * .aar, which this build's classpath can't take; PayPal can't be reached from here anyway): the
 * merchant settings the app hands to PaymentActivity.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayPalConfiguration implements Parcelable {
	/**
	 * Only production is named here; the SDK also names sandbox and mock (no network)
	 * environments.
	 */
	public static final String ENVIRONMENT_PRODUCTION = "live";

	private String environment = ENVIRONMENT_PRODUCTION;
	private String clientId;
	private boolean acceptCreditCards = true;

	public PayPalConfiguration() {
	}

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public PayPalConfiguration acceptCreditCards(boolean accept) {
		this.acceptCreditCards = accept;
		return this;
	}

	String getEnvironment() {
		return environment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(environment);
		out.writeString(clientId);
		out.writeInt(acceptCreditCards ? 1 : 0);
	}

	public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
		@Override
		public PayPalConfiguration createFromParcel(Parcel in) {
			return new PayPalConfiguration().environment(in.readString()).clientId(in.readString())
					.acceptCreditCards(in.readInt() != 0);
		}

		@Override
		public PayPalConfiguration[] newArray(int size) {
			return new PayPalConfiguration[size];
		}
	};
}
