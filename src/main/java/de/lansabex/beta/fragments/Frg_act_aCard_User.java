/*
 * Shows one text view inside an inflated layout. newInstance stores a user and a language string
 * through the setters, but onCreateView reads neither and fills the view with a fixed text.
 */
package de.lansabex.beta.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.User;

public class Frg_act_aCard_User extends Fragment {
	
	private TextView tv;
	/**
	 * Set only through setUser, so an instance that the framework recreates without newInstance
	 * has this field null, and the same holds for lang.
	 */
	private User usr;
	private String lang;

    /** creating new instance */
    public static Frg_act_aCard_User newInstance(User usr, String lang) {
    	Frg_act_aCard_User fragmentFirst = new Frg_act_aCard_User();
    	
        fragmentFirst.setUser(usr);
        fragmentFirst.setLang(lang);
        
        return fragmentFirst;
    }
    
    public void setUser(User usr){
    	this.usr = usr;
    }
    
    public void setLang(String lang){
    	this.lang = lang;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View view = inflater.inflate(R.layout.frg_activity_a_card_user, container, false);
    	
        tv = (TextView) view.findViewById(R.id.tv);
        // The stored user and language are not used here; the shown text is the same for every
        // instance.
        tv.setText("Test");
        
		return view;
    }
    
}
