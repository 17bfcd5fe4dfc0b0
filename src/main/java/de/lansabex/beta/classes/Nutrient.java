/*
 * Holds one nutrient line of a product as text: its name, a precision marker, the amount and the
 * unit. getCompletUnit joins the last three for display.
 */
package de.lansabex.beta.classes;

import java.io.Serializable;

public class Nutrient implements Serializable {
	private String name;
	private String precision;
	private String value;
	private String unit;

	public Nutrient(String name, String precision, String value, String unit) {
		this.name = name;
		this.precision = precision;
		this.value = value;
		this.unit = unit;
	}

	public String getName() {
		return this.name;
	}

	/** Precision, value and unit as one text, e.g. "< 0.5 g". */
	public String getCompletUnit() {
		// An empty precision drops the marker and its space as well. Example: ("", "12", "g")
		// gives "12 g".
		return (this.precision.equals("") ? "" : this.precision + " ") + this.value + " " + this.unit;
	}
}
