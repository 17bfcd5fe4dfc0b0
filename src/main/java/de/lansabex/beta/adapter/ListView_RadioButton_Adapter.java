package de.lansabex.beta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.ListView_RadioButton_Entry;

import java.util.List;

/**
 * A row per entry with its title and a radio button showing the entry's state. The button takes
 * no clicks, so a tap reaches the ListView.
 */
public class ListView_RadioButton_Adapter extends ArrayAdapter<ListView_RadioButton_Entry>{

	private int layoutResourceId;

	public ListView_RadioButton_Adapter(Context context, int layoutResourceId, List<ListView_RadioButton_Entry> objects){
		super(context, layoutResourceId, objects);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		if (row == null)
		{
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ListView_RadioButton_Entry entry = getItem(position);
		((TextView) row.findViewById(R.id.tv_name)).setText(entry.getTitle());
		((RadioButton) row.findViewById(R.id.radiobutton)).setChecked(entry.getRadioButton());
		return row;
	}
}
