/*
 * Asks the user for one line of text and shows an HTML description above the field. For typ
 * "email" the field gets an email input type and a hint, and OK goes through only when
 * MyActivity.checkEmail accepts the text; otherwise an error line appears and the dialog stays
 * open. An accepted value is passed to OnReturn together with the caller's id, so one callback can
 * tell several dialogs apart.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.interfaces.OnReturn;

public class Dialog_Input extends MyDialog implements View.OnClickListener{
	private String content, hint;
	private TextView input_desc, input_err;
	
	private Button meldung_btn_ok, meldung_btn_abort;
	
	private OnReturn callback;
	private String typ;
	
	private EditText input;
	private Integer id;


	public Dialog_Input(Context con, String typ, String title, String content, String hint, OnReturn callback, Integer id){
		super(con, title);
		
		this.con = con;
		this.content = content;
		this.hint = hint;
		this.callback = callback;
		this.id = id;
		this.typ = typ;
		getViews();
        init();
		
		setView(view);
	}


	private void getViews() {
		view = View.inflate(con, R.layout.dialog_input, null);
		
		layout_main = (LinearLayout)view.findViewById(R.id.layout_main);
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		input_desc = (TextView)view.findViewById(R.id.input_desc);
		input = (EditText)view.findViewById(R.id.input);
		
		input_err = (TextView)view.findViewById(R.id.input_err);
		
		meldung_btn_ok = (Button)view.findViewById(R.id.meldung_btn_ok);
		meldung_btn_abort = (Button)view.findViewById(R.id.meldung_btn_abort);
		
		// The hint is set only for "email"; any other typ leaves the field plain with no hint, and
		// a null typ throws at this equals call.
		if(typ.equals("email")){
			input.setHint(hint);
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		
		meldung_btn_ok.setOnClickListener(this);
		meldung_btn_abort.setOnClickListener(this);
	}
	
	private void init(){
		input_desc.setText(Html.fromHtml(content));
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.meldung_btn_ok){
			Boolean finish = true;
			
			if(typ.equals("email")){
				
				if(!MyActivity.checkEmail(input.getText().toString())){
					finish = false;
					input_err.setText(R.string.act_login_pw_email_err);
					input_err.setVisibility(View.VISIBLE);
				}else{
					// A valid address clears any error left from an earlier failed attempt.
					input_err.setText("");
					input_err.setVisibility(View.GONE);
				}
			}
			
			if(finish){
				// The text is returned as typed, not trimmed; abort dismisses without calling the
				// callback.
				callback.onReturn(id, input.getText().toString());
				this.dismiss();
			}
		}
		if(v.getId() == R.id.meldung_btn_abort){
			this.dismiss();
		}
	}
	
	
}
