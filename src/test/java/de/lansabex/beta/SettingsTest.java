/*
 * Checks navigation and the settings screen. Each drawer entry must start its screen, and settings
 * chosen through picker dialogs must show in the list, be saved to preferences and take effect in
 * the HTTP timeout and in the vibration a later result plays. The settings test must set the list
 * field before value and open use it.
 */
package de.lansabex.beta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import de.lansabex.beta.classes.Communication;
import de.lansabex.beta.classes.Download;
import de.lansabex.beta.classes.HistorieEntry;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.Setting;
import de.lansabex.beta.classes.SettingsGroup;
import de.lansabex.beta.classes.SqlStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class SettingsTest extends AppTest {

	@Test
	public void everyNavigationEntryOpensItsScreenAndLoginHasNoMenu() {
		signIn();
		new SqlStorage(RuntimeEnvironment.getApplication()).insertHistory(new HistorieEntry(ScanTest.WASSER, "Mineralwasser", "ok"));
		Act_Historie history = start(Act_Historie.class);
		ListView nav = (ListView) history.findViewById(R.id.nav_list);
		// There are eight entries; the last leads back to main with act 8, and the others send act
		// 0.
		assertEquals(8, nav.getAdapter().getCount());
		Class<?>[] screens = { Act_Main.class, Act_Historie.class, Act_IngredientsControl.class, Act_aCard.class,
				Act_Settings.class, Act_Billing.class, Act_Help.class, Act_Main.class };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(nav).performItemClick(i);
			Intent started = shadowOf(history).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(i == 7 ? 8 : 0, started.getIntExtra("act", 0));
		}
		// Login builds no options menu, while history does.
		assertFalse(start(Act_Login.class).onCreateOptionsMenu(new RoboMenu()));
		assertTrue(history.onCreateOptionsMenu(new RoboMenu()));
	}

	private ExpandableListView list;

	private String value(int group, int child) {
		return ((Setting) list.getExpandableListAdapter().getChild(group, child)).getValue();
	}

	private Dialog open(int group, int child) {
		// The group is expanded and the looper idled so its child rows exist before the click at
		// their flat position.
		list.expandGroup(group);
		idle();
		shadowOf(list).performItemClick(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
		return dialog();
	}

	@Test
	public void choicesAreSavedShownAndFollowedByResultAndDownload() {
		signIn();
		Act_Settings settings = start(Act_Settings.class);
		list = (ExpandableListView) settings.findViewById(R.id.listView_settings);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		assertEquals(string(R.string.act_settings_general), ((SettingsGroup) list.getExpandableListAdapter().getGroup(0)).getName());
		assertEquals(string(R.string.never), value(0, 0));
		// The two timeouts in group 3 start at 5.0 and 10.0 seconds.
		assertEquals("5.0 " + string(R.string.seconds), value(3, 0));
		assertEquals("10.0 " + string(R.string.seconds), value(3, 1));

		// Child 1 of the number picker layout is the whole-second wheel; setting it to 3 saves 3
		// seconds as auto_next_scan.
		Dialog autoScan = open(0, 0);
		LinearLayout digits = (LinearLayout) autoScan.findViewById(R.id.numberPicker_layout);
		((NumberPicker) digits.getChildAt(1)).setValue(3);
		autoScan.findViewById(R.id.btn_ok).performClick();
		assertEquals("3 " + string(R.string.seconds), value(0, 0));
		assertEquals(3, settings.getPreferenceInt("auto_next_scan", -1));

		Dialog connection = open(3, 0);
		digits = (LinearLayout) connection.findViewById(R.id.numberPicker_layout);
		assertEquals(5, ((NumberPicker) digits.getChildAt(1)).getValue());
		((NumberPicker) digits.getChildAt(1)).setValue(2);
		((NumberPicker) digits.getChildAt(2)).setValue(5);
		connection.findViewById(R.id.btn_ok).performClick();
		assertEquals("2.5 " + string(R.string.seconds), value(3, 0));
		assertEquals(2500, new Download(null).getNewHttpClient(new Communication(settings)).getParams().getIntParameter("http.connection.timeout", 0));

		Dialog vibration = open(1, 1);
		ListView patterns = (ListView) vibration.findViewById(R.id.listView_picker);
		// Entry 2 is checked at first. Tapping entry 4 plays pattern 4 at once, and OK saves it.
		assertTrue(((de.lansabex.beta.classes.ListView_RadioButton_Entry) patterns.getAdapter().getItem(2)).getRadioButton());
		shadowOf(patterns).performItemClick(4);
		Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(MyActivity.intToLong(settings.getResources().getIntArray(R.array.vibration_pattern_4)), shadowOf(vibrator).getPattern());
		vibration.findViewById(R.id.btn_ok).performClick();
		assertEquals(settings.getResources().getStringArray(R.array.settings_vibration_patterns)[4], value(1, 1));

		// The auto-scan delay set to 3 above is reset. A short vibration then replaces the last
		// recorded pattern, so that the result's own vibration is the one compared.
		settings.savePreferenceInt("auto_next_scan", 0);
		vibrator.vibrate(new long[] { 0, 1 }, -1);
		result(ScanTest.WASSER);
		// The ok result for WASSER now plays pattern 4, the chosen setting.
		assertArrayEquals(MyActivity.intToLong(settings.getResources().getIntArray(R.array.vibration_pattern_4)), shadowOf(vibrator).getPattern());
	}
}
