/*
 * Shows a list of strings in a dialog, reports the tapped row's index to the callback and then
 * closes itself. The constructor inflates the layout, fills the list through an ArrayAdapter and
 * registers this class as the click listener. The caller's view v is stored only to be handed back
 * with the index, so one callback can tell which view opened the picker.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.interfaces.OnPickerSelectedItem;

import java.util.List;

public class Dialog_Picker extends MyDialog implements AdapterView.OnItemClickListener {

	private View v = null;
	private OnPickerSelectedItem callback = null;
	
	// DialogView
	private TextView tv_title = null;
	private ListView listView_picker = null;
	
	public Dialog_Picker(Context con, String title, List<String> vals, OnPickerSelectedItem callback, View v) {
		super(con, title);
		
		this.con = con;
		this.v = v;
		this.callback = callback;
		
		// Views
		view = View.inflate(this.con, R.layout.dialog_picker, null);
		listView_picker = (ListView) view.findViewById(R.id.listView_picker);
		
		listView_picker.setAdapter(new ArrayAdapter<String>(this.con, android.R.layout.simple_list_item_1, vals));
		listView_picker.setOnItemClickListener(this);
		setView(view);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		callback.onPickerSelectedItem(this.v, position);
		this.dismiss();
	}

}
