/*
 * Lets the user edit a date held in an EditText. The custom DatePicker starts from the field's
 * current text, OK writes the picker's date back into the field, and both buttons move focus to
 * parentFocus before dismissing.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.views.DatePicker;

public class Dialog_DatePicker extends MyDialog implements View.OnClickListener{
	
	private EditText parentTv;
	private View parentFocus;
	protected View view;
	private DatePicker datePicker;
	private Button btn_ok, btn_abort;

	public Dialog_DatePicker(Context con, String title, EditText parentTv, View parentFocus){
		super(con, title);
		
		this.con = con;
		this.parentTv = parentTv;
		this.parentFocus = parentFocus;

		view = View.inflate(this.con, R.layout.dialog_datepicker, null);

		datePicker = (DatePicker)view.findViewById(R.id.datePicker);
		// The field is read once here, so later changes to parentTv while the dialog is open are
		// not picked up.
		datePicker.setDate(this.parentTv.getText().toString());
		
		btn_ok = (Button)view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		btn_abort = (Button)view.findViewById(R.id.btn_abort);
		btn_abort.setOnClickListener(this);

		setView(view);
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v.getId() == R.id.btn_ok){
			// On both paths focus goes to parentFocus first, away from the date field.
			parentFocus.requestFocus();
			parentTv.setText(datePicker.getDate());
			
			this.dismiss();
		}
		if(v.getId() == R.id.btn_abort){
			parentFocus.requestFocus();

			this.dismiss();
		}
	}
}
