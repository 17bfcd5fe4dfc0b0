package de.lansabex.beta.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.interfaces.OnMeldungNoClicked;
import de.lansabex.beta.interfaces.OnMeldungYesClicked;

/**
 * Yes/no dialog. Either button passes the constructor's id to its own callback and then closes the
 * dialog.
 */
public class Dialog_YesNo extends MyDialog implements View.OnClickListener {

	// Components
	private TextView tv_content; 
	private Button meldung_btn_yes;
	private Button meldung_btn_no;
	
	// Variablen
	private Integer id = 0;
	private String content;

	// Callback
	private OnMeldungNoClicked callback_no;
	private OnMeldungYesClicked callback_yes;

	/**
	 * Methode zum darstellen eines Dialoges mit einem Handler, der Ausgeführt werden soll
	 * @param con
	 * @param id
	 * @param title
	 * @param content
	 * @param callback_no abbruch
	 * @param callback_yes bestätigung
	 */
	public Dialog_YesNo(Context con, Integer id, String title, String content, OnMeldungNoClicked callback_no, OnMeldungYesClicked callback_yes) {
		super(con, title);
		this.con = con;
		this.content = content;
		this.callback_no = callback_no;
		this.callback_yes = callback_yes;
		this.id = id;
		// getViews must run before init, because init writes into tv_content, which getViews
		// assigns. setView then needs the inflated view.
		getViews();
		init();
		setView(view);
	}
	
	/**
	 * Methode zum darstellen eines Dialoges mit einem Handler, der Ausgeführt werden soll
	 * @param con
	 * @param title
	 * @param content
	 * @param callback_no abbruch
	 * @param callback_yes bestätigung
	 */
	public Dialog_YesNo(Context con, String title, String content, OnMeldungNoClicked callback_no, OnMeldungYesClicked callback_yes) {
		super(con, title);
		this.con = con;
		this.content = content;
		this.callback_no = callback_no;
		this.callback_yes = callback_yes;
		// This constructor leaves id at its default of 0, so both callbacks receive 0.
		getViews();
		init();
		setView(view);
	}
	
	/** Holt sich alle Views für den Dialog */
	private void getViews() {
		view = View.inflate(con, R.layout.dialog_yesno, null);
		layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		meldung_btn_yes = (Button) view.findViewById(R.id.meldung_btn_yes);
		meldung_btn_yes.setOnClickListener(this);
		meldung_btn_no = (Button) view.findViewById(R.id.meldung_btn_no);
		meldung_btn_no.setOnClickListener(this);
	}

	private void init() {
		// content is rendered as HTML, so any markup in it is interpreted rather than shown as
		// text.
		tv_content.setText(Html.fromHtml(content));
	}
	
	@Override
	public void onClick(View v) {
		// Either callback may be null. The dialog still closes on both buttons.
		if(v.getId() == R.id.meldung_btn_yes){
			if (callback_yes != null) {
				callback_yes.onMeldungYesClicked(id);
			}
			dismiss();
		}

		if(v.getId() == R.id.meldung_btn_no){
			if (callback_no != null) {
				callback_no.onMeldungNoClicked(id);
			}
			dismiss();
		}		
	}

}
