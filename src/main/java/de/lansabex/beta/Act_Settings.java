/*
 * Shows and edits the app's scan, vibration, sound and timeout settings as an expandable list. The
 * stored values are integers in a private SharedPreferences file. On start, loadPreference reads
 * them, falling back to resource defaults, and writes back any value it has to repair.
 * initSettings then turns them into display groups for the adapter. A tap on a row opens a number
 * or preview picker tagged with one of the id constants. The picker reports back through onResult,
 * which saves the value, rebuilds the groups and refreshes the list.
 */
package de.lansabex.beta;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import de.lansabex.beta.adapter.ExpanableListView_Settings_Adapter;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.Setting;
import de.lansabex.beta.classes.SettingsGroup;
import de.lansabex.beta.dialog.Dialog_NumberPicker;
import de.lansabex.beta.dialog.Dialog_PreviewPicker;
import de.lansabex.beta.interfaces.OnNumberPickerDialogSelected;
import de.lansabex.beta.interfaces.OnPreviewPickerDialogSelected;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Act_Settings extends MyActivity implements ExpandableListView.OnChildClickListener, OnNumberPickerDialogSelected, OnPreviewPickerDialogSelected{

    /**
     * Display names from string arrays; the vibration and sound preferences store an index into
     * these lists rather than the name itself.
     */
    private List<String> list_vibration_patterns, list_sounds;



    /**
     * Ids handed to each picker dialog and passed back in its callback, so onResult knows which
     * preference the returned value belongs to.
     */
    private final Integer AUTO_SCAN = 1;
    private final Integer VIBRATION_NEGTAIVE = 2;
    private final Integer VIBRATION_POSITIVE = 3;
    private final Integer SOUND_NEGATIVE = 4;
    private final Integer SOUND_POSITIVE = 5;
    private final Integer TIMEOUT_CONNECTION = 6;
    private final Integer TIMEOUT_SOCKET = 7;

    private ExpanableListView_Settings_Adapter listView_settings_adapter;
    /**
     * The adapter keeps this same list instance, so it must be refilled in place and never
     * replaced.
     */
    private List<SettingsGroup> settingsgroup = new ArrayList<>();

    /**
     * In-memory copies of the stored preferences. The two timeouts are shown as value divided by
     * 10 seconds, and the sound and vibration values are list indices.
     */
    private Integer act_auto_next_scan, act_vibration_pattern_negativ, act_vibration_pattern_positiv, act_sound_negativ, act_sound_positiv,
    act_timeout_socket, act_timeout_connection;

    private ExpandableListView listView_settings;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // getViews must run before init, because init configures listView_settings and would fail
        // on a null view otherwise.
        getViews();
        init();
        init_Nav();
    }

    private void getViews() {
        listView_settings=(ExpandableListView)findViewById(R.id.listView_settings);
    }

    @Override

    protected void init(){
        super.init();

        // Both lists are loaded before loadPreference because its range checks compare stored
        // indices against their sizes.
        list_vibration_patterns=Arrays.asList(getResources().getStringArray(R.array.settings_vibration_patterns));
        list_sounds=Arrays.asList(getResources().getStringArray(R.array.settings_sound));

        loadPreference();
        initSettings();


        listView_settings.setOnCreateContextMenuListener(this);
        // A transparent drawable as group indicator hides the default expand arrow.
        listView_settings.setGroupIndicator(getResources().getDrawable(android.R.color.transparent));
        // The adapter receives settingsgroup by reference; later rebuilds only need
        // notifyDataSetChanged.
        listView_settings_adapter = new ExpanableListView_Settings_Adapter(this,settingsgroup);
        listView_settings.setAdapter(listView_settings_adapter);
        listView_settings.setOnChildClickListener(this);

    }

    private void initSettings(){
        // Clearing rather than allocating a new list keeps the adapter's reference valid. The
        // order in which groups and settings are added below fixes the group and child positions
        // that onChildClick relies on.
        settingsgroup.clear();

        SettingsGroup sg;

        sg = new SettingsGroup(getString(R.string.act_settings_general));
        String title;
        // A stored 0 is shown as "never"; any other value is shown as whole seconds, e.g. 5
        // becomes "5" plus the seconds string.
        if (act_auto_next_scan==0){
            title=getString(R.string.never);
        }
        else{
            title=act_auto_next_scan+" "+getString(R.string.seconds);
        }
        sg.addSetting(new Setting(getString(R.string.act_settings_general_auto_Scan),title));
        settingsgroup.add(sg);


        sg = new SettingsGroup(getString(R.string.act_settings_vibration));
        // get throws if the stored index is past the end of the array, which is why loadPreference
        // resets such values first.
        sg.addSetting(new Setting(getString(R.string.act_settings_vibration_negtaiv),list_vibration_patterns.get(act_vibration_pattern_negativ)));
        sg.addSetting(new Setting(getString(R.string.act_settings_vibration_positiv),list_vibration_patterns.get(act_vibration_pattern_positiv)));
        settingsgroup.add(sg);


        sg = new SettingsGroup(getString(R.string.act_settings_sound));
        sg.addSetting(new Setting(getString(R.string.act_settings_sound_negativ),list_sounds.get(act_sound_negativ)));
        sg.addSetting(new Setting(getString(R.string.act_settings_sound_positiv),list_sounds.get(act_sound_positiv)));
        settingsgroup.add(sg);

        sg = new SettingsGroup(getString(R.string.act_settings_timeout));
        String title2;
        if (act_timeout_connection==0){
            title2=getString(R.string.never);
        }
        else{
            // Example: a stored 25 gives 25/10.0 = 2.5, shown as "2.5" plus the seconds string; 0
            // is shown as "never" instead.
            title2=((float) (act_timeout_connection/10.0))+" "+getString(R.string.seconds);
        }
        sg.addSetting(new Setting(getString(R.string.act_settings_timeout_connection), title2));
        if (act_timeout_socket==0){
            title2=getString(R.string.never);
        }
        else{
            title2=((float) (act_timeout_socket/10.0))+" "+getString(R.string.seconds);
        }
        sg.addSetting(new Setting(getString(R.string.act_settings_timeout_socket), title2));
        settingsgroup.add(sg);
    }

    /**
     * Reads each setting with its resource default as fallback, then repairs values the display
     * cannot handle. Negative times and indices at or past the end of their list are reset to the
     * default and saved, so the next start reads a usable value.
     */
    private void loadPreference() {
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        act_auto_next_scan = sharedPref.getInt("auto_next_scan",
                getResources().getInteger(R.integer.settings_auto_time_next_scan_default));

        act_vibration_pattern_negativ=sharedPref.getInt("vibration_pattern_negativ",
                getResources().getInteger(R.integer.settings_vibration_patterns_negativ_default));

        act_vibration_pattern_positiv=sharedPref.getInt("vibration_pattern_positiv",
                getResources().getInteger(R.integer.settings_vibration_patterns_positiv_default));

        act_sound_negativ= sharedPref.getInt("sound_negativ",
                getResources().getInteger(R.integer.settings_sound_negativ_default));

        act_sound_positiv=sharedPref.getInt("sound_positiv",
                getResources().getInteger(R.integer.settings_sound_positiv_default));

        act_timeout_socket=sharedPref.getInt("timeout_socket",
                getResources().getInteger(R.integer.settings_timeout_socket_default));

        act_timeout_connection=sharedPref.getInt("timeout_connection",
                getResources().getInteger(R.integer.settings_timeout_connection_default));


        // Only negatives are rejected here; 0 stays, since initSettings treats it as "never".
        if (act_auto_next_scan<0) {
            act_auto_next_scan=getResources().getInteger(R.integer.settings_auto_time_next_scan_default);
            savePreferenceInt("auto_next_scan", act_auto_next_scan);
        }
        if (act_timeout_socket<0) {
            act_timeout_socket=getResources().getInteger(R.integer.settings_timeout_socket_default);
            savePreferenceInt("timeout_socket", act_timeout_socket);
        }
        if (act_timeout_connection<0) {
            act_timeout_connection=getResources().getInteger(R.integer.settings_timeout_connection_default);
            savePreferenceInt("timeout_connection", act_timeout_connection);
        }

        // Example: with 4 patterns, a stored index of 4 or more is replaced by the default index
        // and persisted.
        if (act_vibration_pattern_negativ>=list_vibration_patterns.size()) {
            act_vibration_pattern_negativ=getResources().getInteger(R.integer.settings_vibration_patterns_negativ_default);
            savePreferenceInt("vibration_pattern_negativ", act_vibration_pattern_negativ);
        }
        if (act_vibration_pattern_positiv>=list_vibration_patterns.size()) {
            act_vibration_pattern_positiv=getResources().getInteger(R.integer.settings_vibration_patterns_positiv_default);
            savePreferenceInt("vibration_pattern_positiv", act_vibration_pattern_positiv);
        }
        if (act_sound_negativ>=list_sounds.size()) {
            act_sound_negativ=getResources().getInteger(R.integer.settings_sound_negativ_default);
            savePreferenceInt("sound_negativ", act_sound_negativ);
        }
        if (act_sound_positiv>=list_sounds.size()) {
            act_sound_positiv=getResources().getInteger(R.integer.settings_sound_positiv_default);
            savePreferenceInt("sound_positiv", act_sound_positiv);
        }

    }

    /**
     * The positions checked here must match the group and child order built in initSettings: 0
     * general, 1 vibration, 2 sound, 3 timeouts.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        //"general"
        if (groupPosition==0){
            if (childPosition==0){
                // Each inner list of 0, 9, 0 is handed to the number picker. Auto scan passes two
                // such lists and each timeout passes three.
                List<List<Integer>> numbers = new ArrayList<>();
                List<Integer> number;

                number=new ArrayList<>();
                number.add(0);
                number.add(9);
                number.add(0);
                numbers.add(number);

                number=new ArrayList<>();
                number.add(0);
                number.add(9);
                number.add(0);
                numbers.add(number);

                // The current value is passed as a string so the picker can start from it; the
                // result comes back through onNumberPickerDialogSelected with id AUTO_SCAN.
                new Dialog_NumberPicker(this, getResources().getString(R.string.act_settings_general_auto_Scan)
                        , numbers, act_auto_next_scan.toString(), this, AUTO_SCAN, false);

            }
        }
        //vibration
        else if (groupPosition==1){
            if (childPosition==0){
                // The preview picker receives the type constant, the current index and the routing
                // id; its choice arrives in onPreviewPickerDialogSelected.
                new Dialog_PreviewPicker(this, getResources().getString(R.string.act_settings_vibration_negtaiv)
                        , Dialog_PreviewPicker.VIBRATION, act_vibration_pattern_negativ,
                        VIBRATION_NEGTAIVE, this);
            }
            else if (childPosition==1){
                new Dialog_PreviewPicker(this, getResources().getString(R.string.act_settings_vibration_positiv)
                        , Dialog_PreviewPicker.VIBRATION, act_vibration_pattern_positiv,
                        VIBRATION_POSITIVE, this);
            }
        }
        else if (groupPosition==2) {
            if (childPosition==0){
                new Dialog_PreviewPicker(this, getResources().getString(R.string.act_settings_sound_negativ)
                        , Dialog_PreviewPicker.SOUND, act_sound_negativ,
                        SOUND_NEGATIVE, this);
            }
            else if (childPosition==1){
                new Dialog_PreviewPicker(this, getResources().getString(R.string.act_settings_sound_positiv)
                        , Dialog_PreviewPicker.SOUND, act_sound_positiv,
                        SOUND_POSITIVE, this);
            }
        }
        else if (groupPosition == 3) {

            if (childPosition == 0) {
                List<List<Integer>> numbers = new ArrayList<>();
                List<Integer> number;

                number = new ArrayList<>();
                number.add(0);
                number.add(9);
                number.add(0);
                numbers.add(number);

                number = new ArrayList<>();
                number.add(0);
                number.add(9);
                number.add(0);
                numbers.add(number);

                number = new ArrayList<>();
                number.add(0);
                number.add(9);
                number.add(0);
                numbers.add(number);


                // Timeouts use three picker lists, matching the value scale used by the
                // tenths-of-a-second display.
                new Dialog_NumberPicker(this,
                        getResources().getString(R.string.act_settings_timeout_connection),
                        numbers,
                        act_timeout_connection.toString(),
                        this, TIMEOUT_CONNECTION, false);

            }
            if (childPosition == 1) {
                List<List<Integer>> numbers = new ArrayList<>();
                List<Integer> number;

                number = new ArrayList<>();
                number.add(0);
                number.add(9);
                number.add(0);
                numbers.add(number);

                number = new ArrayList<>();
                number.add(0);
                number.add(9);
                number.add(0);
                numbers.add(number);

                number = new ArrayList<>();
                number.add(0);
                number.add(9);
                number.add(0);
                numbers.add(number);


                new Dialog_NumberPicker(this,
                        getResources().getString(R.string.act_settings_timeout_socket),
                        numbers,
                        act_timeout_socket.toString(),
                        this, TIMEOUT_SOCKET, false);

            }
        }
        // Returning false reports the click as not consumed; the dialogs are opened regardless.
        return false;
    }

    @Override
    public void onNumberPickerDialogSelected(Integer id, Integer val) {
        // Both dialog callbacks funnel into onResult, so all saving and refresh logic lives in one
        // place.
        onResult(id, val);

    }

    @Override
    public void onPreviewPickerDialogSelected(Integer id, Integer val) {
        onResult(id, val);
    }

    /**
     * Each id matches at most one branch. The value is stored in the field and persisted under the
     * same key loadPreference reads. Afterwards, the display is rebuilt from the updated fields.
     */
    private void onResult(Integer id, Integer val) {
        if (id==AUTO_SCAN){
            act_auto_next_scan = val;
            savePreferenceInt("auto_next_scan",act_auto_next_scan);
        }
        if (id==VIBRATION_NEGTAIVE){
            act_vibration_pattern_negativ = val;
            savePreferenceInt("vibration_pattern_negativ", act_vibration_pattern_negativ);
        }
        if (id==VIBRATION_POSITIVE){
            act_vibration_pattern_positiv = val;
            savePreferenceInt("vibration_pattern_positiv", act_vibration_pattern_positiv);
        }
        if (id==SOUND_NEGATIVE){
            act_sound_negativ = val;
            savePreferenceInt("sound_negativ", act_sound_negativ);
        }
        if (id==SOUND_POSITIVE){
            act_sound_positiv = val;
            savePreferenceInt("sound_positiv", act_sound_positiv);
        }
        if (id==TIMEOUT_CONNECTION){
            act_timeout_connection = val;
            savePreferenceInt("timeout_connection", act_timeout_connection);
        }
        if (id==TIMEOUT_SOCKET){
            act_timeout_socket = val;
            savePreferenceInt("timeout_socket", act_timeout_socket);
        }
        // Rebuilding refills the adapter's list, and notifyDataSetChanged makes the expandable
        // list redraw with the new texts.
        initSettings();
        listView_settings_adapter.notifyDataSetChanged();
    }
}
