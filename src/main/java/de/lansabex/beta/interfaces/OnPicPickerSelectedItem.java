/*
 * Callback delivering the String data returned by a picture selection.
 */
package de.lansabex.beta.interfaces;

public interface OnPicPickerSelectedItem {
	public void onPicPickerSelectedItem(String str_dataReturn);
}
