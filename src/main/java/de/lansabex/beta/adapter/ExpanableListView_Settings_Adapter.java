/*
 * Feeds an expandable list from a list of settings groups that it keeps by reference. Each group
 * becomes a header showing its name, and its children are the group's settings, each row showing
 * the setting's name above its value. Counts and items are read from the groups on every call, so
 * the list shows whatever the groups hold when it asks. Every row view is inflated anew rather
 * than recycled.
 */
package de.lansabex.beta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.Setting;
import de.lansabex.beta.classes.SettingsGroup;

import java.util.List;

/**
 * Two-level list: each SettingsGroup is a group, its settings show name and current value.
 */
public class ExpanableListView_Settings_Adapter extends BaseExpandableListAdapter{

	private Context				con				= null;
	private List<SettingsGroup>	list_groups	= null;

	public ExpanableListView_Settings_Adapter(Context con, List<SettingsGroup> list_groups){
		this.con = con;
		this.list_groups = list_groups;
	}

	@Override
	public int getGroupCount(){
		return list_groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition){
		return list_groups.get(groupPosition).getSettingCount();
	}

	@Override
	public Object getGroup(int groupPosition){
		return list_groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition){
		return list_groups.get(groupPosition).getSetting(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition){
		// Ids are only positions, so they change when groups move; hasStableIds returns false to
		// match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition){
		// Child ids repeat across groups; for example, the first setting of every group has id 0.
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

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){
		// The header layout depends on the expansion state, so convertView is not reused, because
		// a recycled view could have the other layout.
		View view = LayoutInflater.from(con).inflate(isExpanded ? R.layout.expanablelistview_header_expanded : R.layout.expanablelistview_header_collapse, parent, false);
		((TextView) view.findViewById(R.id.tv_user)).setText(list_groups.get(groupPosition).getName());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
		Setting setting = (Setting) getChild(groupPosition, childPosition);
		// The last child of a group gets its own layout, chosen the same way, so again nothing is
		// recycled.
		View view = LayoutInflater.from(con).inflate(isLastChild ? R.layout.expanablelistview_entry_last : R.layout.expanablelistview_entry, parent, false);
		// Settings rows have no picture, so the shared row layout's icon is hidden.
		view.findViewById(R.id.img).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_name)).setText(setting.getName());
		((TextView) view.findViewById(R.id.tv_desc)).setText(setting.getValue());
		return view;
	}
}
