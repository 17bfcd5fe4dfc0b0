/* Stand-in for the Facebook SDK (stubs/, see README): sign-in is not rebuilt, nobody is ever signed in. */
package com.facebook;

public enum SessionState {
	CLOSED;

	public boolean isOpened() {
		return false;
	}
}
