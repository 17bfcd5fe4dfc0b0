/* Stand-in for the Play Store in-app billing service (stubs/, see README). */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The store's binder and its purchase screen. The purchase answers unpaid (RESPONSE_CODE 1);
 * only a test may set it paid.
 */
public class StoreStandIn extends IInAppBillingService.Stub {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	static boolean paid = false;
	private Context context;

	public StoreStandIn(Context context) {
		this.context = context;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent purchase = new Intent(ACTION_PURCHASE).setPackage("com.android.vending").putExtra("sku", sku);
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/** What the purchase screen hands back to the app. */
	public static Intent purchaseAnswer() {
		return new Intent().putExtra("RESPONSE_CODE", paid ? 0 : 1);
	}
}
