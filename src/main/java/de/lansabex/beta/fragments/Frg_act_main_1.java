/*
 * Shows the main screen's first page with an animated scan button. A tap calls the hosting
 * activity's doIntent(8), so the fragment must sit in a MyActivity. The button's animation runs
 * only while the fragment is resumed.
 */
package de.lansabex.beta.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.views.RotationView;

/**
 * First tab of the main screen: the scan button.
 */
public class Frg_act_main_1 extends Fragment {

	private RotationView btnScan;

    /** creating new instance */
    public static Frg_act_main_1 newInstance() {
        return new Frg_act_main_1();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_activity_main_1, container, false);
        // Kept as a field because onResume and onPause reach the button after the view is built.
        btnScan = (RotationView) view.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyActivity) getActivity()).doIntent(8);
			}
        });
		return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        btnScan.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        btnScan.pause();
    }
}
