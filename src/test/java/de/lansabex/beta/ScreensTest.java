/*
 * Checks the history list, help, language card, billing and update-prompt screens against the
 * shared test server. History rows come from SqlStorage entries made by scansInHistory. Billing
 * binds the store intent to StoreStandIn and replays a purchase. Some tests change the time zone
 * and the store's paid flag, and both are put back after each test.
 */
package de.lansabex.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.android.vending.billing.StoreTestAccess;

import de.lansabex.beta.adapter.ListView_aCardLang;
import de.lansabex.beta.classes.HistorieEntry;
import de.lansabex.beta.classes.SqlStorage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ScreensTest extends AppTest {

	/**
	 * Captured per test instance so the after hook can restore the zone that the history test
	 * changes.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void storeUnpaidAndZoneBack() {
		StoreTestAccess.setPaid(false);
		TimeZone.setDefault(zone);
	}

	/** Four older scans, then a newer one a second later. */
	private static void scansInHistory() throws InterruptedException {
		SqlStorage sql = new SqlStorage(RuntimeEnvironment.getApplication());
		String[] results = { "ok", "warn", "no_internet", "not_found" };
		for (int i = 0; i < results.length; i++) {
			sql.insertHistory(new HistorieEntry("400000000000" + i, "Produkt " + i, results[i]));
		}
		// The pause stores the fifth entry at least a second after the others, so it is listed
		// first.
		Thread.sleep(1100);
		sql.insertHistory(new HistorieEntry(ScanTest.SCHOKOLADE, "Vollmilch-Schokolade", "warn"));
	}

	private static View row(ListView list, int position) {
		// Builds a row through the adapter with no recycled view, so rows off screen can be
		// checked too.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void historyListsNewestFirstWithAdSlotAndOpensResult() throws Exception {
		signIn();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		scansInHistory();
		Act_Historie history = start(Act_Historie.class);
		ListView list = (ListView) history.findViewById(R.id.historie_listView);
		assertEquals(5, list.getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals("Vollmilch-Schokolade", ((TextView) newest.findViewById(R.id.historie_name)).getText().toString());
		assertEquals("EAN : " + ScanTest.SCHOKOLADE, ((TextView) newest.findViewById(R.id.historie_ean)).getText().toString());
		assertEquals(string(R.string.talkback_negativ_historie), newest.findViewById(R.id.historie_icon).getContentDescription());
		// The date must be two digits, a dot, two digits, a dot and four digits.
		assertTrue(((TextView) newest.findViewById(R.id.historie_date)).getText().toString().matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
		String time = ((TextView) newest.findViewById(R.id.historie_time)).getText().toString();
		SimpleDateFormat clock = new SimpleDateFormat(string(R.string.config_time_format));
		long now = System.currentTimeMillis();
		// The clock may cross a minute boundary between insert and check, so the previous minute
		// is accepted as well.
		assertTrue(time, time.equals(clock.format(new Date(now))) || time.equals(clock.format(new Date(now - 60000))));
		// For an unpaid user, the newest row hides its ad slot while row 4 shows one.
		assertEquals(View.GONE, newest.findViewById(R.id.adView).getVisibility());
		assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.adView).getVisibility());

		shadowOf(list).performItemClick(0);
		assertEquals(ScanTest.SCHOKOLADE, next(history, Act_Result.class).getIntent().getStringExtra("ean"));

		// The history tab in main lists the same five entries.
		ListView tab = (ListView) start(Act_Main.class).findViewById(R.id.historie_listView);
		assertEquals(5, tab.getAdapter().getCount());
	}

	@Test
	public void helpDialsAndWritesMailWithDeviceBlock() {
		signIn();
		Act_Help help = start(Act_Help.class);
		click(help, R.id.help_phone);
		Intent dial = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + string(R.string.help_phone), dial.getDataString());
		click(help, R.id.help_mail);
		Intent mail = shadowOf(help).getNextStartedActivity();
		assertEquals(string(R.string.help_email), mail.getData().getSchemeSpecificPart());
		assertEquals(string(R.string.help_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail text carries a device block with the user id and the app version.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ID: " + DEMO_ID + "\nVersion: 1.0\n"));
	}

	@Test
	public void languageCardPagesOfflineUsersOrShowsListAgain() {
		signIn();
		Act_aCard card = start(Act_aCard.class);
		ListView langs = (ListView) card.findViewById(R.id.listView_aCard_lang);
		// The first language is German, named in the default locale's wording.
		assertEquals(new Locale("de").getDisplayLanguage(), ((TextView) row(langs, 0).findViewById(R.id.tv_name)).getText().toString());
		shadowOf(langs).performItemClick(0);
		Intent chosen = shadowOf(card).getNextStartedActivity();
		assertEquals("de", chosen.getStringExtra("lang"));
		// With no offline user stored, the chosen language still shows the language list.
		assertNotNull(start(Act_aCard.class, chosen).findViewById(R.id.listView_aCard_lang));

		// A user row is inserted directly, after which the same intent opens a pager titled with
		// that user's name.
		new SqlStorage(card).getWritableDatabase().execSQL("INSERT INTO user (user_id, user, first_name, last_name) VALUES (?, ?, ?, ?)",
				new Object[] { DEMO_ID, 1, "Max", "Muster" });
		Activity pages = start(Act_aCard.class, chosen);
		ViewPager pager = (ViewPager) pages.findViewById(R.id.vpPager);
		assertEquals("Max Muster", pager.getAdapter().getPageTitle(0));
	}

	private Act_Billing buy() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Binding the billing intent returns StoreStandIn, so the purchase flow stays inside the
		// test.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Store"), new StoreStandIn(app));
		Act_Billing billing = start(Act_Billing.class);
		click(billing, R.id.buy_button);
		// Request code 5001 ties the purchase sender to the result replayed next.
		assertEquals(5001, shadowOf(billing).getLastIntentSenderRequest().requestCode);
		shadowOf(billing).callOnActivityResult(5001, Activity.RESULT_OK, StoreStandIn.purchaseAnswer());
		return billing;
	}

	@Test
	public void unpaidPurchaseLeavesPremiumUnset() {
		signIn();
		// Without the paid flag, the replayed purchase leaves premium unset.
		assertEquals("", new SqlStorage(buy()).getValue("premium"));
	}

	@Test
	public void paidPurchaseSetsPremiumAndHidesAds() throws Exception {
		signIn();
		StoreTestAccess.setPaid(true);
		assertEquals("1", new SqlStorage(buy()).getValue("premium"));
		scansInHistory();
		ListView list = (ListView) start(Act_Historie.class).findViewById(R.id.historie_listView);
		// Premium hides the ad slot that row 4 shows for unpaid users.
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void olderAppVersionIsOfferedTheStorePage() {
		signIn();
		Application app = RuntimeEnvironment.getApplication();
		// The installed version is set to 0.9, below the 1.0 that the dialog names.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		Act_Result result = result(ScanTest.WASSER);
		assertTrue(text(dialog(), R.id.tv_content).contains("1.0"));
		dialog().findViewById(R.id.meldung_btn_yes).performClick();
		Intent store = shadowOf(result).getNextStartedActivity();
		assertEquals("market://details?id=de.lansabex.beta", store.getDataString());
		// Yes opens only the store page and starts no second activity.
		assertNull(shadowOf(result).getNextStartedActivity());
	}
}
