/*
 * Main screen with a two-page ViewPager. On every resume it checks SqlStorage for a stored id and
 * password and, when either is missing, starts Act_Login; otherwise it builds the pager once. It
 * then runs any "act" extra through doIntent, reloads the second page's list and calls init_Nav.
 * When a result arrives for request code 1, Act_Result opens with the returned text as "ean".
 */
package de.lansabex.beta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import de.lansabex.beta.adapter.Fragment_Manager;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.SqlStorage;
import de.lansabex.beta.fragments.Frg_act_main_1;
import de.lansabex.beta.fragments.Frg_act_main_2;

public class Act_Main extends MyActivity {

	protected Fragment_Manager adapterViewPager;
	private ViewPager vpPager;
	/**
	 * Guards the one-time layout and pager setup; reloadFragments does nothing until it is true.
	 */
	private boolean init = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// pre_init must run first because reloadFragments needs the pager; it runs again when
		// Act_Login closes, so the pager is built then.
		pre_init();
		checkIntent();
		reloadFragments();
		init_Nav();
	}
		
	private void pre_init(){
		if (checkLogin()) {
			init();
		} else {
			Intent intent_scan = new Intent(this, Act_Login.class);
			startActivityForResult(intent_scan, 3);
		}
	}
	
	private void reloadFragments() {
		if (init) {
			// Position 1 is Frg_act_main_2, following the array order in init.
			Frg_act_main_2 frg_2 = (Frg_act_main_2) adapterViewPager
					.getFragmentByPos(1);
			frg_2.loadList(this);
			adapterViewPager.notifyDataSetChanged();
		}
	}

	private void checkIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Integer act = extras.getInt("act");
			if (act != null) {
				doIntent(act);
				// The extra is removed so the next resume does not repeat the action.
				getIntent().removeExtra("act");
			}
		}
	}

	@Override
	protected void init() {
		// Layout and adapter are created only once, while super.init() runs on every call.
		if (!init) {
			setContentView(R.layout.activtiy_main);
			Fragment[] frg_array = { Frg_act_main_1.newInstance(),Frg_act_main_2.newInstance() };
			String[] str_array = { getString(R.string.act_main_frg_1_titel),getString(R.string.act_main_frg_2_titel) };
			adapterViewPager = new Fragment_Manager(getSupportFragmentManager(), frg_array, str_array);
			vpPager = (ViewPager) findViewById(R.id.vpPager);
			vpPager.setAdapter(adapterViewPager);
			init = true;
		}
		super.init();
	}

	private boolean checkLogin() {
		SqlStorage sql = new SqlStorage(this);
		// Counts as logged in only when both the stored id and the stored pw are non-empty;
		// Act_Login writes both after a successful login.
		return (!"".equals(sql.getValue("id")) && !"".equals(sql.getValue("pw")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("result");
				Intent result_act = new Intent(this, Act_Result.class);
				result_act.putExtra("ean", result);
				result_act.putExtra("autoScan", true);
				startActivity(result_act);
			}
		}
	}
}
