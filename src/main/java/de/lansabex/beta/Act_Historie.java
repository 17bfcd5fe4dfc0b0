/*
 * Lists the history entries read from SqlStorage and opens the result screen for the EAN of a
 * tapped entry. The list is reloaded on every resume, so new entries appear when the user returns
 * to this screen.
 */
package de.lansabex.beta;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.lansabex.beta.adapter.ListView_HistorieEntry;
import de.lansabex.beta.classes.HistorieEntry;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.SqlStorage;

import java.util.List;

public class Act_Historie extends MyActivity implements AdapterView.OnItemClickListener {
	private ListView historie_listView;
	private ListView_HistorieEntry adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		getViews();
		init();
		init_Nav();
	}

	private void getViews() {
		setContentView(R.layout.activity_historie);
		historie_listView = (ListView) findViewById(R.id.historie_listView);
	}

	@Override
	protected void init() {
		super.init();
		
		historie_listView.setOnItemClickListener(this);
		
		// A fresh adapter is built over all stored history each time init runs; nothing is cached
		// between resumes.
		SqlStorage SQL = new SqlStorage(this);
		List<HistorieEntry> list;
		list = SQL.getAllHistory();
		
		adapter  = new ListView_HistorieEntry(this, R.layout.listview_historie_row, list);
		historie_listView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent result_act = new Intent(this, Act_Result.class);
		// Only the EAN is passed, under the key "ean"; no other entry data goes to Act_Result.
		result_act.putExtra("ean", adapter.getItem(position).getEan());
		startActivity(result_act);	
	}
}
