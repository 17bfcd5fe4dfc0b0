/*
 * Callback delivering the chosen View together with an Integer for the selection.
 */
package de.lansabex.beta.interfaces;

import android.view.View;

public interface OnPickerSelectedItem {
	public void onPickerSelectedItem(View view, Integer i);
}
