/*
 * Callback that Picker uses to report a new value to its owner.
 */
package de.lansabex.beta.interfaces;

import de.lansabex.beta.views.Picker;

public interface OnPickerValueChanged {
	public void onPickerValueChanged(Picker picker, int val);
}
