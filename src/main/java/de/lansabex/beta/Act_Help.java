/*
 * Offers two help contact options: one opens the dialer with the support number, the other opens a
 * mail composer addressed to support with a diagnostic footer.
 */
package de.lansabex.beta;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import de.lansabex.beta.classes.MyActivity;

public class Act_Help extends MyActivity implements View.OnClickListener {

	@Override
	public void onResume() {
		super.onResume();
		
		// The layout is inflated and the listeners attached on every resume rather than in
		// onCreate, so the views are rebuilt each time the screen returns.
		setContentView(R.layout.activity_help);
		
		findViewById(R.id.help_phone).setOnClickListener(this);
		findViewById(R.id.help_mail).setOnClickListener(this);
		
		init_Nav();
		init();
	}
	
	@Override
	protected void init() {
		super.init();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.help_phone) {
			// ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + getResources().getString(R.string.help_phone)));
			startActivity(intent);
		}
		if (v.getId() == R.id.help_mail) {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", getResources().getString(R.string.help_email), null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.help_email_subject));
			// Five empty lines leave room for the user's message above a block listing the ID, app
			// version, device model and Android release.
			String txt = "";
			txt = txt + "\n";
			txt = txt + "\n";
			txt = txt + "\n";
			txt = txt + "\n";
			txt = txt + "\n";
			txt = txt + "#--------------------------#\n";
			txt = txt + "ID: " + getID() + "\n";
			txt = txt + "Version: " + getVersionName() + "\n";
			txt = txt + "Device: " + Build.MODEL + "\n";
			txt = txt + "Android: " + Build.VERSION.RELEASE + "\n";
			txt = txt + "#--------------------------#\n";
			emailIntent.putExtra(Intent.EXTRA_TEXT, txt);
			startActivity(emailIntent);
		}
	}
}
