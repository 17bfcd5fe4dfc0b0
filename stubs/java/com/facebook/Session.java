/* Stand-in for the Facebook SDK (stubs/, see README): sign-in is not rebuilt, nobody is ever signed in. */
package com.facebook;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
