/*
 * Lists language codes and shows each row as the name of that language in the device's current
 * locale. getLang maps a row position back to its code, and rows are recycled through convertView.
 */
package de.lansabex.beta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.lansabex.beta.R;

import java.util.List;
import java.util.Locale;

/**
 * Shows each language code by the name of its language; getLang gives the code back.
 */
public class ListView_aCardLang extends ArrayAdapter<String>{

	private int layoutResourceId;

	public ListView_aCardLang(Context context, int layoutResourceId, List<String> lang_codes){
		super(context, layoutResourceId, lang_codes);
		this.layoutResourceId = layoutResourceId;
	}

	/**
	 * Returns the stored code rather than the shown name, so callers get the code back from a
	 * clicked position.
	 */
	public String getLang(int pos){
		return getItem(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		if (row == null)
		{
			// Inflates only when the list offers no row to reuse. Example: with an English device
			// locale, the code "de" shows as "German".
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		((TextView) row.findViewById(R.id.tv_name)).setText(new Locale(getLang(position)).getDisplayLanguage());
		return row;
	}
}
