/*
 * Shows a purchase screen whose button starts a subscription buy flow through the Play in-app
 * billing service. A click binds to that service, and once it connects a buy intent is requested
 * and launched. When the screen is destroyed, the service is unbound if a connection was made.
 */
package de.lansabex.beta;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.IInAppBillingService;

import de.lansabex.beta.classes.MyActivity;

public class Act_Billing extends MyActivity implements View.OnClickListener {
	private String mPremiumUpgradePrice;
	private Button buy_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getViews();
		init();
	}
	
	private void getViews() {
		setContentView(R.layout.activity_billing);
		buy_button = (Button) findViewById(R.id.buy_button);
	}
	
	@Override
	protected void init() {
		super.init();
		
		buy_button.setOnClickListener(this);
		
		init_Nav();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Each call replaces mServiceConn with a new connection, so onDestroy unbinds only the most
	 * recent one. The purchase itself starts later, inside onServiceConnected, not here.
	 */
	private void callPurchase(final String id, final String typ) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
	 
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// For id "1999" and typ "subs" this hashes getID() followed by "1999subs",
					// tying the payload to getID() and the product.
					String developerPayload = MD5(getID() + id + typ);
					
					// Billing API version 3; the returned bundle carries the PendingIntent under
					// "BUY_INTENT".
					Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), id, typ, developerPayload);
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					startIntentSenderForResult(pendingIntent.getIntentSender(), 5001, new Intent(), 0, 0, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}
		};
	 
		// Explicit intent targeting the Play Store billing service
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// BIND_AUTO_CREATE starts the service if needed; without setPackage, newer Android
		// versions reject the implicit service intent.
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mService is set only after a successful connection and cleared on disconnect, so the
		// unbind is skipped when no service was delivered.
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buy_button) {
			callPurchase("1999","subs");
		}
	}
}
