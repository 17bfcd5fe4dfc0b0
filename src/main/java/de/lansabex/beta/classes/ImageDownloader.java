/*
 * Downloads and decodes an image off the main thread, then puts it into the given view, or puts
 * the fallback drawable there. Only the first URL passed to execute is used.
 */
package de.lansabex.beta.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image of the first URL into the view, or the default drawable when that fails.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
	private ImageView view;
	private int defaultRes;

	public ImageDownloader(Context con, ImageView view, int defaultRes) {
		this.view = view;
		this.defaultRes = defaultRes;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				// decodeStream returns null when the bytes are not an image, so that case also
				// ends with the default drawable.
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closes the stream even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			// A failed connection or read yields null, so it is handled the same way as an
			// undecodable image.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(defaultRes);
		}
	}
}
