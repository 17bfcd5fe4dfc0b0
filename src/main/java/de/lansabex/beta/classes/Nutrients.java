package de.lansabex.beta.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The nutrients of a product, all given per the same unit (e.g. 100 g).
 */
public class Nutrients implements Serializable {
	private String unit;
	private List<Nutrient> nutrients = new ArrayList<Nutrient>();

	public Nutrients(String unit) {
		this.unit = unit;
	}

	public void addNutrient(Nutrient nutrient) {
		this.nutrients.add(nutrient);
	}

	public List<Nutrient> getNutrients() {
		return this.nutrients;
	}
}
