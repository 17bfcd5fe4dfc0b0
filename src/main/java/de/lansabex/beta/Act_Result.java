/*
 * Shows the outcome of a barcode lookup: it reads "ean" and "autoScan" from the launching intent
 * and, when online, posts a "chk_ean" request. Otherwise it logs a no_internet history entry.
 * Responses are dispatched in doResult by their request_action field. A product check either
 * builds a Result and draws it, or opens a picker for several matches; the picked product is
 * re-requested as "chk_ean_by_id" and returns through the same branch. The nextScan flag, toggled
 * by onResume and onPause, gates the delayed auto-scan that drawViews posts.
 */
package de.lansabex.beta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.lansabex.beta.adapter.Fragment_Manager;
import de.lansabex.beta.classes.Communication;
import de.lansabex.beta.classes.HistorieEntry;
import de.lansabex.beta.classes.Ingredients;
import de.lansabex.beta.classes.JsonAnalieser;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.Position;
import de.lansabex.beta.classes.Result;
import de.lansabex.beta.classes.ResultUser;
import de.lansabex.beta.classes.SqlStorage;
import de.lansabex.beta.dialog.Dialog_Ok;
import de.lansabex.beta.dialog.Dialog_PicPicker;
import de.lansabex.beta.fragments.Frg_act_result_1;
import de.lansabex.beta.fragments.Frg_act_result_2;
import de.lansabex.beta.fragments.Frg_act_result_3;
import de.lansabex.beta.interfaces.OnPicPickerSelectedItem;
import de.lansabex.beta.views.MyViewPager;
import de.lansabex.beta.views.RotationView;

import java.util.ArrayList;
import java.util.List;

public class Act_Result extends MyActivity implements  View.OnClickListener, OnPicPickerSelectedItem
{
	/**
	 * Replaced each time drawViews has nutrients or ingredients to show, so it holds only the
	 * latest result's three pages.
	 */
	protected Fragment_Manager				adapterViewPager;
	private TextView						tv_scan_result, tv_scan_ean, tv_scan_ingredients;
	private ImageView						imgView_scan_result;
	private RotationView					btnScan;
	private LinearLayout					layout_head, layout_user;
	private MyViewPager						vpPager;
	public Bitmap							bmp;
	private Vibrator						vibrator;
	/**
	 * Starts empty and is overwritten from the intent extras. It is reused as the request value
	 * and as the photo screen's extra.
	 */
	private String							ean	= "";
	private Handler							handler	= new Handler();
	/**
	 * nextScan is read by the newScan runnable; autoScan comes from the intent and decides whether
	 * drawViews schedules that runnable at all.
	 */
	private Boolean							nextScan = true, autoScan = false;
	/**
	 * Values compared against the server's ean_status field. They pick the result branch, the
	 * feedback sound and vibration, and the status stored in history.
	 */
	public static final String EAN_STATUS_OK = "ok";
	public static final String EAN_STATUS_NOT_FOUND = "not_found";
	public static final String EAN_STATUS_WARN = "warn";
	public static final String EAN_STATUS_NO_INTERNET = "no_internet";
	public static final String EAN_STATUS_MULTIPLE = "multiple_ean";
	
