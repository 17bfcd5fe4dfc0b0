/*
 * Shows a heading followed by one row per label from the Result in the arguments under "res". Each
 * row has the label's name and an image loaded by a separate ImageDownloader task. onCreateView
 * reads the labels only while the field is null, and the retained instance keeps them across
 * configuration changes. create builds the rows with the activity as context, so it does nothing
 * while the fragment is detached.
 */
package de.lansabex.beta.fragments;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.ImageDownloader;
import de.lansabex.beta.classes.Label;
import de.lansabex.beta.classes.Result;

import java.util.ArrayList;
import java.util.List;

public class Frg_act_result_3 extends Fragment {
	
	private LinearLayout frg_layout;
	private List<Label> labels = null;
	private View view;

    /** creating new instance */
    public static Frg_act_result_3 newInstance() {
    	Frg_act_result_3 fragmentSecond = new Frg_act_result_3();
    	// setRetainInstance is set here on the new instance and again in onCreate.
    	fragmentSecond.setRetainInstance(true);
    	
        return fragmentSecond;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 
    	view = inflater.inflate(R.layout.frg_activity_result, container, false);
        frg_layout = (LinearLayout) view.findViewById(R.id.frg_layout);
        
    	// The empty list is a default. Without arguments it stays, and create shows only the
    	// heading. With arguments it is replaced by the Result's own list.
    	if (labels == null) {
    		
    		labels = new ArrayList<Label>();
    		
    	    Bundle bundle = getArguments();
    	    if (bundle != null) {
    	    	// If the Result's labels are null, the field becomes null again and the next view
    	    	// creation reads the arguments once more.
    	    	labels = ((Result) getArguments().getSerializable("res")).labels;
    	    }	
    	}
    	
    	create(labels);
    	
        return view;
    }
    
    /** gibt die höhe des frg_layout zurück */
	public int getHeight()
	{
		return frg_layout.getHeight();
	}
	
	public void create(List<Label> labels)
	{
		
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
			tv_main.setText(getString(R.string.act_result_labels));
			tv_main.setPaintFlags(tv_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			frg_layout.addView(tv_main, tv_main_parm);
			
			// Labels hinzufügen
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			
			// An empty list leaves just the heading. Unlike the other two result pages, no no-data
			// text is added.
			for (Label label : labels) {
				
				LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.activity_result_linearlayout_labels,null, false);
				ImageView iv_pic = (ImageView) mainLayout.findViewById(R.id.label_pic);
				TextView tv_name = (TextView) mainLayout.findViewById(R.id.label_name);
				
				tv_name.setText(label.getName());
				// Each row starts its own download task for its image view, with R.drawable.no_pic
				// also passed in. The URL is the url_label_img string resource formatted with the
				// label's pic value.
				new ImageDownloader(getActivity(), iv_pic, R.drawable.no_pic).execute(String.format(getString(R.string.url_label_img), label.getPic()));
				
				frg_layout.addView(mainLayout);
			}
    	}
	}
	
	// Method to get dp
  	public int getDP(int anz) {
  		Float scale = getActivity().getResources().getDisplayMetrics().density;
  		// Adding 0.5 before the int cast rounds to the nearest pixel. With density 1.5, getDP(10)
  		// gives (int)(15.0 + 0.5) = 15.
  		return (int) (anz * scale + 0.5f);
  	}
}
