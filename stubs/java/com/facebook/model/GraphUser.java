/* Stand-in for the Facebook SDK (stubs/, see README): sign-in is not rebuilt, nobody is ever signed in. */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getFirstName();

	String getLastName();

	String getBirthday();

	Object getProperty(String key);
}
