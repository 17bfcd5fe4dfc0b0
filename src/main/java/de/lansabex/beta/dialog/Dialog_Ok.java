/*
 * Shows a message, given as HTML, with a single OK button that only closes the dialog. getViews
 * must run before init, because init fills the content view that getViews looks up.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.MyDialog;

public class Dialog_Ok extends MyDialog implements View.OnClickListener{
	private TextView tv_content;
	private Button meldung_btn_ok;
	
	private String content;
	
	
	public Dialog_Ok(Context con, String title, String content){
		super(con, title);
		
		this.con = con;
		this.content = content;
		
		getViews();
		init();
		setView(view);
	}


	private void getViews() {
		view = View.inflate(con, R.layout.dialog_ok, null);
		
		layout_main = (LinearLayout)view.findViewById(R.id.layout_main);
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		tv_content = (TextView)view.findViewById(R.id.tv_content);
		
		meldung_btn_ok = (Button)view.findViewById(R.id.meldung_btn_ok);
		meldung_btn_ok.setOnClickListener(this);
	}
	
	private void init(){
		// Html.fromHtml renders markup such as bold tags as styling instead of showing it as text.
		tv_content.setText(Html.fromHtml(content));
	}


	@Override
	public void onClick(View v) {
		// There is no callback, so the caller gets no notice from this class when the dialog is
		// closed.
		if(v.getId() == R.id.meldung_btn_ok){
			this.dismiss();
		}
	}
}
