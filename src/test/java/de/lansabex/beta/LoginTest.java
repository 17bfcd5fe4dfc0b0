/*
 * Drives the login screen through the shared test base: each test opens the main screen, follows
 * it to the login screen, types an id and password and checks the outcome. Success is read from
 * whether the login activity finishes and from the user fields SqlStorage then holds. Failures are
 * read from the text of the dialog shown last.
 */
package de.lansabex.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;

import de.lansabex.beta.classes.SqlStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

	/**
	 * The login screen is reached as the activity that main starts, not opened directly.
	 */
	private Act_Login typeAndLogin(String id, String pw) {
		Act_Main main = start(Act_Main.class);
		Act_Login login = next(main, Act_Login.class);
		logIn(login, id, pw);
		return login;
	}

	@Test
	public void demoAccountLogsInAndMainShowsScanAndHistoryTabs() {
		Act_Login login = typeAndLogin(DEMO_ID, DEMO_PW);
		assertTrue(login.isFinishing());
		SqlStorage sql = new SqlStorage(login);
		assertEquals("1000", sql.getValue("id"));
		assertEquals("Max", sql.getValue("first_name"));
		assertEquals("Muster", sql.getValue("last_name"));
		assertEquals("demo@lansabex.example", sql.getValue("email"));

		Act_Main main = start(Act_Main.class);
		// With a user stored, main starts no other activity, so no login screen follows.
		assertNull(shadowOf(main).getNextStartedActivity());
		ViewPager pager = (ViewPager) main.findViewById(R.id.vpPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(string(R.string.act_main_frg_1_titel), pager.getAdapter().getPageTitle(0));
		assertEquals(string(R.string.act_main_frg_2_titel), pager.getAdapter().getPageTitle(1));
	}

	@Test
	public void wrongPasswordOrUnknownIdShowsErrorAndEmptiesFields() {
		// A wrong password and an unknown id must both give the same message.
		for (String[] attempt : new String[][] { { DEMO_ID, "falsch" }, { "999999", DEMO_PW } }) {
			Act_Login login = typeAndLogin(attempt[0], attempt[1]);
			assertFalse(login.isFinishing());
			assertEquals(string(R.string.act_login_toast_pw_id_err), text(dialog(), R.id.tv_content));
			assertEquals("", text(login, R.id.inputID));
			assertEquals("", text(login, R.id.inputPW));
		}
		// Neither attempt may leave a user id in storage.
		assertEquals("", new SqlStorage(dialog().getContext()).getValue("id"));
	}

	@Test
	public void emptyFieldSendsNothing() {
		Act_Login login = typeAndLogin(DEMO_ID, "");
		assertNull(dialog());
		assertFalse(login.isFinishing());
	}

	@Test
	public void unreachableApiClosesWaitDialogAndTellsUser() throws Exception {
		// The server is started again in finally so later tests can still reach it.
		stopServer();
		try {
			Act_Login login = typeAndLogin(DEMO_ID, DEMO_PW);
			Dialog told = dialog();
			assertEquals(string(R.string.general_err_timeout), text(told, R.id.tv_content));
			assertFalse(login.isFinishing());
			// Apart from the error dialog, no ProgressDialog may still be showing, so the wait
			// dialog has been closed.
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				assertTrue(shown == told || !(shown instanceof ProgressDialog) || !shown.isShowing());
			}
		} finally {
			startServer();
		}
	}
}
