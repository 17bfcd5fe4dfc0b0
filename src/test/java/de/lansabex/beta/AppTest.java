package de.lansabex.beta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.SqlStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs the app's screens under Robolectric against the API stand-in (stubs/api-server), which it
 * starts when none is listening. Background tasks run at once, their replies on the next idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String API = "http://localhost:8089";
	static final String DEMO_ID = "1000", DEMO_PW = "demo123";
	private static Process server;

	private List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUpHost() throws Exception {
		if (!serverUp()) {
			startServer();
		}
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		// install-time permissions of the manifest, as Android grants them to this app
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	@After
	public void closeScreens() {
		for (ActivityController<? extends Activity> controller : controllers) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyClosed) {
				// the screen was closed by the test
			}
		}
	}

	static boolean serverUp() {
		try {
			new Socket("127.0.0.1", 8089).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static synchronized void startServer() throws Exception {
		server = new ProcessBuilder("node", "stubs/api-server/server.js")
				.redirectErrorStream(true).redirectOutput(new File("target/api-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				server.destroy();
			}
		});
		for (int i = 0; i < 100 && !serverUp(); i++) {
			Thread.sleep(50);
		}
	}

	/** Stops the stand-in this harness started, so the API is unreachable until startServer. */
	static void stopServer() throws Exception {
		if (server == null) {
			throw new IllegalStateException("the API stand-in was started outside the tests; stop it to run this test");
		}
		server.destroy();
		server.waitFor();
	}

	<T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	<T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.add(controller);
		idle();
		return controller.get();
	}

	/** The lifecycle of a screen that start opened, to pause or turn it as Android would. */
	ActivityController<? extends Activity> controller(Activity screen) {
		for (ActivityController<? extends Activity> controller : controllers) {
			if (controller.get() == screen) {
				return controller;
			}
		}
		throw new IllegalArgumentException("not started here: " + screen);
	}

	/** Opens the screen that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	/** Opens the result screen for the EAN, as a tap in the history would. */
	Act_Result result(String ean) {
		return start(Act_Result.class, new Intent(RuntimeEnvironment.getApplication(), Act_Result.class).putExtra("ean", ean));
	}

	/** Types ID and password into the login screen and taps its login button. */
	static void logIn(Act_Login login, String id, String pw) {
		((EditText) login.findViewById(R.id.inputID)).setText(id);
		((EditText) login.findViewById(R.id.inputPW)).setText(pw);
		click(login, R.id.btn_login);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	static void signIn() {
		SqlStorage sql = new SqlStorage(RuntimeEnvironment.getApplication());
		sql.setValue("id", DEMO_ID);
		sql.setValue("pw", MyActivity.MD5(DEMO_PW));
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Registers and activates an account through the stand-in, as another phone and its mail would. */
	static void newAccount(String email, String password) throws IOException {
		http("/api", "act=add_user&first_name=Eva&last_name=Test&email=" + email + "&pw=" + MyActivity.MD5(password));
		http(activationLink(email), null);
	}

	static String activationLink(String email) throws IOException {
		String mails = http("/outbox?email=" + email, null);
		return mails.substring(mails.indexOf("/activate?")).split("\"")[0];
	}

	/** A GET or form POST to the stand-in, as a mail client or a second device would send. */
	static String http(String path, String form) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(API + path).openConnection();
		if (form != null) {
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		return body.toString("UTF-8");
	}
}
