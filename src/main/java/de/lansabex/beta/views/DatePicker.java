/*
 * Combines three Picker columns for day, month and year into one horizontal date selector. init
 * builds the pickers, derives the year range from the current year, sets bounds and defaults, and
 * then adds the columns in day, month, year order. A change in any picker calls back into
 * onPickerValueChanged, which recomputes the last day of the selected month and reapplies all
 * bounds. getDate and setDate exchange dates as dd-MM-yyyy strings.
 */
package de.lansabex.beta.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.lansabex.beta.interfaces.OnPickerValueChanged;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends LinearLayout implements OnPickerValueChanged {

	private int i_width = 0, i_height = LayoutParams.WRAP_CONTENT,
			i_dayMax = 31, i_dayMin = 1, i_monthMax = 12, i_monthMin = 1,
			i_yearMax = 2000, 
			i_yearMin = 1900,
			i_def_day = 1,
			i_def_month = 1,
			i_def_year = 1980;
	private Picker picker_day, picker_month, picker_year;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",
			Locale.getDefault());
	private Context con;

	public DatePicker(Context context) {
		super(context);
		con = context;
		init();
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
		// No AttributeSet is passed, so width and height come from the theme, and the field values
		// act as fallbacks.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(null,
				new int[] { android.R.attr.layout_width,
						android.R.attr.layout_height }, 0, 0);

		try {
			i_width = typedArray.getLayoutDimension(0, i_width);
			i_height = typedArray.getLayoutDimension(1, i_height);

		} finally {
			typedArray.recycle();
		}
		init();
	}

	private void createViews() {
		picker_day = new Picker(con, "Tag");
		picker_day.setOnPickerValueChanged(this);
		picker_month = new Picker(con, "Monat");
		picker_month.setOnPickerValueChanged(this);
		picker_year = new Picker(con, "Jahr");
		picker_year.setOnPickerValueChanged(this);
	}

	private void setMinMax() {
		picker_day.setMinValue(i_dayMin);
		picker_day.setMaxValue(i_dayMax);
		picker_month.setMinValue(i_monthMin);
		picker_month.setMaxValue(i_monthMax);
		picker_year.setMinValue(i_yearMin);
		picker_year.setMaxValue(i_yearMax);
	}
	
	private void reset() {
		picker_day.setValue(i_def_day);
		picker_month.setValue(i_def_month);
		picker_year.setValue(i_def_year);
	}

	private void init() {
		createViews();
		// Year bounds must be set before setMinMax pushes them: for current year Y the range is
		// Y-100 to Y, with a default of Y-25.
		checkMaxYear();
		checkMaxDay();
		setMinMax();
		reset();
		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(i_width, i_height));
		addView(picker_day);
		addView(picker_month);
		addView(picker_year);
	}

	private void checkMaxYear() {
		i_yearMax = Calendar.getInstance().get(Calendar.YEAR);
		i_yearMin = i_yearMax - 100;
		i_def_year = i_yearMax - 25;
	}

	private void checkMaxDay() {
		Calendar calender = Calendar.getInstance();
		calender.set(Calendar.YEAR,picker_year.getValue());
		calender.set(Calendar.MONTH,picker_month.getValue() - 1);
		// Day 1 keeps the year and month settings from rolling over into another month. For month
		// 2, this gives 29 in a leap year and 28 otherwise.
		calender.set(Calendar.DATE,1);
		i_dayMax = calender.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getDate() {
		Calendar calender = Calendar.getInstance();
		calender.set(Calendar.YEAR,picker_year.getValue());
		// Calendar months are zero-based, so picker month 3 becomes 2. Day 5 and month 3 produce a
		// string starting with 05-03-.
		calender.set(Calendar.MONTH,picker_month.getValue() - 1);
		calender.set(Calendar.DATE,picker_day.getValue());
		return dateFormat.format(calender.getTime());
	}
	
	public void setDate(String curDate) {
		String[] defString = curDate.split("-");
		// The input needs three dash-separated parts, or nothing changes. Non-numeric parts make
		// parseInt throw NumberFormatException.
		if(defString.length == 3)	{
			// Month and year are set first so the day range fits that month before the day is
			// applied, as with 29-02 in a leap year.
			picker_month.setValue(Integer.parseInt(defString[1]));
			picker_year.setValue(Integer.parseInt(defString[2]));
			checkMaxDay();
			setMinMax();
			picker_day.setValue(Integer.parseInt(defString[0]));
		}
	}

	@Override
	public void onPickerValueChanged(Picker picker, int val) {
		// A change in any column, including the day, recomputes the day maximum. NumberPicker
		// lowers a day that is above the new maximum.
		checkMaxDay();
		setMinMax();
	}

}
