/*
 * Stand-in for Google Play's in-app billing service (the Play Store is not on this host). Billing
 * stand-in: it sells nothing and answers unpaid. With no product on sale, getSkuDetails and
 * getBuyIntent answer BILLING_UNAVAILABLE (3) and consumePurchase answers ITEM_NOT_OWNED (8), so
 * nothing counts as bought. Only a test's own call to setPurchase puts a product on sale: then
 * getSkuDetails lists it, getBuyIntent answers OK with a BUY_INTENT whose intent carries what the Play
 * purchase screen would hand back (RESPONSE_CODE 0, INAPP_PURCHASE_DATA with a new purchaseToken,
 * INAPP_DATA_SIGNATURE), and that token can be consumed once.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Service {
	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Products on sale: sku -> its details JSON (productId, type, price, price_currency_code, price_amount_micros). */
	private static final Map<String, JSONObject> onSale = new HashMap<String, JSONObject>();
	/** Purchase tokens bought and not yet consumed. */
	private static final Set<String> owned = new HashSet<String>();

	/** For tests only: puts sku on sale at price (display text), currency and price in micros. */
	public static synchronized void setPurchase(String sku, String price, String currencyCode, long priceMicros) {
		JSONObject details = new JSONObject();
		try {
			details.put("productId", sku);
			details.put("type", "inapp");
			details.put("price", price);
			details.put("price_currency_code", currencyCode);
			details.put("price_amount_micros", String.valueOf(priceMicros));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		onSale.put(sku, details);
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle answer = new Bundle();
			ArrayList<String> details = new ArrayList<String>();
			synchronized (InAppBillingService.class) {
				ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
				for (int i = 0; skus != null && i < skus.size(); i++) {
					if (onSale.containsKey(skus.get(i))) {
						details.add(onSale.get(skus.get(i)).toString());
					}
				}
				// With nothing on sale this answers BILLING_UNAVAILABLE, where Google Play answers
				// OK with an empty DETAILS_LIST.
				if (onSale.isEmpty()) {
					answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
					return answer;
				}
			}
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle answer = new Bundle();
			String token = UUID.randomUUID().toString();
			synchronized (InAppBillingService.class) {
				if (!onSale.containsKey(sku)) {
					answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
					return answer;
				}
				owned.add(token);
			}
			JSONObject purchase = new JSONObject();
			try {
				purchase.put("orderId", "GPA." + token);
				purchase.put("packageName", packageName);
				purchase.put("productId", sku);
				purchase.put("purchaseTime", System.currentTimeMillis());
				purchase.put("purchaseState", 0);
				purchase.put("developerPayload", developerPayload);
				purchase.put("purchaseToken", token);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			Intent result = new Intent("com.android.vending.billing.PURCHASE");
			result.putExtra("RESPONSE_CODE", RESULT_OK);
			result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
			// Empty here; Google Play gives a Base64 RSA signature of the purchase data.
			result.putExtra("INAPP_DATA_SIGNATURE", "");
			answer.putInt("RESPONSE_CODE", RESULT_OK);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, token.hashCode(),
					result, PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (InAppBillingService.class) {
				return owned.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
