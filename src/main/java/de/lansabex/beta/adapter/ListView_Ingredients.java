/*
 * Shows ingredients with a checkbox and an icon, and collects the checked ones. The checked state
 * is read from each Ingredients object, not from the CheckBox views. The caller's list is held
 * directly, so changes made to those objects show up in both getView and getCheckedIngredients.
 */
package de.lansabex.beta.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.Ingredients;

import java.util.ArrayList;
import java.util.List;

public class ListView_Ingredients extends ArrayAdapter<Ingredients>{

	private List<Ingredients>	objects	= new ArrayList<Ingredients>();
	int														layoutResourceId;
	Context												context;

	public ListView_Ingredients(Context context, int layoutResourceId, List<Ingredients> objects){
		super(context, layoutResourceId, objects);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.objects = objects;
	}

	@Override
	public Ingredients getItem(int pos){
		return objects.get(pos);
	}

	/**
	 * Walks the held list in order and keeps every ingredient whose flag is set. It returns a new
	 * list, empty when nothing is checked.
	 */
	public List<Ingredients> getCheckedIngredients(){
		List<Ingredients> obj = new ArrayList<Ingredients>();

		for (Ingredients ing : objects)
		{
			if (ing.getCheckBox())
			{
				obj.add(ing);
			}
		}
		return obj;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		IngredientsHolder holder = null;

		if (row == null)
		{
			// The context must be an Activity, because the cast fails for any other Context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new IngredientsHolder();

			holder.mainLayout = (LinearLayout) row.findViewById(R.id.mainLayout);
			holder.img = (ImageView) row.findViewById(R.id.ingredients_new_entry_img);

			holder.name = (TextView) row.findViewById(R.id.ingredients_new_entry_textView);
			holder.checkbox = (CheckBox) row.findViewById(R.id.ingredients_new_entry_checkbox);
			row.setTag(holder);
		}
		else
		{
			holder = (IngredientsHolder) row.getTag();
		}

		Ingredients ingredient = objects.get(position);

		// The checkbox is set from the model on every bind, because a recycled row would otherwise
		// show the last item's tick.
		holder.checkbox.setChecked(ingredient.getCheckBox());

		// The icon is hidden only for type 0 and shown for every other type value.
		if (ingredient.getTyp() == 0)
		{
			holder.img.setVisibility(View.GONE);
		}
		else
		{
			holder.img.setVisibility(View.VISIBLE);
		}

		holder.name.setText(ingredient.getName());
		return row;
	}

	static class IngredientsHolder{
		LinearLayout	mainLayout;
		ImageView			img;
		TextView			name;
		CheckBox			checkbox;
	}

}
