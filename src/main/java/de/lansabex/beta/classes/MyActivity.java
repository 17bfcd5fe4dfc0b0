/*
 * Gives every screen its shared behavior: a navigation list that maps positions to screens, a wait
 * dialog, and server requests run as background tasks whose replies are funneled into doResult.
 * Subclasses override doResult to handle their replies and rely on this class for the failure
 * check. onActivityResult records a completed purchase in local storage. Small static and instance
 * helpers cover hashing, email checks, connectivity, location, images, preferences and sound.
 */
package de.lansabex.beta.classes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;

import de.lansabex.beta.Act_Billing;
import de.lansabex.beta.Act_Help;
import de.lansabex.beta.Act_Historie;
import de.lansabex.beta.Act_IngredientsControl;
import de.lansabex.beta.Act_Main;
import de.lansabex.beta.Act_Scan;
import de.lansabex.beta.Act_Settings;
import de.lansabex.beta.Act_aCard;
import de.lansabex.beta.R;
import de.lansabex.beta.dialog.Dialog_Ok;
import de.lansabex.beta.dialog.Dialog_YesNo;
import de.lansabex.beta.interfaces.DownloadCompleteListener;
import de.lansabex.beta.interfaces.OnMeldungYesClicked;
import de.lansabex.beta.interfaces.OnNavItemListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of every screen: navigation, the wait dialog, server requests, preferences and the
 * purchase result.
 */
public class MyActivity extends FragmentActivity implements OnMeldungYesClicked {
	/**
	 * Set by launchRingDialog; doResult dismisses it only when a reply has failed.
	 */
	protected ProgressDialog pd;
	/** true while a server reply is awaited */
	protected boolean fin = false;
	protected IInAppBillingService mService;
	protected ServiceConnection mServiceConn;

	/**
	 * Empty here, so a screen that does not override it gets no extra setup.
	 */
	protected void init() {
	}

