/*
 * Lists the stored history entries and opens Act_Result for an EAN, either from a tapped row or
 * from the "result" string of an activity that returns with request code 1. onCreateView loads the
 * history from SqlStorage into a list that the adapter wraps. loadList later refills that same
 * list object in place and notifies the adapter, so it only has an effect once the view has been
 * created.
 */
package de.lansabex.beta.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.lansabex.beta.Act_Result;
import de.lansabex.beta.R;
import de.lansabex.beta.adapter.ListView_HistorieEntry;
import de.lansabex.beta.classes.HistorieEntry;
import de.lansabex.beta.classes.SqlStorage;

import java.util.List;

public class Frg_act_main_2 extends Fragment {
	
	private ListView_HistorieEntry adapter;
	/**
	 * Shared with the adapter. loadList clears and refills this exact list, so the adapter shows
	 * the new rows without being rebuilt.
	 */
	private List<HistorieEntry> allHistorie;

    /** creating new instance */
    public static Frg_act_main_2 newInstance() {
    	Frg_act_main_2 fragmentFirst = new Frg_act_main_2();
    	
        return fragmentFirst;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    public void loadList(Activity act)
    {
    	// Before onCreateView the adapter and list are still null, so the call does nothing.
    	if (adapter != null)
    	{
    		allHistorie.clear();
    		allHistorie.addAll(new SqlStorage(act).getAllHistory());
    		adapter.notifyDataSetChanged();
    	}
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        super.onActivityResult(requestCode, resultCode, data);
    	// Only request code 1 with RESULT_OK is handled. The "result" extra is passed on to
    	// Act_Result under the key "ean".
    	if (requestCode == 1) {
 
    		if(resultCode == Activity.RESULT_OK) {      

    			String result = data.getStringExtra("result");
    			Intent result_act = new Intent(getActivity(), Act_Result.class);
    			result_act.putExtra("ean", result);
    			getActivity().startActivity(result_act);
    		}
    	}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View view = inflater.inflate(R.layout.frg_activity_main_2, container, false);
        
         /**
         * Verlauf Liste erstellen
         */
		ListView historie_listView = (ListView) view.findViewById(R.id.historie_listView);
		allHistorie = new SqlStorage(getActivity()).getAllHistory();
		adapter = new ListView_HistorieEntry(getActivity(), R.layout.listview_historie_row, allHistorie);
        
        // ListView Click
        historie_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result_act = new Intent(getActivity(), Act_Result.class);
    			// position indexes the adapter, which is backed by allHistorie, so the EAN comes
    			// from the entry shown in that row.
    			result_act.putExtra("ean", adapter.getItem(position).getEan());
    			startActivity(result_act);
			}
        });
        
        // Adapter setzen
        historie_listView.setAdapter(adapter);
        
		return view;
    }
}
