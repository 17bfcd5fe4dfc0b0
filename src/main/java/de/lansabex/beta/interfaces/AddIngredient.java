package de.lansabex.beta.interfaces;

import de.lansabex.beta.classes.Ingredients;

import java.util.List;

/**
 * Takes a list of names together with a list of Ingredients objects.
 */
public interface AddIngredient {
	public void addIngredient(List<String> newNames,List<Ingredients> newIngrs);
}
