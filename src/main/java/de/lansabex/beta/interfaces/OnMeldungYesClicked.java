/*
 * Callback for a yes answer, passing the Integer id of the caller.
 */
package de.lansabex.beta.interfaces;

public interface OnMeldungYesClicked {
	public void onMeldungYesClicked(Integer i_CallerId); 
}
