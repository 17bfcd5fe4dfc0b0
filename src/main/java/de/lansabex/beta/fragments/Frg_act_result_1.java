/*
 * Builds a list of ingredients inside the frg_layout container of an inflated layout. The list and
 * an XML flag come from a serialized Result stored in the arguments under "res". onCreateView
 * reads them only while the field is still empty, picks the listener, and calls create to add the
 * views. Because the instance is retained, later view creations reuse the kept list instead of
 * reading the arguments again. create sorts the list in place, adds a heading, and then adds
 * either one row per ingredient or a no-data text when the list is empty. getDP converts dp values
 * to pixels for the margins.
 */
package de.lansabex.beta.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.Ingredients;
import de.lansabex.beta.classes.Result;

import java.util.Collections;
import java.util.List;

/**
 * Shows a heading, then one row per ingredient in sorted order. The description icons and the
 * optional XML button all report to the listener given in newInstance, or after a configuration
 * change to the new activity, told apart by view id.
 */
public class Frg_act_result_1 extends Fragment {
	
	private LinearLayout frg_layout;
	private View view;
	private List<Ingredients> ingredients;
	/**
	 * Set from the Result together with the ingredients. When it is true and the list is not
	 * empty, create appends a button after the rows.
	 */
	private Boolean xml = false;
	private View.OnClickListener listener = null;
    
    /** creating new instance */
    public static Frg_act_result_1 newInstance(View.OnClickListener listener) {
    	Frg_act_result_1 fragmentFirst = new Frg_act_result_1();
    	
    	// The listener is held only in a field. setRetainInstance keeps this instance, and with it
    	// the ingredients, across configuration changes; onCreateView then takes the new activity
    	// as the listener.
    	fragmentFirst.setListener(listener);
        
        return fragmentFirst;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    
    public void setListener(View.OnClickListener listener){
    	this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        view = inflater.inflate(R.layout.frg_activity_result, container, false);
        frg_layout = (LinearLayout) view.findViewById(R.id.frg_layout);
        
        // Only the first view creation reads the arguments. A retained instance keeps the list
        // from before, and the Result is deserialized once for each of its two fields.
        if (ingredients == null) {
    	    Bundle bundle = getArguments();
    	    if (bundle != null) {
    	    	ingredients = ((Result) getArguments().getSerializable("res")).ingredients;
    	    	xml = ((Result) getArguments().getSerializable("res")).xml;
    	    }	
    	}
        // Replaces the listener from newInstance whenever the host activity implements
        // View.OnClickListener, so clicks after a recreation reach the current activity.
        if (getActivity() instanceof View.OnClickListener) {
        	listener = (View.OnClickListener) getActivity();
        }
        
        create(ingredients);
        
		return view;
    }
    
    /** gibt die höhe des frg_layout zurück */
	public int getHeight()
	{
		// frg_layout is assigned in onCreateView, so this must not be called before then. It
		// returns 0 until the layout has been measured.
		return frg_layout.getHeight();
	}
  
    public void create(List<Ingredients> ingredients){
    	
    	// Liste sortieren
    	Collections.sort(ingredients);
    	
    	// getActivity supplies the context for every new view, and a non-null view means
    	// frg_layout has been looked up.
    	if (getActivity() != null && view != null)
    	{
	    	// Beschreibung add
	    	TextView tv_main = new TextView(getActivity());
			android.widget.TableLayout.LayoutParams tv_main_parm = new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
			tv_main_parm.gravity = Gravity.CENTER;
			tv_main_parm.setMargins(0, getDP(10), 0, getDP(15));
			tv_main.setGravity(Gravity.LEFT);
			tv_main.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tv_main.setLayoutParams(tv_main_parm);
			tv_main.setText(getActivity().getResources().getString(R.string.act_result_ingredients));
			// OR-ing the flags keeps the existing paint flags and adds underline and fake bold.
			tv_main.setPaintFlags(tv_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			frg_layout.addView(tv_main);
			
			// ggf Liste anzeigen
			if (ingredients.size() > 0)
			{
				LayoutInflater inflater = LayoutInflater.from(getActivity());
			
				for (Ingredients ingredient : ingredients) {
					
					// Each row is a fresh copy of the row layout, filled in first and attached to
					// frg_layout at the end of the loop.
					LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.activity_result_linearlayout_ingredients,null, false);
					
					TextView tv1 = (TextView) mainLayout.findViewById(R.id.ingredient_name);
					tv1.setText(ingredient.getName());
					// Ingredients marked with a warning are drawn bold in the error color.
					if (ingredient.getWarning())
					{
						tv1.setPaintFlags(tv1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
						tv1.setTextColor(getActivity().getResources().getColor(R.color.font_color_err));
					}
					
					// The description icon stays hidden unless the description has non-blank text.
					// getDesc must not return null, since trim is called on it.
					if (!ingredient.getDesc().trim().equals(""))
					{
						ImageView tv2 = (ImageView) mainLayout.findViewById(R.id.ingredient_desc);
						// The id is changed to R.id.icon and the tag set to the ingredient ID. The
						// shared listener can then tell an icon click from the button by id and
						// find the ingredient through the tag.
						tv2.setId(R.id.icon);
						tv2.setTag(ingredient.getID());
						tv2.setVisibility(View.VISIBLE);
						tv2.setOnClickListener(listener);
					}
					
					frg_layout.addView(mainLayout);
				}
				
				// The button is reached only inside the non-empty branch, so an empty list never
				// shows it even when xml is true.
				if (xml)
				{
					Button btn = new Button(getActivity());
					android.widget.TableLayout.LayoutParams btn_parm = new TableLayout.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT);
					btn_parm.setMargins(0, getDP(10), 0, getDP(15));
					btn.setText(getString(R.string.act_result_xml));
					// R.id.btn_ok is the id the shared listener sees for this button.
					btn.setId(R.id.btn_ok);
					btn.setLayoutParams(btn_parm);
					btn.setOnClickListener(listener);
					frg_layout.addView(btn);
				}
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
    
    // Method to get dp of view in pixel
  	public int getDP(int anz) {
  		Float scale = getActivity().getResources().getDisplayMetrics().density;
  		// Adding 0.5 before the int cast rounds to the nearest pixel. With density 1.5, getDP(10)
  		// gives (int)(15.0 + 0.5) = 15 and getDP(15) gives (int)(22.5 + 0.5) = 23.
  		return (int) (anz * scale + 0.5f);
  	}
    
}
