/*
 * Shows a screen in one of two modes, chosen on each resume by the "lang" intent extra. Without
 * it, a list of language codes is shown. Tapping a code starts a new instance of this activity
 * with that code as "lang". With a code, one pager fragment is created per offline user from
 * SqlStorage, titled with the user's first and last name. If there are no offline users, it falls
 * back to the language list.
 */
package de.lansabex.beta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.lansabex.beta.adapter.Fragment_Manager;
import de.lansabex.beta.adapter.ListView_aCardLang;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.SqlStorage;
import de.lansabex.beta.classes.User;
import de.lansabex.beta.fragments.Frg_act_aCard_User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Act_aCard extends MyActivity implements AdapterView.OnItemClickListener {

    ListView listView_aCard_lang;

    /**
     * Stays null when no "lang" extra is present, which selects the language list mode.
     */
    String lang=null;

    protected Fragment_Manager adapterViewPager;
    private ViewPager vpPager;

    @Override
    public void onResume(){
        super.onResume();

        // Both modes call setContentView here, so the layout is rebuilt on every resume.
        Bundle extras = getIntent().getExtras();

        if (extras!=null)
        {
            lang= extras.getString("lang");
        }
        if (lang==null) {
            aCard();
        }
        else {
            aCardUser();
        }
        init_Nav();
    }

    private void aCard(){
        setContentView(R.layout.activity_a_card);

        listView_aCard_lang = (ListView)findViewById(R.id.listView_aCard_lang);

        ListView_aCardLang adapter;

        // The adapter receives the raw code list and maps a row back to its code in onItemClick
        // via getLang.
        List<String> lang_codes= Arrays.asList(getResources().getStringArray(R.array.lang_code));
        adapter = new ListView_aCardLang(Act_aCard.this, R.layout.listview_a_card_lang, lang_codes);

        listView_aCard_lang.setAdapter(adapter);
        listView_aCard_lang.setOnItemClickListener(this);
    }

    /**
     * Builds parallel arrays of fragments and titles in the order the offline users are returned.
     */
    private void aCardUser(){

        SqlStorage sql = new SqlStorage(Act_aCard.this);
        List<User> list = sql.getOfflineUsers();

        List<Fragment> frgs = new ArrayList<>();
        List<String> frgs_titles = new ArrayList<>();
        for(User usr : list) {
            frgs.add( Frg_act_aCard_User.newInstance(usr, lang));
            frgs_titles.add(usr.getFirstName()+ " "+usr.getLastName());
        }
        Fragment[] frg_array = frgs.toArray(new Fragment[frgs.size()]);
        String[] str_array = frgs_titles.toArray(new String[frgs_titles.size()]);

        // Without users the pager would be empty, so the language list is shown instead even
        // though a language was given.
        if (frgs.size()>0) {
            setContentView(R.layout.activity_a_card_user);
            adapterViewPager = new Fragment_Manager(getSupportFragmentManager(), frg_array, str_array);
            vpPager = (ViewPager) findViewById(R.id.vpPager);
            vpPager.setAdapter(adapterViewPager);
        }
        else {
            aCard();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The language comes from the clicked row's adapter; the new intent carries it so the
        // started instance opens in user mode.
        String lang = ((ListView_aCardLang) parent.getAdapter()).getLang(position);

        Intent intent = new Intent(this, Act_aCard.class);
        intent.putExtra("lang", lang);
        startActivityForResult(intent, 5);
    }
}
