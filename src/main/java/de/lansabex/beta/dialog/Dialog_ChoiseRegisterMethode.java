/*
 * Shows a dialog with four image buttons, one for each way to register, and passes the tapped
 * choice to the OnReg callback as the matching Act_Login constant before closing. The constructor
 * must call getViews before init, because init attaches listeners to the button fields that
 * getViews fills and then hands the inflated view to setView.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import de.lansabex.beta.Act_Login;
import de.lansabex.beta.R;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.interfaces.OnReg;

public class Dialog_ChoiseRegisterMethode extends MyDialog implements View.OnClickListener{
	
	private OnReg callback;
	
	private ImageButton img_email, img_facebook, img_twitter, img_google;


	public Dialog_ChoiseRegisterMethode(Context con, String title, OnReg callback){
		super(con, title);
		
		this.con 	  = con;
		this.callback = callback;

		getViews();
        init();
	}

	private void init() {
		img_facebook.setOnClickListener(this);
		img_email.setOnClickListener(this);
		img_twitter.setOnClickListener(this);
		img_google.setOnClickListener(this);

		setView(view);
	}


	private void getViews() {
		view = View.inflate(con, R.layout.dialog_register, null);
		
		img_email		= (ImageButton)view.findViewById(R.id.img_email);
		img_facebook	= (ImageButton)view.findViewById(R.id.img_facebook);
		img_twitter		= (ImageButton)view.findViewById(R.id.img_twitter);
		img_google		= (ImageButton)view.findViewById(R.id.img_google);
	}


	@Override
	public void onClick(View v) {
		// Each branch reports its constant and dismisses the dialog; a click from any other view
		// id reports nothing and leaves the dialog open.
		if(v.getId() == R.id.img_email){
			callback.onRegChoised(Act_Login.REG_WITH_EMAIL);
			
			this.dismiss();
		}
		if(v.getId() == R.id.img_facebook){
			callback.onRegChoised(Act_Login.REG_WITH_FACEBOOK);
			
			this.dismiss();
		}
		if(v.getId() == R.id.img_twitter){
			callback.onRegChoised(Act_Login.REG_WITH_TWITTER);
			
			this.dismiss();
		}
		if(v.getId() == R.id.img_google){
			callback.onRegChoised(Act_Login.REG_WITH_GOOGLE);
			
			this.dismiss();
		}
	}
}
