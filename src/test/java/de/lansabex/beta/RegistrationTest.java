/*
 * Exercises sign-up and password reset from the login screen. The registration choice dialog leads
 * to an email form whose fields, picker dialogs and validation messages are checked, and the
 * accounts made are then tried against the server through login. Each check reads the dialog shown
 * last, so the order of clicks decides which dialog it sees.
 */
package de.lansabex.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import de.lansabex.beta.classes.SqlStorage;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RegistrationTest extends AppTest {

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static boolean shows(Dialog dialog, int id) {
		return dialog.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Opens the registration choice on the login screen and picks email, then returns the form
	 * dialog, which is now the latest one.
	 */
	private Dialog userDialogFromLogin(Act_Login login) {
		click(login, R.id.btn_login_reg);
		click(dialog(), R.id.img_email);
		return dialog();
	}

	/** The day (0), month (1) or year (2) wheel of a birthday picker dialog. */
	private static NumberPicker datePickerColumn(Dialog picker, int column) {
		// Reaches into the date picker layout: the child at the given column is itself a group
		// whose second child is the wheel.
		return (NumberPicker) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.datePicker)).getChildAt(column)).getChildAt(1);
	}

	private String login(String id, String pw) {
		Act_Login login = start(Act_Login.class);
		logIn(login, id, pw);
		// A finished login activity counts as success and gives "ok"; otherwise the latest
		// dialog's message is returned, so callers compare it with a string resource.
		return login.isFinishing() ? "ok" : text(dialog(), R.id.tv_content);
	}

	@Test
	public void registerByEmailThenActivateAndLogIn() throws Exception {
		// nanoTime makes the address new on each run, because the same address is registered a
		// second time below and must be refused then.
		String email = "anna" + System.nanoTime() + "@lansabex.example";
		Act_Login login = start(Act_Login.class);
		Dialog form = userDialogFromLogin(login);
		type(form, R.id.edit_first_name, "Anna");
		type(form, R.id.edit_last_name, "Neu");
		type(form, R.id.edit_email_1, email);
		type(form, R.id.edit_email_2, email);
		type(form, R.id.edit_pw_1, "geheim1");
		type(form, R.id.edit_pw_2, "geheim1");
		((CheckBox) form.findViewById(R.id.chk_rights)).setChecked(true);

		int year = Calendar.getInstance().get(Calendar.YEAR) - 25;
		// With the wheels untouched, OK gives the first of January 25 years back, written
		// day-month-year.
		click(form, R.id.edit_birthday);
		Dialog datePicker = dialog();
		click(datePicker, R.id.btn_ok);
		assertEquals("01-01-" + year, text(form, R.id.edit_birthday));
		click(form, R.id.edit_birthday);
		// Column 1 is the month, and value 2 is February, so the reopened picker must cap the day
		// wheel at February's length in that year, 28 or 29.
		datePickerColumn(dialog(), 1).setValue(2);
		click(dialog(), R.id.btn_ok);
		click(form, R.id.edit_birthday);
		assertEquals(new GregorianCalendar(year, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DAY_OF_MONTH), datePickerColumn(dialog(), 0).getMaxValue());
		click(dialog(), R.id.btn_ok);
		assertEquals("01-02-" + year, text(form, R.id.edit_birthday));
		// Accepting the weight and size pickers unchanged gives their starting values, 60kg and
		// 143cm.
		click(form, R.id.edit_weight);
		click(dialog(), R.id.btn_ok);
		assertEquals("60kg", text(form, R.id.edit_weight));
		click(form, R.id.edit_size);
		click(dialog(), R.id.btn_ok);
		assertEquals("143cm", text(form, R.id.edit_size));

		// A complete form closes on save, and the success message follows it.
		click(form, R.id.btn_save);
		assertFalse(form.isShowing());
		assertEquals(string(R.string.act_login_msg_reg_successful), text(dialog(), R.id.tv_content));

		// The new account is refused as not activated until its activation link has been requested
		// over HTTP.
		assertEquals(string(R.string.act_login_toast_acc_not_activated), login(email, "geheim1"));
		http(activationLink(email), null);
		assertEquals("ok", login(email, "geheim1"));
		assertEquals("Anna", new SqlStorage(login).getValue("first_name"));

		// Registering the same address again must be rejected with the already-exists message.
		Dialog again = userDialogFromLogin(start(Act_Login.class));
		for (int id : new int[] { R.id.edit_email_1, R.id.edit_email_2 }) type(again, id, email);
		for (int id : new int[] { R.id.edit_pw_1, R.id.edit_pw_2 }) type(again, id, "geheim1");
		type(again, R.id.edit_first_name, "Anna");
		type(again, R.id.edit_last_name, "Neu");
		((CheckBox) again.findViewById(R.id.chk_rights)).setChecked(true);
		click(again, R.id.btn_save);
		assertEquals(string(R.string.act_login_reg_email_allready_exists), text(dialog(), R.id.tv_content));
	}

	@Test
	public void invalidFormShowsMessagesAndStaysOpen() {
		Dialog form = userDialogFromLogin(start(Act_Login.class));
		// An empty form flags both names and shows the invalid-email and too-short-password
		// messages.
		click(form, R.id.btn_save);
		assertTrue(shows(form, R.id.tv_err_first_name) && shows(form, R.id.tv_err_last_name));
		assertEquals(string(R.string.dialog_user_email_err_not_valid), text(form, R.id.tv_err_email_1));
		assertEquals(string(R.string.dialog_user_pw_err_to_short), text(form, R.id.tv_err_pw_1));

		type(form, R.id.edit_first_name, "Anna");
		type(form, R.id.edit_last_name, "Neu");
		type(form, R.id.edit_email_1, "anna@lansabex.example");
		type(form, R.id.edit_email_2, "anna@lansabex.de");
		type(form, R.id.edit_pw_1, "geheim1");
		type(form, R.id.edit_pw_2, "geheim2");
		// With names given but mismatched email and password pairs, the name errors go away, the
		// mismatch messages appear and the form stays the latest dialog.
		click(form, R.id.btn_save);
		assertFalse(shows(form, R.id.tv_err_first_name) || shows(form, R.id.tv_err_last_name));
		assertEquals(string(R.string.dialog_user_email_err_not_equal), text(form, R.id.tv_err_email_2));
		assertEquals(string(R.string.dialog_user_pw_err_not_equal), text(form, R.id.tv_err_pw_2));
		assertTrue(form.isShowing());
		assertSame(form, dialog());

		type(form, R.id.edit_email_2, "anna@lansabex.example");
		type(form, R.id.edit_pw_2, "geheim1");
		// Once both pairs match, the unchecked rights box is the remaining complaint, shown as the
		// checkbox's error.
		click(form, R.id.btn_save);
		assertFalse(shows(form, R.id.tv_err_email_1) || shows(form, R.id.tv_err_pw_1));
		assertEquals(string(R.string.dialog_user_rights_err), ((CheckBox) form.findViewById(R.id.chk_rights)).getError().toString());
		assertTrue(form.isShowing());
		assertSame(form, dialog());
	}

	@Test
	public void facebookChoiceSignsNobodyIn() {
		Act_Login login = start(Act_Login.class);
		click(login, R.id.btn_login_reg);
		Dialog choice = dialog();
		click(choice, R.id.img_facebook);
		// Picking Facebook only sets FacebookAct to "reg"; the choice closes and no further dialog
		// appears.
		assertEquals("reg", login.FacebookAct);
		assertFalse(choice.isShowing());
		assertSame(choice, dialog());
	}

	@Test
	public void passwordResetMailsNewPasswordThatLogsIn() throws Exception {
		String email = "reset" + System.nanoTime() + "@lansabex.example";
		newAccount(email, "alt12345");
		Act_Login login = start(Act_Login.class);
		click(login, R.id.tv_pw_reset);
		Dialog input = dialog();
		// A malformed address keeps the dialog open with its error view shown.
		type(input, R.id.input, "keine-adresse");
		click(input, R.id.meldung_btn_ok);
		assertTrue(input.isShowing() && shows(input, R.id.input_err));

		type(input, R.id.input, "niemand@lansabex.example");
		click(input, R.id.meldung_btn_ok);
		assertEquals(string(R.string.act_login_pw_email_not_found), text(dialog(), R.id.tv_content));

		// A second reset request builds a new input dialog instead of reusing the first.
		click(login, R.id.tv_pw_reset);
		Dialog second = dialog();
		assertNotSame(input, second);
		type(second, R.id.input, email);
		click(second, R.id.meldung_btn_ok);
		assertEquals(string(R.string.act_login_pw_reset_email_send_text), text(dialog(), R.id.tv_content));

		String mails = http("/outbox?email=" + email, null);
		// The new password is cut from the outbox reply: the text after the ten characters of
		// "Passwort: ", up to the next double quote.
		String password = mails.substring(mails.indexOf("Passwort: ") + 10).split("\"")[0];
		// After the reset, the old password fails with the usual id/password error.
		assertEquals(string(R.string.act_login_toast_pw_id_err), login(email, "alt12345"));
		assertEquals("ok", login(email, password));
	}
}
