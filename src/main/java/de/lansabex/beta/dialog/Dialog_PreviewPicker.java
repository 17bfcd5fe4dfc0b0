/*
 * Lets the user pick one entry from a radio-button list, previewing vibration patterns or sounds
 * as rows are tapped, and hands the chosen index to a callback on OK. Entries come either from the
 * caller or, for the VIBRATION and SOUND types, from string array resources, with the default
 * index pre-checked. Both constructors store their parameters before calling getViews and then
 * init, because init needs the inflated views and the filled fields. Tapping a row only moves the
 * check mark and plays a preview; nothing is reported until OK. The shared MediaPlayer is replaced
 * for each sound preview on a background thread and released when the dialog stops.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import de.lansabex.beta.R;
import de.lansabex.beta.adapter.ListView_RadioButton_Adapter;
import de.lansabex.beta.classes.ListView_RadioButton_Entry;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.interfaces.OnPreviewPickerDialogSelected;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Dialog_PreviewPicker extends MyDialog implements AdapterView.OnItemClickListener , View.OnClickListener {
	
	/**
	 * Type selectors for the second constructor; with a null type, init uses the caller's list as
	 * given.
	 */
	public static final Integer VIBRATION = 1;
	public static final Integer SOUND = 2;

	// DialogView
	private Button btn_abort = null;
	private Button btn_ok = null;
	private ListView listView_picker = null;
	
	// Adapter
	private List<ListView_RadioButton_Entry> vals = new ArrayList<ListView_RadioButton_Entry>();
	private ListView_RadioButton_Adapter adapter = null;
	
	// Parameters
	private Integer type = null;
	/**
	 * id is a caller key returned unchanged with the selection; def is the index to pre-check, or
	 * null to check none.
	 */
	private Integer id = null;
	private Integer def = null;
	
	// Callback
	private OnPreviewPickerDialogSelected callback = null;
	
	// MediaPlayer
	public MediaPlayer mp = new MediaPlayer();
	
	public Dialog_PreviewPicker(Context con, String title, List<ListView_RadioButton_Entry> vals, Integer def, Integer id, OnPreviewPickerDialogSelected callback) {
		super(con, title);
		
		this.con = con;
		this.vals = vals;
		this.id = id;
		this.def = def;
		this.callback = callback;
		
		getViews();
		init();
		setView(view);
	}
	
	public Dialog_PreviewPicker(Context con, String title, Integer type, Integer def, Integer id, OnPreviewPickerDialogSelected callback) {
		super(con, title);
		
		this.con = con;
		this.type = type;
		this.id = id;
		this.def = def;
		this.callback = callback;
		
		getViews();
		init();
		setView(view);
	}
	
	private void getViews() {
		view = View.inflate(this.con, R.layout.dialog_previewpicker, null);
		listView_picker = (ListView) view.findViewById(R.id.listView_picker);
		btn_abort = (Button) view.findViewById(R.id.btn_abort);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
	}

	private void init() {
		btn_abort.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		listView_picker.setOnItemClickListener(this);
		
		if (type == null && vals != null) {
			adapter = new ListView_RadioButton_Adapter(con, R.layout.listview_radiobutton, vals);
		} else if (type == VIBRATION) {
			List<String> list_vibration_patterns = Arrays.asList(this.con.getResources().getStringArray(R.array.settings_vibration_patterns));
			int i = 0;
			for (String vibration_pattern : list_vibration_patterns) {
				if (this.def != null) {
					vals.add(new ListView_RadioButton_Entry(vibration_pattern, (i == this.def)));
				} else {
					vals.add(new ListView_RadioButton_Entry(vibration_pattern, false));
				}
				i++;
			}
			adapter = new ListView_RadioButton_Adapter(con, R.layout.listview_radiobutton, vals);
		} else if (type == SOUND) {
			List<String> list_sounds = Arrays.asList(this.con.getResources().getStringArray(R.array.settings_sound));
			int i = 0;
			for (String sound_pattern : list_sounds) {
				if (this.def != null) {
					vals.add(new ListView_RadioButton_Entry(sound_pattern, (i == this.def)));
				} else {
					vals.add(new ListView_RadioButton_Entry(sound_pattern, false));
				}
				i++;
			}
			adapter = new ListView_RadioButton_Adapter(con, R.layout.listview_radiobutton, vals);
		}
		// If no branch matched, adapter is still null here and the list is set with no rows.
		listView_picker.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each entry is set to checked only if it is the tapped position, so exactly one stays
		// checked, and only the tapped one is previewed; notifyDataSetChanged then redraws the
		// rows.
		for (Integer i = 0; i < vals.size(); i++) {
			ListView_RadioButton_Entry obj = vals.get(i);
			obj.setRadioButton((i == position));
			if (type == VIBRATION && i == position)
				vibrate(i);
			else if (type == SOUND && i == position)
				sound(i);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void vibrate(Integer id) {
		Vibrator v = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
		Integer vibrationID = null;
		// Only positions 1 to 5 map to a pattern; position 0 or any other position leaves
		// vibrationID null, so nothing vibrates. The int array is converted to the long[] that
		// Vibrator needs, and a repeat of -1 plays it once.
		switch (id) {
			case 1 : vibrationID = R.array.vibration_pattern_1; break;
			case 2 : vibrationID = R.array.vibration_pattern_2; break;
			case 3 : vibrationID = R.array.vibration_pattern_3; break;
			case 4 : vibrationID = R.array.vibration_pattern_4; break;
			case 5 : vibrationID = R.array.vibration_pattern_5; break;
		}
		if (vibrationID != null && v.hasVibrator()) {
			v.vibrate(MyActivity.intToLong(con.getResources().getIntArray(vibrationID)), -1);
		}
	}
	
	private void sound(Integer id) {
		Integer soundID = null;
		// Positions 1 to 3 map to raw sound resources; any other position plays nothing.
		switch (id) {
			case 1 : soundID = R.raw.positiv_yeah; break;
			case 2 : soundID = R.raw.warn_1; break;
			case 3 : soundID = R.raw.warn_2; break;
		}
		if (soundID != null) {
			playSound(soundID);
		}
	}
	
	public void playSound(final Integer id) {
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		// onStop is synchronized on the same dialog, so its release cannot interleave with a
		// thread that is swapping the player.
		Thread t = new Thread() {
			public void run() {
				if ( id != null ) {
					// The previous player is released before a new one is created for the chosen
					// sound, one tap's thread at a time.
					synchronized (Dialog_PreviewPicker.this) {
						mp.release();
						mp = MediaPlayer.create(con, id);
						mp.start();
					}
				}
				
			}
		};
		t.start();
	}

	@Override
	protected synchronized void onStop() {
		super.onStop();
		mp.release();
	}

	@Override
	public void onClick(View v) {
		// Abbruch
		if (v.getId() == R.id.btn_abort) {
			dismiss();
		}
		// Bestätigen
		if (v.getId() == R.id.btn_ok) {
			if (callback != null) {
				// The callback fires once for each checked entry, with the caller's id and that
				// entry's index; with none checked it is not called, and the dialog closes either
				// way.
				for (Integer i = 0; i < vals.size(); i++) {
					if (vals.get(i).getRadioButton()) {
						callback.onPreviewPickerDialogSelected(id, i);
					}
				}
			}
			dismiss();
		}
		
	}

}
