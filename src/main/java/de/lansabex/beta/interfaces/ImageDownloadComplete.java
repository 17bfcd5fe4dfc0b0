/*
 * Callback receiving a downloaded image as a Bitmap once loading finishes.
 */
package de.lansabex.beta.interfaces;

import android.graphics.Bitmap;

public interface ImageDownloadComplete {
	public void onImageDownloadComplete(Bitmap result);
}
