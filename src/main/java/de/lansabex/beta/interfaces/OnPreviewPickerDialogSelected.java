/*
 * Callback delivering a caller id and the position chosen in a dialog.
 */
package de.lansabex.beta.interfaces;

public interface OnPreviewPickerDialogSelected {
	public void onPreviewPickerDialogSelected(Integer i_caller, Integer i_position);
}
