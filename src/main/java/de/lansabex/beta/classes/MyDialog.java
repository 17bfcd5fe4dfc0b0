package de.lansabex.beta.classes;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of every dialog: setView shows the view with the title, in the layout's tv_title where it
 * has one, else as the window title.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	protected Context con;
	protected View view;
	protected LinearLayout layout_main;
	protected TextView tv_title;
	private String title;

	public MyDialog(Context con, String title) {
		super(con);
		this.con = con;
		this.title = title;
	}

	public void setView(View view) {
		if (tv_title != null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			tv_title.setText(title);
		} else {
			setTitle(title);
		}
		setContentView(view);
		show();
	}

	@Override
	public void onClick(View v) {
	}
}
