/*
 * Holds one person's profile: names, birthday, weight, size, gender, contact and login data, a
 * checkbox state and ingredients. The birthday is kept in two forms, an 8-character year-month-day
 * string and a 10-character day-month-year string, and the date setters keep both in step.
 * getPostData turns the set fields into request parameters and leaves out fields never set. The
 * Context resolves the gender string arrays, so it must be non-null for setGender and for
 * getPostData with a gender.
 */
package de.lansabex.beta.classes;

import android.content.Context;

import de.lansabex.beta.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class User {
    private String user_id=null;
    private String first_name;
    private String last_name;
    /**
     * Both date fields start empty; getPostData sends a birthday only once date_db is non-empty.
     */
    private String date_formated="";
    private String date_db="";
    private Integer weight;
    private String weight_unity="";
    private Integer size;
    private String size_unity="";
    private String facebookID="";
    private Integer genderID;
    private Context con;
    private String email="";
    private String pw;
    private String ort;
    private Boolean checkBox=false;
    private Boolean isMain=false;
    /**
     * Starts as an empty list; the five-argument constructor replaces it with the caller's list,
     * which addIngredient then appends to.
     */
    private List<Ingredients> ingredients=new ArrayList<Ingredients>();

    public User(Context con) {
        this.con=con;
    }

    public User(Context con, String first_name,String last_name) {
        this.con=con;
        this.first_name = first_name;
        this.last_name = last_name;
    }
    public User(Context con, String user_id,String first_name,String last_name) {
        this.con=con;
        this.user_id=user_id;
        this.first_name = first_name;
        this.last_name = last_name;
    }
    public User(Context con, String user_id,String first_name,String last_name, List<Ingredients> ingredients) {
        this.con=con;
        this.user_id=user_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.ingredients=ingredients;
    }



    /**
     * Picks the conversion by length: 8 characters such as "19851203" are stored as given and
     * formatted to "03-12-1985", while 10 characters are converted the other way. Any other length
     * leaves both fields unchanged.
     */
    public void setDate(String date){
        switch(date.length()) {
            case 8:
                this.setDateFromDB(date);
                break;
            case 10:
                this.setDateFromFormated(date);
                break;
        }
    }
    public void setEmail(String email){
        this.email=email;
    }
    public void setOrt(String ort){
        this.ort=ort;
    }
    public void setFirstName(String first_name){
        this.first_name=first_name;
    }
    public void setFacebookID(String facebookID){
        this.facebookID=facebookID;
    }
    public void setName(String first_name, String last_name){
        this.first_name=first_name;
        this.last_name=last_name;
    }
    /**
     * Values of 0 or below are ignored and leave the previous value and unit, which start as null
     * and "", so getWeightString then returns "". weight must be non-null.
     */
    public void setWeight(Integer weight, String weight_unity){
        if (weight>0){
            this.weight=weight;
            this.weight_unity=weight_unity;
        }
    }
    public void setSize(Integer size, String size_unity){
        if (size>0){
            this.size=size;
            this.size_unity=size_unity;
        }
    }
    public void setGenderID(Integer genderID){
        this.genderID=genderID;
    }
    public void setCheckBox(Boolean checkBox){
        this.checkBox=checkBox;
    }
    public void toogleCheckBox(){
        this.checkBox=!this.checkBox;
    }
    public void setUserID(String id){
        this.user_id=id;
    }
    public void setMain(Boolean isMain){
        this.isMain=isMain;
    }
    /**
     * Stores the position of gender in the given array, or -1 when it is absent. getPostData looks
     * that index up in R.array.db_gender, so res must list the genders in the same order.
     */
    public void setGender(String gender, int res){
        String[] genders=con.getResources().getStringArray(res);
        Integer index=Arrays.asList(genders).indexOf(gender);
        this.genderID=index;
    }
    /**
     * Keeps only the output of MyActivity.MD5, never the given text, so getPW and getPostData
     * return that value.
     */
    public void setPW(String pw){
        this.pw=MyActivity.MD5(pw);
    }

    public String getFirstName(){
        return first_name;
    }
    public String getLastName(){
        return last_name;
    }
    /**
     * A null part appears in the result as the text "null".
     */
    public String getName(){
        return this.first_name+" "+last_name;
    }
    public String getDateDB(){
        return date_db;
    }
    public String getOrt(){
        return ort;
    }
    public String getDateFormated(){
        return date_formated;
    }
    public Integer getGenderID(){
        return genderID;
    }
    public Integer getWeight(){
        return weight;
    }
    public String getWeightUnity(){
        return weight_unity;
    }
    public String getWeightString(){
        if (weight!=null){
            return weight.toString()+weight_unity;
        }else{
            return "";
        }
    }
    public  String getFacebookID(){
        return this.facebookID;
    }
    public String getPW(){
        return this.pw;
    }
    public Integer getSize(){
        return size;
    }
    public  String getEmail(){
        return this.email;
    }
    public String getSizeUnity(){
        return size_unity;
    }
    public String getSizeString(){
        if (size!=null){
            return size.toString()+size_unity;
        }else{
            return "";
        }
    }
    public Integer getIngredientsCount(){
        return ingredients.size();
    }
    public Ingredients getIngredients(Integer pos){
        return ingredients.get(pos);
    }
    public String getIngredientsString(Integer pos){
        return this.getIngredients(pos).getName();
    }
    public String getUserId(){
        return this.user_id;
    }
    public Boolean getCheckBox(){
        return this.checkBox;
    }
    public Boolean isMain(){
        return this.isMain;
    }

    public void addIngredient(Ingredients ing){
        this.ingredients.add(ing);
    }

    /**
     * Reads positions 0-3, 4-5 and 6-7 as year, month and day: "19851203" becomes "03-12-1985".
     */
    private void setDateFromDB(String date){
        date_db=date;
        date_formated=date.substring(6,8)+"-"+date.substring(4,6)+"-"+date.substring(0,4);
    }

    /**
     * Reverses the conversion above: "03-12-1985" becomes "19851203"; the characters at positions
     * 2 and 5 are skipped, whatever they are.
     */
    private void setDateFromFormated(String date){
        date_formated=date;
        date_db=date.substring(6,10)+date.substring(3,5)+date.substring(0,2);
    }

    /**
     * Accepts any separator at positions 2 and 5: "03/12/1985" gives "03-12-1985" and "19851203".
     * The string needs at least 10 characters.
     */
    public void setDateFromFacebook(String date){
        String day=date.substring(0,2);
        String month=date.substring(3,5);
        String year=date.substring(6,10);
        date_formated=day+"-"+month+"-"+year;
        date_db=year+month+day;
    }

    /**
     * user_id, gender, birthday, weight, size and facebookid are sent only when set, while
     * first_name and last_name are always sent, even when null. email starts as "", so it is sent
     * unless it has been set to null.
     */
    public List<NameValuePair> getPostData(){
        List<NameValuePair> postVariablen = new ArrayList<NameValuePair>(2);
        if (user_id!=null){
            postVariablen.add(new BasicNameValuePair("user_id", user_id));
        }
        postVariablen.add(new BasicNameValuePair("first_name", first_name));
        postVariablen.add(new BasicNameValuePair("last_name", last_name));
        // A negative genderID, as setGender stores for an unknown string, leaves out the gender.
        if (genderID!=null&&genderID>=0){
            String[] genders = con.getResources().getStringArray(R.array.db_gender);
            postVariablen.add(new BasicNameValuePair("gender", genders[genderID]));
        }
        if (!date_db.equals("")){
            postVariablen.add(new BasicNameValuePair("birthday", date_db));
        }
        if (weight!=null){
            postVariablen.add(new BasicNameValuePair("weight", weight.toString()));
            postVariablen.add(new BasicNameValuePair("weight_unity", weight_unity));
        }
        if (size!=null){
            postVariablen.add(new BasicNameValuePair("size", size.toString()));
            postVariablen.add(new BasicNameValuePair("size_unity", size_unity));
        }
        if (email!=null){
            postVariablen.add(new BasicNameValuePair("email", email));
        }
        if (pw!=null){
            postVariablen.add(new BasicNameValuePair("pw", pw));
        }
        if (facebookID!=null && !facebookID.equals("")){
            postVariablen.add(new BasicNameValuePair("facebookid", facebookID));
        }
        return postVariablen;
    }
}
