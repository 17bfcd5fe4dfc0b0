package de.lansabex.beta.interfaces;

import de.lansabex.beta.classes.Ingredients;

import java.util.List;

/**
 * Takes the ids of the chosen users together with a list of Ingredients objects.
 */
public interface AddIngredient {
	public void addIngredient(List<String> userIds,List<Ingredients> newIngrs);
}
