package de.lansabex.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.SqlStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class IngredientsTest extends AppTest {
	private Act_IngredientsControl screen;
	private ExpandableListView list;

	@Before
	public void openWithNewAccount() throws Exception {
		String email = "liste" + System.nanoTime() + "@lansabex.example";
		newAccount(email, "liste123");
		SqlStorage sql = new SqlStorage(org.robolectric.RuntimeEnvironment.getApplication());
		// Stores the login the way the app keeps it, with the email as id and the MD5 of the
		// password, which matches what newAccount registered.
		sql.setValue("id", email);
		sql.setValue("pw", MyActivity.MD5("liste123"));
		screen = start(Act_IngredientsControl.class);
		list = (ExpandableListView) screen.findViewById(R.id.listView_ingredients);
	}

	private List<String> rows() {
		// Idling first applies any replies queued on the main looper before the rows are read.
		idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Group headers carry tv_user and ingredient rows carry tv_name, so checking for
			// tv_user picks the title of either, for example "Eva Test (0)".
			TextView title = (TextView) row.findViewById(row.findViewById(R.id.tv_user) != null ? R.id.tv_user : R.id.tv_name);
			rows.add(title.getText().toString());
		}
		return rows;
	}

	/** Long-presses the row and picks the context menu's entry with that title. */
	private void contextMenu(int row, int title) {
		list.getChildAt(row).performLongClick();
		// The long-press menu shows up as the latest dialog, an AlertDialog.
		AlertDialog menu = (AlertDialog) dialog();
		ListView entries = menu.getListView();
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			// Entries are matched by their shown text against the string resource, so the test
			// follows the app's translations.
			if (entries.getAdapter().getItem(i).toString().equals(string(title))) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no entry " + string(title));
	}

	private void saveUserForm(String first, String last) {
		Dialog form = dialog();
		((EditText) form.findViewById(R.id.edit_first_name)).setText(first);
		((EditText) form.findViewById(R.id.edit_last_name)).setText(last);
		click(form, R.id.btn_save);
	}

	@Test
	public void listShowsUsersAndEmptyGroupTellsSo() {
		// The new account starts with a single user that has no ingredients.
		assertEquals("[Eva Test (0)]", rows().toString());
		// Tapping a group with no ingredients shows a toast instead of opening the group.
		shadowOf(list).performItemClick(0);
		idle();
		assertEquals(string(R.string.act_ingredientsControl_toast_no_ingredients), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addIngredientFromSearchForCheckedUsers() {
		shadowOf(screen).clickMenuItem(R.id.menu_add_new_ingredient);
		Dialog search = dialog();
		EditText field = (EditText) search.findViewById(R.id.edit_search);
		ListView found = (ListView) search.findViewById(R.id.listView_new_ingredients);
		field.setText("nü");
		idle();
		assertTrue(found.getAdapter() == null);
		field.setText("nüs");
		idle();
		assertEquals(3, found.getAdapter().getCount());
		// Pressing OK with nothing picked only shows the toast and leaves the dialog open.
		search.findViewById(R.id.btn_ok).performClick();
		assertEquals(string(R.string.act_ingredientsControl_toast_no_ingredients), ShadowToast.getTextOfLatestToast());

		shadowOf(found).performItemClick(2);
		search.findViewById(R.id.btn_ok).performClick();
		Dialog users = dialog();
		// Checks the first and only user before saving.
		shadowOf((ListView) users.findViewById(R.id.listView_user_choise)).performItemClick(0);
		click(users, R.id.btn_save);
		// Saving closes both the user choice dialog and the search dialog.
		assertFalse(search.isShowing() || users.isShowing());
		assertEquals("[Eva Test (1)]", rows().toString());
		// An ingredient appears as a row only once its group is expanded.
		list.expandGroup(0);
		assertEquals("[Eva Test (1), Nüsse (alle Sorten)]", rows().toString());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img).getVisibility());

		// Deleting through the row's context menu brings the count back to 0.
		contextMenu(1, R.string.act_ingredientsControl_context_menu_ingredient_delete);
		assertEquals("[Eva Test (0)]", rows().toString());
	}

	@Test
	public void childUserIsAddedEditedAndDeletedButMainUserIsNot() {
		shadowOf(screen).clickMenuItem(R.id.menu_add_new_ingredient_user);
		// The form for a new added user hides its email section.
		assertEquals(View.GONE, dialog().findViewById(R.id.layout_email_1).getVisibility());
		saveUserForm("Tom", "Test");
		assertEquals("[Eva Test (0), Tom Test (0)]", rows().toString());

		contextMenu(1, R.string.act_ingredientsControl_context_menu_user_edit);
		// The edit form opens filled with the user's current name.
		assertEquals("Tom", ((EditText) dialog().findViewById(R.id.edit_first_name)).getText().toString());
		saveUserForm("Thomas", "Test");
		assertEquals("[Eva Test (0), Thomas Test (0)]", rows().toString());

		list.getChildAt(0).performLongClick();
		// Long-pressing the account's own user opens no context menu: the latest dialog is either
		// not an AlertDialog or is an earlier one that is already closed.
		assertFalse(dialog() instanceof AlertDialog && dialog().isShowing());
		contextMenu(1, R.string.act_ingredientsControl_context_menu_user_delete);
		assertEquals("[Eva Test (0)]", rows().toString());
	}
}
