package de.lansabex.beta.interfaces;

import de.lansabex.beta.classes.User;

/**
 * Delivers a User together with a flag telling whether it is a new user.
 */
public interface OnReady {
	public void onReady(User user, Boolean newUser);
}
