package de.lansabex.beta;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start example (README): launches Act_Main under Robolectric against the API stand-in, signs
 * in with the demo account as a user would and prints the screens shown. Not part of the tests.
 */
public class StartExample extends AppTest {

	@Test
	public void start() {
		Act_Main main = start(Act_Main.class);
		Act_Login login = next(main, Act_Login.class);
		print(login);
		logIn(login, DEMO_ID, DEMO_PW);
		print(start(Act_Main.class));
	}

	private static void print(Activity screen) {
		System.out.println("=== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
		print(screen.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + (view instanceof EditText ? ((TextView) view).getHint() : ((TextView) view).getText()) + "\"" : "";
		if (!text.isEmpty() || view.getId() != View.NO_ID) {
			System.out.println(indent + view.getClass().getSimpleName() + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
