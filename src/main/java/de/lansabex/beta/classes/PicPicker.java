/*
 * Holds a name, a picture string and an id; getVal hands out the id.
 */
package de.lansabex.beta.classes;

public class PicPicker {
	private String name;
	private String pic;
	private String id;

	public PicPicker(String name, String pic, String id) {
		this.name = name;
		this.pic = pic;
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public String getPic() {
		return this.pic;
	}

	public String getVal() {
		return this.id;
	}
}