	// Add fullscreen
    InterstitialAd mInterstitialAd;

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);

        // The order matters: getViews sets the content view and binds the widgets that init
        // attaches listeners to. checkParm comes last because it may start the request whose
        // answer draws into those widgets.
        initFullScreenAdd();
		getViews();
		init();
		init_Nav();
		checkParm();
	}

    /**
     * Loads an interstitial and shows it from onAdLoaded as soon as it is ready. doResult also
     * calls show on the same instance after each product check.
     */
    public void initFullScreenAdd(){
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Setting nextScan back to true lets a newScan delay that is still pending start a scan
        // again.
        btnScan.resume();
        nextScan = true;
    }
    
    public void onPause() {
        super.onPause();
        btnScan.pause();
        // While paused, a pending auto-scan finds nextScan false and does nothing.
        nextScan = false;
    }
    
	private void checkParm() {
		Boolean err = false;
		Bundle extras = getIntent().getExtras();
		// When extras exist, a missing "autoScan" key reads as false through Bundle.getBoolean, so
		// auto-scan stays off.
		if (extras != null) {
			ean = extras.getString("ean");
			autoScan = extras.getBoolean("autoScan");
		} else {
			// Without extras only the warning dialog is shown; no request is sent and no history
			// is written.
			err = true; 
			new Dialog_Ok(this, getString(R.string.warn), getString(R.string.act_result_err_parms));
		}
		if (!err) {
			if (isOnline()) { send(); } else {
				// The offline case is logged with an empty product name, so history keeps the
				// scanned code even though no lookup happened.
				doHistorieEntry(ean, "", EAN_STATUS_NO_INTERNET);
				new Dialog_Ok(this, getString(R.string.warn), getString(R.string.act_result_err_no_internet));
			}
		}
		
	}
	
	private void getViews() 
	{
		setContentView(R.layout.activity_result);	
		layout_head = (LinearLayout) findViewById(R.id.layout_head);
		tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);
		tv_scan_ean = (TextView) findViewById(R.id.tv_scan_ean);
		tv_scan_ingredients = (TextView) findViewById(R.id.tv_scan_ingredients);
		imgView_scan_result = (ImageView) findViewById(R.id.imgView_scan_result);
		btnScan = (RotationView) findViewById(R.id.btnScan);
		// layout_user is bound to the layout_childs view; drawViews hands it to the Result to draw
		// the user rows.
		layout_user = (LinearLayout) findViewById(R.id.layout_childs);
		vpPager = (MyViewPager) findViewById(R.id.vpPager);
	}
	
	protected void init() 
	{
		super.init();
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		btnScan.setOnClickListener(this);
		imgView_scan_result.setOnClickListener(this);
	}
		
	/**
	 * Posts the code, and the last known coordinates and accuracy only when a position is
	 * available. It then shows a wait dialog naming the code.
	 */
	private void send() 
	{		
		Communication con = new Communication("chk_ean", this);
		con.addPostVariable("ean", ean);
		Position position = getLastBestLocation();
		if (position != null) {
			con.addPostVariable("location", position.getCoordinates());
			con.addPostVariable("location_accuracy", position.getAccuracy());
		}
		doDownload(con);		
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait), replaceResource(R.string.act_result_ring_search_for_ean, ean));			
	}

    protected void doResult(String response) {
    	JsonAnalieser any = new JsonAnalieser(response);
    	// pd is cancelled before the action is read, so the wait dialog closes for every kind of
    	// response.
    	pd.cancel();
		String request = any.getValue("request_action");
		// The three product-check actions share one branch, so a pick from the multi-match dialog
		// is drawn like a direct scan.
		if (request.equals("chk_ean") || request.equals("chk_ean_auto_import") || request.equals("chk_ean_by_id")) { 
			mInterstitialAd.show();

			String ean_status = any.getValue("ean_status");

			List<ResultUser> users = new ArrayList<ResultUser>();
			List<Ingredients> ingredients = new ArrayList<Ingredients>();
			// With several matches nothing is drawn and no history is written until the user picks
			// one.
			if (ean_status.equals(EAN_STATUS_MULTIPLE)) {
				new Dialog_PicPicker(this, getString(R.string.act_result_duplicate_ean), any.getProducts(this), this);
			} else {
				Integer ingredients_anz;
				// A missing or non-numeric count, for example "" or "abc", falls back to 0.
				try { ingredients_anz = Integer.parseInt(any.getValue("num_product_ingredients"));} catch (Exception e) { ingredients_anz = 0;	}
				String pic = any.getValue("pic");
				String name = any.getValue("ean_product");
				if (name.equals("")) { name = getResources().getString(R.string.act_result_no_name); }
				// For an unknown code the name is replaced by the not-found text, and users and
				// ingredients stay as the empty lists made above.
				if (ean_status.equals(EAN_STATUS_NOT_FOUND)) {
					name = getResources().getString(R.string.act_result_not_found_ean);
				} else {
					users = any.getArrayResultChild(this, "users");
					ingredients = any.getArray("ingredients");
				}			
				Result res = new Result(this, name, ean, ean_status, pic, ingredients_anz, users, ingredients);
				res.setNutrients(any.getNutrients(this));
				if (any.getValue("xml").equals("true")) { res.setXML(true);	}
				res.setLabels(any.getLabels(this));

				drawViews(res);
				// A history row is written only when the server sent a non-empty status.
				if (!ean_status.equals("")) {doHistorieEntry(ean, name, ean_status);}

				String strNote = any.getValue("note");
				// The note dialog is skipped for unknown codes even when the note is ean_imported
				// or ean_inactive.
				if ( (strNote.equals("ean_imported") || strNote.equals("ean_inactive")) && !ean_status.equals(EAN_STATUS_NOT_FOUND)) {
					new Dialog_Ok(this, getString(R.string.warn), getString(R.string.act_result_msg_ean_not_proved));
				}
			}
		}
		if (request.equals("get_xml")) {
			new Dialog_Ok(this, getString(R.string.act_result_xml), any.getValue("xml"));
		}
		if (request.equals("get_ingredient_desc")) {
			new Dialog_Ok(this, any.getValue("name"), any.getValue("desc"));
		}
		// Runs after every response, including actions that none of the branches above match.
		doResultCheckUpdates(any);
		super.doResult(response);
    }
    
    private void drawViews(Result res) {
    	// The placeholder is set first, so the previous product's image is not shown while the new
    	// one loads. no_pic is also passed as the image to use on failure.
    	imgView_scan_result.setImageResource(R.drawable.no_pic);
        String url = replaceResource(R.string.url_product_img, res.getPicName());
        url += "&height=" + layout_head.getHeight();
        url += "&width=" + imgView_scan_result.getWidth();
        loadImageFromUrl(url, imgView_scan_result, R.drawable.no_pic); 
        
        tv_scan_result.setText(res.getProductName());
        // -1 means no feedback. Only the ok and warn statuses read a preference, so other statuses
        // play no sound and do not vibrate.
        int int_sound_pref = -1, int_vibration_pref = -1;
        
        int int_auto_next_scan = getPreferenceInt("auto_next_scan", getResources().getInteger(R.integer.settings_auto_time_next_scan_default));
        if (res.getEANResult().equals(EAN_STATUS_OK)) {			
        	int_sound_pref = getPreferenceInt("sound_positiv", getResources().getInteger(R.integer.settings_sound_positiv_default));
	        int_vibration_pref = getPreferenceInt("vibration_pattern_positiv", getResources().getInteger(R.integer.settings_vibration_patterns_positiv_default));
		}
		if (res.getEANResult().equals(EAN_STATUS_WARN)) {
			int_sound_pref = getPreferenceInt("sound_negativ", getResources().getInteger(R.integer.settings_sound_negativ_default));
	        int_vibration_pref = getPreferenceInt("vibration_pattern_negativ", getResources().getInteger(R.integer.settings_vibration_patterns_negativ_default));
		}
        // The preference is in seconds; a value of 3 posts newScan after 3000 ms. This happens
        // only when the intent asked for autoScan.
        if (int_auto_next_scan > 0  && autoScan) {
        	handler.postDelayed(newScan, int_auto_next_scan * 1000);
        }
        if (int_vibration_pref > 0) {
			Integer vibrationID = null;
			// Preference values 1 to 5 pick a pattern array. Any other positive value leaves
			// vibrationID null and nothing vibrates.
			switch (int_vibration_pref) { 
				case 1: vibrationID = R.array.vibration_pattern_1; break ;
				case 2: vibrationID = R.array.vibration_pattern_2; break ;
				case 3: vibrationID =  R.array.vibration_pattern_3; break ;
				case 4: vibrationID =  R.array.vibration_pattern_4; break ;
				case 5: vibrationID =  R.array.vibration_pattern_5; break ;
			}
			if (vibrationID != null && (vibrator.hasVibrator())) {
				// The int pattern from resources is converted to the long array the vibrate call
				// needs; a repeat index of -1 plays it once.
				vibrator.vibrate(intToLong( this.getResources().getIntArray(vibrationID)), -1);
			}	
		}
		if (int_sound_pref > 0) {
			Integer  soundID = null;
			// Values 1 to 3 map to one positive and two warning sounds. Other values play nothing.
			switch (int_sound_pref) { 
				case 1: soundID = R.raw.positiv_yeah; break ;
				case 2: soundID = R.raw.warn_1; break ;
				case 3: soundID = R.raw.warn_2; break ;
			}
			if (soundID != null) {
				playSound(soundID);
			}	
		}
		        
        tv_scan_ean.setText(getString(R.string.act_result_ean) + res.getProductEan());
        tv_scan_ingredients.setText(getString(R.string.act_result_ingredients) + ": " + res.getIngredientsAnz());
 
        // The pager and the user rows appear only when there are ingredients or nutrients.
        // Otherwise the pager is hidden and getDrawUser is not called.
        if (res.ingredients.size() > 0 || res.nutrients != null) { 
        	Bundle bundle_0 = new Bundle();
        	bundle_0.putSerializable("res", res);
        	res.getDrawUser(this, layout_user);
        	Fragment[] frg_array = {Frg_act_result_2.newInstance(), Frg_act_result_1.newInstance(this), Frg_act_result_3.newInstance()};
        	String[] str_array = {getString(R.string.act_result_nurtients), getString(R.string.act_result_ingredients), getString(R.string.act_result_labels)};
        	// All three pages receive the same bundle carrying the one serialized Result.
        	frg_array[0].setArguments(bundle_0);
        	frg_array[1].setArguments(bundle_0);
        	frg_array[2].setArguments(bundle_0);
        	adapterViewPager = new Fragment_Manager(this.getSupportFragmentManager(), frg_array, str_array);
        	vpPager.setAdapter(adapterViewPager);
        	// Index 1 opens on the middle page, the one titled with the ingredients text.
        	vpPager.setCurrentItem(1);
            adapterViewPager.notifyDataSetChanged();
        } else{
			vpPager.setVisibility(View.GONE);
        }       
    }
    
    /**
     * Opens storage and inserts one row per call, so each completed scan, and each offline
     * attempt, adds a separate entry.
     */
    private void doHistorieEntry(String ean, String name, String ean_status) {
		HistorieEntry saveHistorie = new HistorieEntry(ean, name, ean_status);
		SqlStorage sql = new SqlStorage(this);
		sql.insertHistory(saveHistorie);
    }
    
    
    @Override
	public void onClick(View view) {
		// Clicks are matched by view id. btn_ok and icon are not registered in init, so those
		// branches run only for views that get this listener elsewhere.
		if (view.getId() == R.id.btnScan) { doIntent(8); }
		if (view.getId() == R.id.imgView_scan_result) { startActivity(new Intent(this, Act_TakePhoto.class).putExtra("ean", ean)); }
		if (view.getId() == R.id.btn_ok) {
			Communication con = new Communication("get_xml", this);
			con.addPostVariable("ean", ean);
			doDownload(con);		
			fin = true;
			launchRingDialog(getString(R.string.general_ring_pls_wait), getString(R.string.act_result_look_for_xml));		
		}
		if (view.getId() == R.id.icon) {
			Communication con = new Communication("get_ingredient_desc", this);
			// The clicked icon's tag, turned into text, is sent as the ingredient whose
			// description is requested.
			con.addPostVariable("ingredient", String.valueOf(view.getTag()));
			doDownload(con);		
			fin = true;
			launchRingDialog(getString(R.string.general_ring_pls_wait), getString(R.string.act_result_look_for_ingredient_desc));				
		}
	}

    @Override
	public void onPicPickerSelectedItem(String val) {
		Communication con = new Communication("chk_ean_by_id", this);
		con.addPostVariable("productID", val);
		Position position = getLastBestLocation();
		if (position != null) {
			con.addPostVariable("location", position.getCoordinates());
			con.addPostVariable("location_accuracy", position.getAccuracy());
		}
		doDownload(con);		
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait), replaceResource(R.string.act_result_ring_search_for_ean, ean));		
	}
	
	/**
	 * Posted by drawViews for auto scan. It starts a scan only while nextScan is true, so a delay
	 * that ends while the activity is paused does nothing.
	 */
	private Runnable       newScan = new Runnable () { 
		public void run() {
			if (nextScan) {
				doIntent(8);
			}
		}
	};
}
