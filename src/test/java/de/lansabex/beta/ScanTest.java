/*
 * Covers scanning a product and showing its result. A generated camera frame is fed to the scan
 * screen, its result goes back to main, which opens Act_Result, and the tests check product texts,
 * per-user verdicts, ingredient pages, vibration, history rows and follow-up actions. Most tests
 * sign in and open a result directly through the base class for fixed EANs that the server knows.
 * The photo test registers MediaStoreProvider under the media store authority so the camera intent
 * gets a file path, writes a rotated JPEG there itself, and checks the upload on the server.
 */
package de.lansabex.beta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import de.lansabex.beta.classes.HistorieEntry;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.SqlStorage;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class ScanTest extends AppTest {
	/**
	 * The first code leads to a warn result and the second to an ok result, as the tests below
	 * assert.
	 */
	static final String SCHOKOLADE = "4006381333931", WASSER = "4000417025005";

	/** A camera preview frame (NV21, 640x480) showing the EAN-13 barcode of the code. */
	static byte[] previewFrame(String code) throws Exception {
		// NV21 holds 12 bits per pixel, so 640*480*3/2 = 460800 bytes; the first 307200 are the
		// luminance rows, and the rest keeps the fill value.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		// The barcode is rendered 640 wide and 160 high, then copied into rows 160 to 319. Bars
		// are black and every other luminance pixel is white, so only a middle band holds the
		// code.
		BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 640, 160);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				frame[y * 640 + x] = (y >= 160 && y < 320 && bars.get(x, y - 160)) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	/**
	 * A depth-first search that returns the first TextView whose text equals the given string, or
	 * null if nothing in the tree matches.
	 */
	static TextView findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static long[] pattern(Activity screen, int array) {
		// Converts a resource int array to the long[] form that the vibrator shadow records, so
		// the two can be compared.
		return MyActivity.intToLong(screen.getResources().getIntArray(array));
	}

	@Test
	public void scannedBarcodeShowsResultPerUserAndIsKeptInHistory() throws Exception {
		signIn();
		Act_Main main = start(Act_Main.class);
		click(main, R.id.btnScan);
		// The start request is captured before the scan activity is taken, so that its result can
		// be handed back to main below.
		Intent scanIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
		Act_Scan scan = next(main, Act_Scan.class);
		// The camera is read from the private field named camera, because the preview frame is
		// delivered through its shadow.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(previewFrame(SCHOKOLADE));
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertTrue(scan.isFinishing());
		// Main only gets the scan's result when it is handed over here; idle then lets main react
		// and open the result screen.
		shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
		idle();

		Act_Result result = next(main, Act_Result.class);
		assertEquals("Vollmilch-Schokolade", text(result, R.id.tv_scan_result));
		assertEquals("EAN " + SCHOKOLADE, text(result, R.id.tv_scan_ean));
		assertEquals(string(R.string.act_result_ingredients) + ": 5", text(result, R.id.tv_scan_ingredients));
		ViewGroup users = (ViewGroup) result.findViewById(R.id.layout_childs);
		View max = findText(users, "Max Muster"), lena = findText(users, "Lena Muster");
		// In each user row, the first child is the verdict icon, whose content description says
		// negative or positive.
		assertEquals(string(R.string.talkback_negativ_result), ((ViewGroup) max.getParent()).getChildAt(0).getContentDescription());
		assertEquals(string(R.string.talkback_positiv_result), ((ViewGroup) lena.getParent()).getChildAt(0).getContentDescription());

		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) result.findViewById(R.id.vpPager);
		// The result pager has three pages and opens on the middle one.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		TextView avoided = findText(pager, "Laktose");
		// An ingredient the user avoids is drawn in the error colour, and Soja is drawn in a
		// different colour.
		assertEquals(result.getResources().getColor(R.color.font_color_err), avoided.getCurrentTextColor());
		assertFalse(findText(pager, "Soja").getCurrentTextColor() == avoided.getCurrentTextColor());
		assertNotNull(findText(pager, "< 0.1 g"));
		android.widget.ImageView labelPic = (android.widget.ImageView) ((ViewGroup) findText(pager, "Fairtrade").getParent()).getChildAt(0);
		assertEquals(64, ((android.graphics.drawable.BitmapDrawable) labelPic.getDrawable()).getBitmap().getWidth());

		Vibrator vibrator = (Vibrator) result.getSystemService(Context.VIBRATOR_SERVICE);
		// A warning result plays vibration pattern 3.
		assertArrayEquals(pattern(result, R.array.vibration_pattern_3), shadowOf(vibrator).getPattern());
		List<HistorieEntry> history = new SqlStorage(result).getAllHistory();
		// History index 0 is the scan just made, with its verdict stored as "warn".
		assertEquals(SCHOKOLADE, history.get(0).getEan());
		assertEquals("warn", history.get(0).getResult());
	}

	@Test
	public void okResultGivesPositiveVibrationOfItsOwnSetting() {
		signIn();
		Act_Result result = result(WASSER);
		assertEquals("Mineralwasser", text(result, R.id.tv_scan_result));
		Vibrator vibrator = (Vibrator) result.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(pattern(result, R.array.vibration_pattern_2), shadowOf(vibrator).getPattern());
		assertEquals("ok", new SqlStorage(result).getAllHistory().get(0).getResult());
	}

	@Test
	public void ingredientInfoAndXmlOpenTheServersTexts() {
		signIn();
		Act_Result result = result(SCHOKOLADE);
		View pager = result.findViewById(R.id.vpPager);
		// The view tagged 2 in the pager opens the ingredient dialog, titled Laktose with the text
		// Milchzucker. The OK button in the pager then opens the product XML.
		pager.findViewWithTag(2).performClick();
		idle();
		assertEquals("Milchzucker", text(dialog(), R.id.tv_content));
		assertEquals("Laktose", text(dialog(), R.id.tv_title));
		pager.findViewById(R.id.btn_ok).performClick();
		idle();
		assertEquals(string(R.string.act_result_xml), text(dialog(), R.id.tv_title));
		assertEquals("<produkt><name>Vollmilch-Schokolade</name></produkt>", text(dialog(), R.id.tv_content));

		// After recreate, as on a rotation, a dialog opened from the new activity must be built on
		// that activity, not on the destroyed one.
		Act_Result turned = (Act_Result) controller(result).recreate().get();
		idle();
		turned.findViewById(R.id.vpPager).findViewWithTag(2).performClick();
		idle();
		assertEquals("Milchzucker", text(dialog(), R.id.tv_content));
		assertSame(turned, ((android.content.ContextWrapper) dialog().getContext()).getBaseContext());
	}

	@Test
	public void productWithoutIngredientsSaysSo() {
		signIn();
		Act_Result result = result("4012345000016");
		assertEquals("Kaugummi Minze", text(result, R.id.tv_scan_result));
		assertNotNull(findText(result.findViewById(R.id.vpPager), string(R.string.act_result_no_data)));
	}

	@Test
	public void unknownEanShowsNotFoundWithoutPager() {
		signIn();
		Act_Result result = result("4000000000006");
		assertEquals(string(R.string.act_result_not_found_ean), text(result, R.id.tv_scan_result));
		// An unknown EAN hides the pager and is kept in history as not_found.
		assertEquals(View.GONE, result.findViewById(R.id.vpPager).getVisibility());
		assertEquals("not_found", new SqlStorage(result).getAllHistory().get(0).getResult());
	}

	@Test
	public void sharedEanLetsUserPickTheProduct() {
		signIn();
		Act_Result result = result("5901234123457");
		Dialog picker = dialog();
		ListView products = (ListView) picker.findViewById(R.id.listView_picker);
		// This EAN matches two products; choosing position 1 closes the picker and fills the
		// result with that product.
		assertEquals(2, products.getAdapter().getCount());
		shadowOf(products).performItemClick(1);
		idle();
		assertFalse(picker.isShowing());
		assertEquals("Müsli Nuss", text(result, R.id.tv_scan_result));
	}

	@Test
	public void offlineScanIsKeptAsNoInternet() {
		signIn();
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Act_Result result = result(SCHOKOLADE);
		assertEquals(string(R.string.act_result_err_no_internet), text(dialog(), R.id.tv_content));
		HistorieEntry entry = new SqlStorage(result).getAllHistory().get(0);
		// The offline scan still lands in history with its EAN, marked no_internet.
		assertEquals("no_internet", entry.getResult());
		assertEquals(SCHOKOLADE, entry.getEan());
	}

	@Test
	public void unprovedProductIsMarked() {
		signIn();
		result("8712345678906");
		assertEquals(string(R.string.act_result_msg_ean_not_proved), text(dialog(), R.id.tv_content));
	}

	@Test
	public void scanButtonAndAutoScanLeadBackToScanning() {
		signIn();
		Act_Result result = result(WASSER);
		click(result, R.id.btnScan);
		Intent again = shadowOf(result).getNextStartedActivity();
		// The scan button goes through main with act 8, and main answers by starting Act_Scan
		// directly.
		assertEquals(8, again.getIntExtra("act", 0));
		Act_Main main = start(Act_Main.class, again);
		assertEquals(Act_Scan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// With a 3-second auto delay, no rescan starts within 2 seconds; after a pause, a resume
		// and 2 more seconds, the rescan with act 8 has started.
		result.savePreferenceInt("auto_next_scan", 3);
		Act_Result auto = start(Act_Result.class, new Intent(result, Act_Result.class).putExtra("ean", WASSER).putExtra("autoScan", true));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertNull(shadowOf(auto).getNextStartedActivity());
		controller(auto).pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(8, shadowOf(auto).getNextStartedActivity().getIntExtra("act", 0));
	}

	/** The phone's media store, which hands a camera app the file it is to write. */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Whether a thread that Act_TakePhoto started for its wait dialog still runs. */
	static boolean waitThreadAlive() {
		// Threads are matched by their stack frames; a class-name prefix also matches
		// Act_TakePhoto's nested and anonymous classes.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(Act_TakePhoto.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void tapOnProductPictureUploadsAPhotoTurnedUpright() throws Exception {
		signIn();
		// Registering under MediaStore.AUTHORITY lets the photo screen get a file path for its
		// capture intent.
		org.robolectric.Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
		Act_Result result = result(WASSER);
		click(result, R.id.imgView_scan_result);
		Act_TakePhoto photo = next(result, Act_TakePhoto.class);
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		android.net.Uri file = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		java.io.FileOutputStream out = new java.io.FileOutputStream(file.getPath());
		// A 400x200 JPEG is written to the file the camera would fill, and EXIF orientation 6
		// marks it as needing a 90-degree turn.
		android.graphics.Bitmap.createBitmap(400, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		android.media.ExifInterface exif = new android.media.ExifInterface(file.getPath());
		exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();

		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) photo.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		// Turned upright and scaled to a quarter, the 400x200 picture becomes the 50x100 image
		// shown.
		assertEquals(50, shown.getWidth());
		assertEquals(100, shown.getHeight());
		assertEquals(string(R.string.act_takephoto_upload_successful), text(dialog(), R.id.tv_content));
		// The wait thread may outlive the dialog briefly, so up to 20 checks 50 ms apart, one
		// second in all, give it time to end.
		for (int i = 0; i < 20 && waitThreadAlive(); i++) {
			Thread.sleep(50);
		}
		assertFalse(waitThreadAlive());
		// The product is fetched with the demo credentials, where pass is an MD5 over the id, a
		// fixed string and the MD5 of the password. The reply must name the uploaded picture, and
		// the server must return that picture as more than 100 characters.
		String reply = http("/api", "act=chk_ean&id=" + DEMO_ID + "&pass=" + MyActivity.MD5(DEMO_ID + "SALT_PLACEHOLDER" + MyActivity.MD5(DEMO_PW)) + "&ean=" + WASSER);
		assertTrue(reply.contains("\"pic\":\"upload_" + WASSER + ".jpg\""));
		assertTrue(http("/pic/product?pic=upload_" + WASSER + ".jpg", null).length() > 100);
	}
}
