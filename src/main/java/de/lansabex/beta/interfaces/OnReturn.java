/*
 * Callback delivering an Integer return code plus an untyped data object.
 */
package de.lansabex.beta.interfaces;

public interface OnReturn {
	public void onReturn(Integer i_returncode, Object obj_data);
}
