/*
 * Callback receiving a download's result as a String when it completes.
 */
package de.lansabex.beta.interfaces;

public interface DownloadCompleteListener {
	public void onDownloadComplete(String result);
}
