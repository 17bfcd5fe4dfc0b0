/*
 * Callback delivering a caller id and the count chosen in a dialog.
 */
package de.lansabex.beta.interfaces;

public interface OnNumberPickerDialogSelected {
	public void onNumberPickerDialogSelected(Integer i_caller,Integer i_count);
}
