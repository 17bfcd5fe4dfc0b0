/*
 * Shows users as groups and each user's ingredients as their children in an expandable list. Both
 * counts and items are read live from the held user list, so changes to it show up after the list
 * is refreshed. Group and child views are inflated anew on every call, and convertView is never
 * reused. The header layout depends on whether the group has children and whether it is expanded.
 */
package de.lansabex.beta.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.Ingredients;
import de.lansabex.beta.classes.User;

import java.util.List;

public class ExpanableListView_IngredientsControll_Adapter extends BaseExpandableListAdapter{

	private Context			con				= null;
	private List<User>	list_user	= null;

	public ExpanableListView_IngredientsControll_Adapter(Context con, List<User> list_user){
		this.con = con;
		this.list_user = list_user;
	}


	@Override
	public int getGroupCount(){
		return this.list_user.size();
	}

	@Override
	public int getChildrenCount(int groupPosition){
		return list_user.get(groupPosition).getIngredientsCount();
	}

	@Override
	public Object getGroup(int groupPosition){
		return list_user.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition){
		return list_user.get(groupPosition).getIngredients(childPosition);
	}

	/**
	 * Ids are just positions and hasStableIds is false, so after the list changes an id may refer
	 * to a different user.
	 */
	@Override
	public long getGroupId(int groupPosition){
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition){
		return childPosition;
	}

	@Override
	public boolean hasStableIds(){
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition){
		return true;
	}


	// View Handling
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){
		String headerTitle = ((User) getGroup(groupPosition)).getName();

		LayoutInflater infalInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = null;
		// A user with no ingredients gets the empty header whether expanded or not; only users
		// with at least one child use the expanded or collapsed layouts.
		if (getChildrenCount(groupPosition) <= 0)
		{
			view = infalInflater.inflate(R.layout.expanablelistview_header_empty, parent, false);
		}
		else
		{
			if (isExpanded)
			{
				view = infalInflater.inflate(R.layout.expanablelistview_header_expanded, parent, false);
			}
			else
			{
				view = infalInflater.inflate(R.layout.expanablelistview_header_collapse, parent, false);
			}
		}

		TextView lblListHeader = (TextView) view.findViewById(R.id.tv_user);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		// The header shows the child count in brackets, so a user named Anna with 3 ingredients
		// reads "Anna (3)".
		lblListHeader.setText(headerTitle + " (" + getChildrenCount(groupPosition) + ")");

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){

		Ingredients ing = (Ingredients) getChild(groupPosition, childPosition);

		LayoutInflater infalInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = null;
		// The last child of a group gets its own layout, apart from the other entries.
		if (isLastChild)
		{
			view = infalInflater.inflate(R.layout.expanablelistview_entry_last, parent, false);
		}
		else
		{
			view = infalInflater.inflate(R.layout.expanablelistview_entry, parent, false);

		}

		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);

		// The image is hidden first and shown only when the ingredient type is exactly 1, so any
		// other type leaves it hidden.
		img.setVisibility(View.GONE);

		if (ing.getTyp() == 1)
		{
			img.setVisibility(View.VISIBLE);
		}

		tv_name.setText(ing.getName());

		// The description view is always hidden, and nothing is written into it.
		tv_desc.setVisibility(View.GONE);

		return view;
	}

}
