/*
 * Pairs a setting's display name with its current value text, both fixed when it is built.
 */
package de.lansabex.beta.classes;

public class Setting {
	private String name;
	private String value;

	public Setting(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}
}
