/*
 * Lists users as checkboxes labelled with their names and reports which users are checked. Checked
 * state lives in each User object and is copied into the CheckBox whenever a row is bound.
 */
package de.lansabex.beta.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.User;

import java.util.ArrayList;
import java.util.List;

public class ListView_IngredientsUserCheckBox extends ArrayAdapter<User>{

	private List<User>			objects	= new ArrayList<User>();
	public List<Integer>		checked	= new ArrayList<Integer>();
	private int							layoutResourceId;
	private Context					con;

	public ListView_IngredientsUserCheckBox(Context con, int layoutResourceId, List<User> objects){
		super(con, layoutResourceId, objects);
		this.layoutResourceId = layoutResourceId;
		this.objects = objects;
		this.con = con;
	}

	/**
	 * Returns the same list object the adapter was built with, so changes made through it affect
	 * what the adapter shows.
	 */
	public List<User> getList(){
		return objects;
	}

	@Override
	public User getItem(int pos){
		return objects.get(pos);
	}

	/**
	 * Collects the user ids of users whose flag is set, in list order. The result is empty when no
	 * one is checked.
	 */
	public List<String> getCheckedUser(){

		List<String> obj = new ArrayList<String>();

		for (User user : objects)
		{
			if (user.getCheckBox())
			{
				obj.add(user.getUserId());
			}
		}
		return obj;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		IngredientsUserCheckboxHolder holder = null;

		if (row == null)
		{
			// The context must be an Activity, because the cast fails for any other Context.
			LayoutInflater inflater = ((Activity) con).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new IngredientsUserCheckboxHolder();

			holder.chkBox = (CheckBox) row.findViewById(R.id.chk_box);
			row.setTag(holder);
		}
		else
		{
			holder = (IngredientsUserCheckboxHolder) row.getTag();
		}

		User user = objects.get(position);

		holder.chkBox.setText(user.getName());
		// Both text and state are reset on every bind, so a recycled row shows the current user
		// and not the one it last held.
		holder.chkBox.setChecked(user.getCheckBox());

		return row;
	}

	static class IngredientsUserCheckboxHolder{
		CheckBox	chkBox;
	}

}
