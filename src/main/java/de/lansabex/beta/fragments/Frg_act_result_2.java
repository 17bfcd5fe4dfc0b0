/*
 * Shows a heading and a two-column table of nutrient names and amounts. It uses the same container
 * layout as the ingredients page and reads the Nutrients object from the Result in the arguments
 * under "res". onCreateView takes the nutrients from the arguments only while the retained field
 * is null, then hands them to create. create builds the heading, then either the table or a
 * no-data text when the nutrients are null. Because the instance is retained, the nutrients
 * survive configuration changes and the table is rebuilt from the kept object in each new view.
 */
package de.lansabex.beta.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.Nutrient;
import de.lansabex.beta.classes.Nutrients;
import de.lansabex.beta.classes.Result;

public class Frg_act_result_2 extends Fragment {
	
	private LinearLayout frg_layout;
	private View view;
	private Nutrients nutrients;

    /** creating new instance */
    public static Frg_act_result_2 newInstance() {
    	Frg_act_result_2 fragmentSecond = new Frg_act_result_2();
        
        return fragmentSecond;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps the nutrients field across configuration changes, so the
        // next onCreateView skips the arguments.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frg_activity_result, container, false);
        frg_layout = (LinearLayout) view.findViewById(R.id.frg_layout);
        
        // With no arguments the field stays null, and create then shows the no-data text instead
        // of a table.
        if (nutrients == null)
        {
        	Bundle bundle = getArguments();
    	    if (bundle != null) {
    	    	nutrients = ((Result) getArguments().getSerializable("res")).nutrients;
    	    }
        }
        
        create(nutrients);

        return view;

    }
    
    /** gibt die höhe des frg_layout zurück */
	public int getHeight()
	{
		return frg_layout.getHeight();
	}
    
	public void create(Nutrients nutrients)
	{
		
		// Nothing is built without an activity, because each new view needs it as context.
		if (getActivity() != null)
    	{
			// Beschreibung add
			TextView tv_main = new TextView(getActivity());
			android.widget.TableLayout.LayoutParams tv_main_parm = new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
			tv_main_parm.gravity = Gravity.CENTER;
			tv_main_parm.weight = 20;
			tv_main_parm.setMargins(0, getDP(10), 0, getDP(15));
			tv_main.setGravity(Gravity.LEFT);
			tv_main.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tv_main.setLayoutParams(tv_main_parm);
			tv_main.setText(getActivity().getResources().getString(R.string.act_result_nurtients));
			tv_main.setPaintFlags(tv_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			// The params are passed here as well as set on the view; both are the same object.
			frg_layout.addView(tv_main, tv_main_parm);
			
	        // Wenn Nutrients vorhanden
	        if (view != null && nutrients != null)
	        {
	        	TableLayout tableLayout = new TableLayout(getActivity());
	        	tableLayout.setGravity(Gravity.TOP);
	        	tableLayout.setBackgroundColor(Color.TRANSPARENT);
	        	
				// One params object is shared by all rows: full width, wrapped height, and a 1 dp
				// gap below each row.
				TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				tableLayoutParams.setMargins(0, 0, 0, getDP(1));
		
				// Shared cell params. Weight 1 on each of the two cells splits the row width
				// evenly. The margins are given in raw pixels, not run through getDP.
				TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
				tableRowParams.setMargins(1, 1, 1, 1);
				tableRowParams.weight = 1;
				
				for (Nutrient nutrient : nutrients.getNutrients()) {
					
					TableRow tableRow = new TableRow(getActivity());
					tableRow.setBackgroundColor(Color.TRANSPARENT);
					
					TextView textView_1 = new TextView(getActivity());
					textView_1.setText(String.valueOf(nutrient.getName()));
					textView_1.setBackgroundColor(Color.TRANSPARENT);
					textView_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					textView_1.setGravity(Gravity.LEFT);
					tableRow.addView(textView_1, tableRowParams);
					
					TextView textView_2 = new TextView(getActivity());
					textView_2.setText(String.valueOf(nutrient.getCompletUnit()));
					textView_2.setBackgroundColor(Color.TRANSPARENT);
					textView_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					// The name cell is left-aligned and the amount cell right-aligned, so the
					// amounts line up at the right edge.
					textView_2.setGravity(Gravity.RIGHT);
					tableRow.addView(textView_2, tableRowParams);

					tableLayout.addView(tableRow, tableLayoutParams);			
				}
				
				// The table is attached only after all of its rows have been added.
				frg_layout.addView(tableLayout);
	        }
	        else
	        {
	        	TextView tv_no_nutrients = new TextView(getActivity());
				android.widget.TableLayout.LayoutParams tv_no_nutrients_parm = new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
				tv_no_nutrients_parm.gravity = Gravity.CENTER;
				tv_no_nutrients_parm.weight = 20;
				tv_no_nutrients_parm.setMargins(0, getDP(10), 0, getDP(15));
				tv_no_nutrients.setGravity(Gravity.LEFT);
				tv_no_nutrients.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv_no_nutrients.setLayoutParams(tv_no_nutrients_parm);
				tv_no_nutrients.setText(getActivity().getResources().getString(R.string.act_result_no_data));
				frg_layout.addView(tv_no_nutrients);
	        }
    	}
	}
	
	// Method to get dp
  	public int getDP(int anz) {
  		Float scale = getActivity().getResources().getDisplayMetrics().density;
  		// Rounds to the nearest pixel. With density 2.0, getDP(1) gives (int)(2.0 + 0.5) = 2, and
  		// with density 0.75, getDP(10) gives (int)(7.5 + 0.5) = 8.
  		return (int) (anz * scale + 0.5f);
  	}

}
