/*
 * Opens the camera while the screen is in front, shows its preview on the layout's surface and
 * tries to decode every preview frame as a retail product barcode. The first frame that decodes
 * ends the screen with the code text as its result, and frames without a code are dropped. The
 * camera handle is shared by the lifecycle and surface callbacks: onResume opens it and registers
 * the frame callback, surfaceCreated attaches the surface and starts the preview, and onPause
 * detaches and releases it.
 */
package de.lansabex.beta;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import de.lansabex.beta.classes.MyActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads EAN-13, EAN-8, UPC-A and UPC-E from the camera preview and returns the code in the
 * "result" extra.
 */
public class Act_Scan extends MyActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	/**
	 * Holds an open camera from onResume until onPause, which releases it and sets it back to
	 * null.
	 */
	private Camera camera;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting POSSIBLE_FORMATS makes the reader try only these four product code formats
		// instead of every format it supports.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The crop is the whole frame (offset 0,0 with full width and height), and only the
		// luminance plane at the start of the buffer is read; false means the image is not
		// mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			String code = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Removing the callback before finish stops later frames from delivering a second
			// result.
			camera.setPreviewCallback(null);
			setResult(RESULT_OK, new Intent().putExtra("result", code));
			finish();
		} catch (NotFoundException e) {
			// no barcode in this frame, wait for the next one
		} finally {
			// Clears the state that decodeWithState keeps, so the next frame starts fresh whether
			// or not this one decoded.
			reader.reset();
		}
	}
}
