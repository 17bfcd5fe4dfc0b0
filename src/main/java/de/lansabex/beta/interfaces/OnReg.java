/*
 * Callback delivering a single Integer choice to whoever implements it.
 */
package de.lansabex.beta.interfaces;

public interface OnReg {
	public void onRegChoised(Integer i_choice);
}
