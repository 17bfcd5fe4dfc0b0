/*
 * Edits a number digit by digit, with one NumberPicker for each entry in vals; each entry holds
 * the minimum, maximum and default at indexes 0, 1 and 2. init picks a default string (the target
 * EditText's text minus an optional label, or an explicit def), spreads its digits over the
 * pickers and adds them to the layout. OK joins the picker values into text, dropping leading
 * zeros when trim is set. It then reports the number to the callback with the caller's id, writes
 * the text plus label into the EditText, or does both.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.interfaces.OnNumberPickerDialogSelected;

import java.util.ArrayList;
import java.util.List;

public class Dialog_NumberPicker extends MyDialog{
	private EditText parentTv = null;
	private View parentFocus = null;
	private String label = null, def = null;
	private Button btn_ok, btn_abort;
	private LinearLayout numberPicker_layout;
	private OnNumberPickerDialogSelected callback = null;
	/**
	 * When true, leading pickers that show 0 are left out of the result.
	 */
	private Boolean trim = true;
	
	private List<NumberPicker> numberPickers = new ArrayList<NumberPicker>();
	private List<Integer> numberPickersVal = new ArrayList<Integer>();
	/**
	 * One inner list per picker, for example [0, 9, 0] for a digit from 0 to 9 that defaults to 0.
	 */
	private List<List<Integer>> vals;
    private Integer id;

	
	public Dialog_NumberPicker(Context con, String title, List<List<Integer>> vals,
			EditText parentTv, View parentFocus){
		super(con, title);
		
		this.con = con;
		this.parentTv = parentTv;
		this.parentFocus = parentFocus;
		this.vals = vals;
		
		init();
	}

	public Dialog_NumberPicker(Context con, String title, List<List<Integer>> vals,
			EditText parentTv, View parentFocus, String label){
		super(con, title);
		
		this.con = con;
		this.parentTv = parentTv;
		this.parentFocus = parentFocus;
		this.vals = vals;
		this.label = label;
		
		init();
	}
	
	public Dialog_NumberPicker(Context con, String title, List<List<Integer>> vals,
			String def, OnNumberPickerDialogSelected callback, Integer id){
		super(con, title);
		
		this.con = con;
		this.vals = vals;
		this.callback = callback;
		this.id = id;
		this.def = def;
		
		init();
	}


    public Dialog_NumberPicker(Context con, String title, List<List<Integer>> vals,
              String def, OnNumberPickerDialogSelected callback, Integer id, Boolean trim){
        super(con, title);

        this.con = con;
        this.vals = vals;
        this.callback = callback;
        this.id = id;
        this.def = def;
        this.trim = trim;

        init();
    }
	
	private void getViews(){
		view = View.inflate(con, R.layout.dialog_numberpicker, null);
	}
	
	public void init(){
		int anz = vals.size();
		
		getViews();

		String defValue = "";
		
		if(parentTv != null){
			if(label != null){
				// replaceAll treats label as a regular expression and removes every match from the
				// text.
				defValue = parentTv.getText().toString().replaceAll(label, "");
			}else{
				defValue = parentTv.getText().toString();
			}
		}

		if(def != null){
			defValue = def;
		}

		// A default longer than the number of pickers is ignored and every picker gets 0. A
		// shorter default is left-padded with zeros: "42" with three pickers gives 0, 4, 2.
		if(defValue.length() > anz){
			for(int j = 0; j < anz; j++){
				numberPickersVal.add(0);
			}
		}else{
			for(int i = 0; defValue.length() + i < anz; i++){
				numberPickersVal.add(0);
			}
			
			for(int i = 0; i < defValue.length(); i++){
				// Each character must be a digit, otherwise parseInt throws NumberFormatException.
				numberPickersVal.add(Integer.parseInt(defValue.substring(i, i + 1)));
			}
		}

		numberPicker_layout = (LinearLayout)view.findViewById(R.id.numberPicker_layout);
		for(int i = 0; i < anz; i++){
			NumberPicker numPicker = new NumberPicker(con);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			
			numPicker.setMinValue(vals.get(i).get(0));
			numPicker.setMaxValue(vals.get(i).get(1));
			
			// The per-picker default at index 2 is used only when there is no default string at
			// all.
			if(defValue.equals("")){
				numPicker.setValue(vals.get(i).get(2));
			}else{
				numPicker.setValue(numberPickersVal.get(i));
			}
			
			// Blocking descendant focus keeps the picker's inner text field from taking focus.
			numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			numPicker.setLayoutParams(params);
			
			numberPickers.add(numPicker);
			numberPicker_layout.addView(numPicker);
		}

		btn_ok = (Button)view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		btn_abort = (Button)view.findViewById(R.id.btn_abort);
		btn_abort.setOnClickListener(this);
		
		setView(view);
	}
	

	@Override
	public void onClick(View v) {
        // Check if set Zero is set on begin else select not all Zero
		if(v.getId() == R.id.btn_ok){
			
			String returningText = "";
			Boolean firstZahl = false;
			
			// With trim, values 0, 4, 2 give "42"; once a non-zero value has been seen, later
			// zeros are kept, so 1, 0, 5 gives "105".
			for(int i = 0; i < numberPickers.size(); i++){
				String val = String.valueOf(numberPickers.get(i).getValue());
				
				if(firstZahl){
					returningText += val;
				}else{
					if(trim){
						if(!val.equals("0")){
							firstZahl = true;
							returningText += val;
						}
					}else{
						firstZahl = true;
						returningText += val;
					}
				}
			}

			// The callback gets the plain number without label; with trim off, 0, 4, 2 gives
			// "042", which parses to 42.
			if(callback != null){
				// All pickers at zero leave the trimmed text empty
				callback.onNumberPickerDialogSelected(id, returningText.equals("") ? 0 : Integer.parseInt(returningText));
			}
			
			if(label != null){
				// The label is added only to non-empty text, so all zeros with trim leave the
				// EditText empty.
				if(!returningText.equals("")){
					returningText += label;
				}
			}

			if(parentFocus != null){
				parentFocus.requestFocus();
			}
			
			if(parentTv != null){
				parentTv.setText(returningText);
			}
			
			this.dismiss();
		}
		if(v.getId() == R.id.btn_abort){
			if(parentFocus != null){
				parentFocus.requestFocus();
			}

			this.dismiss();
		}
	}
}
