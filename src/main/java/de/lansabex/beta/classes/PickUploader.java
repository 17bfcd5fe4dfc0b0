/*
 * Uploads pictures one after another off the main thread. Each bitmap is compressed to JPEG,
 * base64-encoded into the "pic" post field of its own request, and sent through a Download that
 * runs on this same worker thread. Only the last reply is kept, and the listener is told when all
 * pictures are done, without being given that reply.
 */
package de.lansabex.beta.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Posts each picture as JPEG (base64 field "pic") with its Communication's fields, then reports
 * back.
 */
public class PickUploader extends AsyncTask<UploadPicture, Void, String> {
	private UploadCompleteListener listener;

	public interface UploadCompleteListener {
		public void onUploadComplete();
	}

	public PickUploader(Context con, UploadCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(UploadPicture... pictures) {
		String result = "";
		for (UploadPicture picture : pictures) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality is 90 on a scale of 0 to 100.
			picture.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// NO_WRAP keeps the base64 text on one line, with no line breaks inserted every 76
			// characters.
			picture.com.addPostVariable("pic", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			// Calling doInBackground directly runs the request here, in sequence, and skips
			// Download's own completion step, which is why it needs no listener.
			result = new Download(null).doInBackground(picture.com);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The reply is ignored; the listener only learns that the uploads are done.
		listener.onUploadComplete();
	}
}
