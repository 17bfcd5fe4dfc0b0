/*
 * Wraps an Android NumberPicker in a vertical LinearLayout, with an optional centered title above
 * it. A width of 0 with weight 1 lets several Pickers in a horizontal row share the width equally.
 * Calls for min, max and value go straight to the inner NumberPicker, and its change events are
 * passed on to one registered OnPickerValueChanged.
 */
package de.lansabex.beta.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.lansabex.beta.interfaces.OnPickerValueChanged;

public class Picker extends LinearLayout implements
		NumberPicker.OnValueChangeListener {

	private String str_titel = "";
	private Float f_weight = 1f;
	private NumberPicker picker;
	private OnPickerValueChanged callback;
	private Context con;

	/**
	 * The attrs are ignored and no title is set, so no label is shown.
	 */
	public Picker(Context context, AttributeSet attrs) {
		super(context);
		con = context;
		init();
	}

	public Picker(Context context, String titel) {
		super(context);
		con = context;
		str_titel = titel;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		android.widget.LinearLayout.LayoutParams parms_layout = new LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		parms_layout.weight = f_weight;
		setLayoutParams(parms_layout);

		android.widget.LinearLayout.LayoutParams parms = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		parms.gravity = Gravity.CENTER;
		// The title view is added only when the title is non-empty.
		if (!str_titel.equals("")) {
			TextView tv_titel = new TextView(con);
			tv_titel.setText(str_titel);
			tv_titel.setGravity(Gravity.CENTER);
			tv_titel.setLayoutParams(parms);
			addView(tv_titel);
		}

		picker = new NumberPicker(con);
		picker.setLayoutParams(parms);
		picker.setOnValueChangedListener(this);
		addView(picker);

	}

	public int getValue() {
		return picker.getValue();
	}

	public void setMinValue(int minVal) {
		picker.setMinValue(minVal);
	}

	public void setMaxValue(int maxVal) {
		picker.setMaxValue(maxVal);
	}

	public void setValue(int curVal) {
		picker.setValue(curVal);
	}

	public void setOnPickerValueChanged(OnPickerValueChanged callback) {
		this.callback = callback;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		callback.onPickerValueChanged(this, newVal);
	}

}
