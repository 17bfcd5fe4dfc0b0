/*
 * Holds a name, a description and a picture string, set once in the constructor; it is
 * Serializable, so it can be written as a Java-serialized extra.
 */
package de.lansabex.beta.classes;

import java.io.Serializable;

public class Label implements Serializable {
	private String name;
	private String desc;
	private String pic;

	public Label(String name, String desc, String pic) {
		this.name = name;
		this.desc = desc;
		this.pic = pic;
	}

	public String getName() {
		return this.name;
	}

	public String getPic() {
		return this.pic;
	}
}
