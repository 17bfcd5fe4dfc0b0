/*
 * Shows HTML-formatted text in a dialog, either passed in directly or fetched from a URL. With a
 * URL the view starts empty. getHP builds a Communication for the address, and doDownload runs it
 * on a Download task. When the task reports back, doResult replaces the shown text with the
 * response rendered as HTML. Both constructors must call getViews before init, because init writes
 * into tv_content.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.Communication;
import de.lansabex.beta.classes.Download;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.interfaces.DownloadCompleteListener;

import java.net.URL;

public class Dialog_Display extends MyDialog{
	private TextView tv_content;
	private String content;
	private Download downloader;



	public Dialog_Display(Context con, String title, String content){
		super(con, title);
		
		this.con = con;
		this.content = content;
		getViews();
        init();
		
		setView(view);
	}

	public Dialog_Display(Context con, String title, URL url){
		super(con, title);
		
		this.con = con;
		// Empty content makes init show a blank view until the download result arrives.
		content = "";
		getViews();
        init();
        getHP(url.toString());
		
		setView(view);
	}


	private void getViews() {
		view = View.inflate(con, R.layout.dialog_display, null);
		
		layout_main = (LinearLayout)view.findViewById(R.id.layout_main);
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		tv_content = (TextView)view.findViewById(R.id.tv_content);
	}
	
	private void init(){
		tv_content.setText(Html.fromHtml(content));
	}
	
	
	
	/**
     * Action für die Internet Verbindung
     */
	private void getHP(String url){
        Communication com = new Communication(con);
        com.setURL(url);

        // sende die Daten
        doDownload(com);
	}

    /**
     * Action for the Internet
     * @param con
     */
    private void doDownload(Communication con) {
        // Zurückgabe Methode
        DownloadCompleteListener dcl = new DownloadCompleteListener() {
            @Override
            public void onDownloadComplete(String result) {
                doResult(result);
            }
        };

        // starte Aktion
        downloader = new Download(dcl);
        // The constructor returns before the result arrives, so setView runs while the text is
        // still empty; doResult fills it in later.
        downloader.execute(con);
    }

    /**
     * Ergebnis von der Internet Verbindung
     */
    private void doResult(String str) {
        tv_content.setText(Html.fromHtml(str));
    }
    
}
