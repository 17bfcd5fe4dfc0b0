/*
 * Builds the form parameters and target address for one request to the app's API, which Download
 * then posts. Every constructor fills nameValuePairs and then calls init, which reads the URL from
 * the url_api string resource and appends the app version, Android release and device model. The
 * act-based constructors first add id, a hashed pass, act and the device language, taking
 * credentials either from SqlStorage or from the caller. Callers may add more pairs with
 * addPostVariable, or change the address with setURL, before handing the object to Download.
 */
package de.lansabex.beta.classes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.lansabex.beta.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Communication {
	public String URL;
	public List<NameValuePair> nameValuePairs;
	private Context cont;
	
	/**
	 * Inserted between id and password in encodePW, so the same password yields different hash
	 * input for different ids.
	 */
	private final String salt = "SALT_PLACEHOLDER";
	
	public Communication(Context cont) {
		this.nameValuePairs = new ArrayList<NameValuePair>(2);
		this.cont = cont;
		this.init();
	}	
	
	public Communication(String act, Context cont) {
		this.nameValuePairs = new ArrayList<NameValuePair>(2);
		this.cont = cont;
		
		addPostVariable("id", this.getID());
		addPostVariable("pass", this.encodePW(this.getPass(), this.getID()));
		addPostVariable("act", act);
		addPostVariable("lang", Locale.getDefault().getLanguage());
		
		this.init();
	}
	
	public Communication(String act, String id, String pass, Context cont) {
		this.nameValuePairs = new ArrayList<NameValuePair>(2);
		this.cont = cont;
		
		addPostVariable("id", id);
		addPostVariable("pass", this.encodePW(pass, id));
		addPostVariable("act", act);
		addPostVariable("lang", Locale.getDefault().getLanguage());
		
		this.init();
	}
	
	/**
	 * If the package lookup throws, none of the three version pairs is added, because
	 * getPackageInfo fails before the first add.
	 */
	private void init() {
		this.loadURL();
		
		PackageManager manager = this.cont.getPackageManager(); 
	    try { 
	        PackageInfo info = manager.getPackageInfo(this.cont.getPackageName(), 0);
	        this.addPostVariable("apk_version", info.versionName);
	    	this.addPostVariable("android_version", Build.VERSION.RELEASE);
	    	this.addPostVariable("android_device", Build.MODEL);
	    } catch (PackageManager.NameNotFoundException e) {}
	}
	
	/**
	 * Joins all pairs in insertion order as name=value separated by "&", URL-encoding both parts
	 * as UTF-8; for example id "7" and act "a b" give "id=7&act=a+b". An empty list gives "".
	 */
	public String getQueryValuePairs() throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
         boolean first = true;
    for (NameValuePair pair : this.nameValuePairs) {
    	if (first)
    		first = false;
    	else
    		result.append("&");
    	
    	result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
    	result.append("=");
    	result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
    }
    return result.toString();
}
	
	
	public void addPostVariable(String name, String val) {
		this.nameValuePairs.add(new BasicNameValuePair(name, val));
	}
	
	private void loadURL() {
		this.URL = this.cont.getResources().getString(R.string.url_api);
	}
	
	public String getURL() {
		return this.URL;
	}
	
	public void setURL(String url) {
		this.URL = url;
	}
	
	private String getID() {
		SqlStorage store = new SqlStorage(this.cont);
		return store.getValue("id");
	}
	
	private String getPass() {
		SqlStorage store = new SqlStorage(this.cont);
		return store.getValue("pw");
	}
	
	/**
	 * The input to MyActivity.MD5 is id, salt and password concatenated in that order.
	 */
	private String encodePW(String pw, String id) {	
		return MyActivity.MD5(id+this.salt+pw);
	}
	
	public Context getContext() {
		return this.cont;
	}
}