	/**
	 * Binds the navigation list of the current layout, if it has one, with a listener of its own,
	 * so that a screen's own list keeps its handler.
	 */
	protected void init_Nav() {
		// findViewById returns null when the current layout has no navigation list, so screens
		// without one are skipped.
		ListView nav = (ListView) findViewById(R.id.nav_list);
		if (nav != null) {
			nav.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.nav_items)));
			nav.setOnItemClickListener(new OnNavItemListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions start at 0 and screen ids at 1. Example: the third entry
					// (position 2) calls doIntent(3) and opens Act_IngredientsControl, as long as
					// nav_items lists the screens in that order.
					doIntent(position + 1);
				}
			});
		}
	}

	/**
	 * 1 main, 2 history, 3 ingredient lists, 4 language card, 5 settings, 6 subscription, 7 help,
	 * 8 scan; any other id does nothing. A scan always starts from Act_Main, which receives its
	 * result.
	 */
	public void doIntent(int act) {
		// Stays null for 8 and for unknown ids, so in those cases the final startActivity does
		// nothing.
		Class<?> target = null;
		switch (act) {
			case 1: target = Act_Main.class; break;
			case 2: target = Act_Historie.class; break;
			case 3: target = Act_IngredientsControl.class; break;
			case 4: target = Act_aCard.class; break;
			case 5: target = Act_Settings.class; break;
			case 6: target = Act_Billing.class; break;
			case 7: target = Act_Help.class; break;
			case 8:
				if (this instanceof Act_Main) {
					// Request code 1 keeps the scan result apart from the purchase reply, which
					// uses 5001.
					startActivityForResult(new Intent(this, Act_Scan.class), 1);
				} else {
					Intent intent = new Intent(this, Act_Main.class);
					intent.putExtra("act", 8);
					// CLEAR_TOP reuses an Act_Main already in the back stack and closes the
					// screens above it instead of stacking a new one; the extra act=8 carries the
					// scan request to it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
		}
		if (target != null) {
			startActivity(new Intent(this, target));
		}
	}

	public boolean setMenu() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When setMenu returns false the screen has no options menu; otherwise the platform
		// default decides.
		return setMenu() && super.onCreateOptionsMenu(menu);
	}

	protected void launchRingDialog(String title, String msg) {
		// The two true flags make the dialog indeterminate and cancelable by the user.
		pd = ProgressDialog.show(this, title, msg, true, true);
	}

	protected void doDownload(Communication con) {
		// Each call builds a new Download, because an AsyncTask can run only once; the reply goes
		// through doResult, and so reaches a subclass override.
		new Download(new DownloadCompleteListener() {
			@Override
			public void onDownloadComplete(String result) {
				doResult(result);
			}
		}).execute(con);
	}

	/** Runs after each screen's own handling of a reply; tells the user when the server failed. */
	protected void doResult(String result) {
		// Cleared before the reply is checked, so a failed reply does not block the next request.
		fin = false;
		JsonAnalieser any = new JsonAnalieser(result);
		// A reply that fails check, or that carries err "timeout", counts as failed: the wait
		// dialog closes and a warning shows. The || means err is read only from a reply that
		// passed check.
		if (!any.check() || any.getValue("err").equals("timeout")) {
			if (pd != null) {
				pd.dismiss();
			}
			new Dialog_Ok(this, getString(R.string.warn), getString(R.string.general_err_timeout));
		}
	}

	/** Offers the store page when the reply names a newer version of the app. */
	protected void doResultCheckUpdates(JsonAnalieser any) {
		String update = any.getValue("update");
		// An empty value means the server sent no update information. Example: an installed "1.2"
		// with update "1.3" offers the store page, but an update of "1.2" does not.
		if (!update.equals("") && !update.equals(getVersionName())) {
			// Passing this as the listener sends the Yes answer to onMeldungYesClicked.
			new Dialog_YesNo(this, getString(R.string.general_update_title), replaceResource(R.string.general_update_text, update), null, this);
		}
	}

	@Override
	public void onMeldungYesClicked(Integer i_CallerId) {
		// The market: URI opens the store app's page for this package.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5001: the store's answer to Act_Billing's purchase, RESPONSE_CODE 0 when it was paid
		if (requestCode == 5001 && data != null && data.getIntExtra("RESPONSE_CODE", 1) == 0) {
			// A reply without RESPONSE_CODE gets the default 1 above and so never reaches this
			// line; premium is stored as the string "1".
			new SqlStorage(this).setValue("premium", "1");
		}
	}

	public String getID() {
		return new SqlStorage(this).getValue("id");
	}

	public String getVersionName() {
		try {
			// Returns the manifest versionName, or "" when the package cannot be found.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String MD5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, so the
			// result always has 32 characters. The & 0xff turns a negative byte such as -1 into
			// 255, giving "ff".
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected; it is rethrown
			// unchecked so callers need no catch.
			throw new IllegalStateException(e);
		}
	}

	public static boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static long[] intToLong(int[] values) {
		// Widens each value in order; an empty array gives an empty array.
		long[] result = new long[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = values[i];
		}
		return result;
	}

	public boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return info != null && info.isConnected();
	}

	/** The newest last known fix of GPS and network, or null without one. */
	public Position getLastBestLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// Both providers are asked, and the most recent fix wins, not the most accurate. Example:
		// a GPS fix from ten minutes ago loses to a network fix from one minute ago.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location loc = lm.getLastKnownLocation(provider);
			if (loc != null && (best == null || loc.getTime() > best.getTime())) {
				best = loc;
			}
		}
		if (best == null) {
			return null;
		}
		Position position = new Position();
		// The coordinates become text such as "52.5,13.4".
		position.setCoordinates(best.getLatitude() + "," + best.getLongitude());
		position.setAccuracy(String.valueOf(best.getAccuracy()));
		return position;
	}

	public String replaceResource(int id, String value) {
		// The resource must hold a format placeholder for the value. Example: "Version %s" with
		// "1.3" gives "Version 1.3".
		return String.format(getString(id), value);
	}

	public void loadImageFromUrl(String url, ImageView view, int defaultRes) {
		new ImageDownloader(this, view, defaultRes).execute(url);
	}

	private SharedPreferences getPreferenceFile() {
		return getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
	}

	public int getPreferenceInt(String key, int def) {
		return getPreferenceFile().getInt(key, def);
	}

	public void savePreferenceInt(String key, int value) {
		// commit writes to storage synchronously before returning.
		getPreferenceFile().edit().putInt(key, value).commit();
	}

	public void playSound(int id) {
		// create returns null when the sound cannot be prepared, and then nothing plays.
		MediaPlayer mp = MediaPlayer.create(this, id);
		if (mp != null) {
			mp.start();
		}
	}
}
