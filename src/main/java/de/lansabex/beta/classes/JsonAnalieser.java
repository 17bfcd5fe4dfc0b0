/*
 * Parses one JSON response string from the API and turns its fields into the app's model objects:
 * ingredients, users and their results, nutrients, labels and product choices. The constructor
 * parses once into obj, and check tells whether that worked; every other accessor reads from obj.
 * Missing or malformed data is mostly absorbed: getValue yields "", and the list readers stop at
 * the first JSONException and return what they collected so far, often an empty list. The
 * accessors other than getValue dereference obj directly, so callers should confirm check first.
 */
package de.lansabex.beta.classes;

import android.content.Context;
import android.util.Log;

import de.lansabex.beta.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnalieser {
	JSONObject obj = null;
	
	/**
	 * A string that is not a JSON object leaves obj null rather than throwing.
	 */
	public JsonAnalieser(String to_check) {
		try {
			this.obj = new JSONObject(to_check);
		} catch (JSONException e) {
			this.obj = null;
		}
	}
	
	public Boolean check() {
		if(obj!=null)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns "" for a missing key, an unparsed document or a JSON null, which org.json reads back
	 * as the string "null"; other values come back in their string form.
	 */
	public String getValue(String name) {
		String value = "";
		
		if(this.obj!=null) {
			try {
				value = this.obj.getString(name);
				if("null".equals(value))
					value = "";
			} catch(JSONException ex) {value="";}
		}
		
		return value;		
	}
	
	/**
	 * Expects an object whose keys are integer ids, each mapping to an object with name, desc and
	 * warning. A key that does not parse as an integer throws NumberFormatException, which is not
	 * caught here.
	 */
	public List<Ingredients> getArray(String name) {
		List<Ingredients> tmp = new ArrayList<Ingredients>();
		JSONObject j = null;
		try {
			j = this.obj.getJSONObject(name);
		} catch (JSONException e) {}
		
		if(j!=null && j.names()!=null) {
			for(int i = 0; i<j.names().length();i++) { 
				try {
					Integer id = Integer.parseInt(j.names().getString(i));					
					JSONObject ar = (JSONObject) j.get(id.toString());
					String ing_name = ar.get("name").toString();
					String ing_desc = ar.get("desc").toString();
					// Boolean.valueOf yields true only for the text "true", ignoring case; any
					// other text counts as false.
					Boolean ing_warning = Boolean.valueOf(ar.get("warning").toString());
					tmp.add(new Ingredients(id, ing_name, ing_warning, ing_desc));
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return tmp;
	}
	
	/**
	 * id and typ arrive as strings and are parsed to integers before building each Ingredients.
	 */
	public List<Ingredients> getArrayIngredients(String name, Boolean dspChk) {
		List<Ingredients> tmp = new ArrayList<Ingredients>();
		try {
			JSONArray ar = this.obj.getJSONArray(name);
			for(int i = 0; i<ar.length();i++) {
				JSONObject tmp_ar = ar.getJSONObject(i);
				tmp.add(new Ingredients(Integer.parseInt(tmp_ar.getString("id")), tmp_ar.getString("name"), Integer.parseInt(tmp_ar.getString("typ"))));
			}
		} catch (JSONException e) {}
		return tmp;
	}
	
	public List<ResultUser> getArrayResultChild(Context con, String name) {
		List<ResultUser> tmp = new ArrayList<ResultUser>();
		try {
			JSONArray ar = this.obj.getJSONArray(name);
			for(int i = 0; i<ar.length();i++) {
				JSONObject tmp_ar = ar.getJSONObject(i);	
				tmp.add(new ResultUser(con, tmp_ar.getString("name"), tmp_ar.getInt("warns")));
			}
		} catch (JSONException e) {}
		return tmp;
	}
	
	/**
	 * Returns null when nutrient_unit is absent or empty; otherwise a Nutrients object that holds
	 * fewer entries if the nutrients array is missing or an item is incomplete.
	 */
	public Nutrients getNutrients(Context con) {
		Nutrients allNutrients = null;
		
		String nutrient_unit = this.getValue("nutrient_unit");
		if(!nutrient_unit.equals("")) {
			allNutrients = new Nutrients(nutrient_unit);
			try {
				JSONArray ar = this.obj.getJSONArray("nutrients");
				for(int i = 0; i<ar.length();i++) {
					JSONObject tmp_ar = ar.getJSONObject(i);
					Nutrient tmp_Nutrient = new Nutrient(tmp_ar.getString("name"), tmp_ar.getString("precision"), tmp_ar.getString("val"), tmp_ar.getString("unit"));
					allNutrients.addNutrient(tmp_Nutrient);
				}
			} catch (JSONException e){}
		}
		return allNutrients;
	}
	
	public List<Label> getLabels(Context con) {
		List<Label> tmp = new ArrayList<Label>();
		
		try {
			JSONArray ar = this.obj.getJSONArray("labels");
			for(int i = 0; i<ar.length();i++) {
				JSONObject tmp_ar = ar.getJSONObject(i);
				Label tmp_Label = new Label(tmp_ar.getString("name"), tmp_ar.getString("desc"), tmp_ar.getString("pic"));
				tmp.add(tmp_Label);
			}
		} catch (JSONException e) {
			Log.e("DBG", ""+e.toString());
		}
		
		return tmp;
	}
	
	public List<PicPicker> getProducts(Context con) {
		List<PicPicker> vals = new ArrayList<PicPicker>();
		
		try {
			JSONArray ar = this.obj.getJSONArray("products");
			for(int i = 0; i<ar.length();i++) {
				JSONObject tmp_ar = ar.getJSONObject(i);
				vals.add(new PicPicker(tmp_ar.getString("name"), tmp_ar.getString("pic"), tmp_ar.getString("id")));
			}
		} catch (JSONException e) {
			Log.e("DBG", ""+e.toString());
		}
		
		return vals;
	}
	
	/**
	 * Each user entry carries its own ingredients array; a missing field anywhere drops that user
	 * and every later one.
	 */
	public List<User> getUser(Context con, String Name) {
		List<User> tmp = new ArrayList<User>(); 
		
		try {
			JSONArray ar = this.obj.getJSONArray(Name);
			for(int i = 0; i<ar.length();i++) {
				JSONObject tmp_ar = ar.getJSONObject(i);
				List<Ingredients> user_ingredients = new ArrayList<Ingredients>();
				
				JSONArray ar_2 = tmp_ar.getJSONArray("ingredients");
				for(int j = 0; j<ar_2.length();j++) {
					JSONObject tmp_ar_2 = ar_2.getJSONObject(j);					
					user_ingredients.add(new Ingredients(tmp_ar_2.getInt("id"), tmp_ar_2.getString("name"), tmp_ar_2.getInt("typ")));
				}
				User tmp_user = new User(con, tmp_ar.getString("user_id"), tmp_ar.getString("vorname"), tmp_ar.getString("nachname"), user_ingredients);
				tmp_user.setDate(tmp_ar.getString("gebdatum"));
				tmp_user.setWeight(tmp_ar.getInt("gewicht"), tmp_ar.getString("gewicht_einheit"));
				tmp_user.setSize(tmp_ar.getInt("groesse"), tmp_ar.getString("groesse_einheit"));
				// Only the value 1 marks the main user.
				tmp_user.setMain(tmp_ar.getInt("main")==1);
				
				String[] genders = con.getResources().getStringArray(R.array.dialog_user_gender);
				String db_gender = tmp_ar.getString("anrede");
				// Maps the stored salutation to its position in the dialog_user_gender array; a
				// value not found there gives -1.
				Integer index = Arrays.asList(genders).indexOf(db_gender);
				tmp_user.setGenderID(index);
				
				tmp.add(tmp_user);
			}
		} catch (JSONException e) {
			Log.e("DBG", ""+e.toString());
		}
		
		return tmp;
	}
	
	public void update() {
		
	}
}
