package de.lansabex.beta.interfaces;

import de.lansabex.beta.classes.User;

/**
 * Delivers a User together with a flag telling whether it succeeded.
 */
public interface OnReady {
	public void onReady(User user, Boolean success);
}
