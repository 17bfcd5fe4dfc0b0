/*
 * Callback for a no answer, passing the Integer id of the caller.
 */
package de.lansabex.beta.interfaces;

public interface OnMeldungNoClicked {
	public void onMeldungNoClicked(Integer i_CallerId); 
}
