/*
 * Stores the app's local data in the SQLite file scandu.db: scan history, a key/value table, and
 * users with their ingredients and the ingredient names per language. The value stored under the
 * key "id" in the general table selects the account for every history and offline-user read and
 * write, so it must be set through setValue before those calls. getOfflineUsers joins the three
 * user tables by hand, using nested cursors, into User and Ingredients objects.
 */
package de.lansabex.beta.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SqlStorage extends SQLiteOpenHelper {
    public static final String KEY="key";
    public static final String EAN="ean";
    public static final String NAME="name";
    public static final String RESULT="result";
    public static final String VALUE="value";
    public static final String TIME="time";
    public static final String USERID="user_id";
    public static final String USER="user";
    public static final String FIRST_NAME="first_name";
    public static final String LAST_NAME="last_name";
    public static final String INGREDIENT_ID="ingredient_id";
    public static final String LANG="lang";

    public static final String TABLE_HISTORIE="historie";
    public static final String TABLE_GENERAL="general";
    public static final String TABLE_USER="user";
    public static final String TABLE_USER_INGREDIENTS="user_ingredients";
    public static final String TABLE_INGREDIENTS_NAMES="ingredients_names";
    /**
     * Raising this number makes onUpgrade run on existing databases, so it has to change together
     * with the version check there.
     */
    private static final int DATABASE_VERSION=4;
    private static final String DATABASE_NAME = "scandu.db";
    /**
     * Column positions follow this order, id 0, user_id 1, time 2, ean 3, name 4 and result 5, and
     * getAllHistory reads them by position.
     */
    String sql_create_historie = "create table " +
            ""+TABLE_HISTORIE+"( " +
            "id INTEGER primary key autoincrement," +
            ""+USERID+" INTEGER not null, " +
            ""+TIME+" datetime default CURRENT_TIMESTAMP, " +
            ""+EAN+" text not null, " +
            ""+NAME+" text, " +
            ""+RESULT+" text );";

    private Context con;

    public  SqlStorage(Context con){
        super(con, DATABASE_NAME, null, DATABASE_VERSION);
        this.con=con;
    }
    String sql_create_general = "create table "
            + ""+TABLE_GENERAL+"( "
            + ""+KEY+" text not null  primary key, "
            + ""+VALUE+" text not null );";

    String sql_create_user = "create table "
            + ""+TABLE_USER+"( "
            + ""+USERID+" INTEGER primary key,"
            +""+USER+" INTEGER ,"
            + ""+FIRST_NAME+" text not null, "
            + ""+LAST_NAME+" text );";

    String sql_create_ingredient = "create table "
            + ""+TABLE_USER_INGREDIENTS+"( "
            + ""+USERID+" INTEGER primary key,"
            +""+USER+" INTEGER ,"
            +""+INGREDIENT_ID+" INTEGER);";
    String sql_create_ingredient_name = "create table "
            + ""+TABLE_INGREDIENTS_NAMES+"( "
            + ""+USERID+" INTEGER primary key,"
            +""+USER+" INTEGER,"
            +""+INGREDIENT_ID+" INTEGER,"
            +""+LANG+" text not null, "
            + ""+NAME+" text );";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql_create_historie);
        db.execSQL(sql_create_general);
        db.execSQL(sql_create_user);
        db.execSQL(sql_create_ingredient);
        db.execSQL(sql_create_ingredient_name);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 4 only have the three user and ingredient tables added;
        // historie and general keep their rows. Upgrades that start from version 4 or later change
        // nothing.
        if (oldVersion<4){
            db.execSQL(sql_create_user);
            db.execSQL(sql_create_ingredient);
            db.execSQL(sql_create_ingredient_name);
        }
    }

    /**
     * Returns the rows of the current account, newest first by the time column, which defaults to
     * the insert timestamp.
     */
    public List<HistorieEntry> getAllHistory() {
        List<HistorieEntry> list = new ArrayList<HistorieEntry>();
        String selectQuery = " SELECT  *  FROM "+TABLE_HISTORIE+" WHERE "+USERID+"=? ORDER BY "+TIME+" DESC";
        Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(getValue("id"))});
        if (cursor.moveToFirst()) {
            do {
                // Reads by position, so reordering the history columns would shift these fields.
                HistorieEntry he = new HistorieEntry(
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5));
                list.add(he);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the value for searchKey, or "" when the key is absent; KEY is the primary key, so at
     * most one row matches.
     */
    public String getValue(String searchKey) {
        String selectQuery = "SELECT VALUE FROM "+TABLE_GENERAL+" WHERE "+KEY+" = ? ";
        Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(searchKey)});
        String result="";
        if (cursor.moveToFirst()) {
            result= cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Deleting first lets a plain insert act as a replace, without a conflict on the primary key.
     */
    public void setValue(String key,String value) {
        delValue(key);
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_GENERAL, null, values);
        db.close();
    }

    public boolean delValue(String key) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_GENERAL, KEY+" = ? ", new String[]{String.valueOf(key)}) > 0;
    }

    public void insertHistory(HistorieEntry he) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        // Any result other than "no_internet" first removes every earlier row for the same EAN and
        // account, including "no_internet" rows, so that product then appears once with its newest
        // result. "no_internet" rows are added alongside the existing ones.
        if (!he.getResult().equals("no_internet")){
            db.delete(TABLE_HISTORIE, EAN+"=? and "+USERID+"=?",
                    new String[]{String.valueOf(he.getEan()), String.valueOf(getValue("id"))});
        }
        values.put(USERID, getValue("id"));
        values.put(EAN, he.getEan());
        values.put(NAME, he.getName());
        values.put(RESULT, he.getResult());
        db.insert(TABLE_HISTORIE, null, values);
        db.close();
    }

    /**
     * Builds each user of the current account from the user table, then loads that user's
     * ingredient ids by the user column, then every language and name pair of each ingredient.
     * Users without ingredients still appear, with an empty list.
     */
    public List<User> getOfflineUsers() {
        String user_id=getValue("id");
        List<User> list = new ArrayList<User>();
        String selectQuery = "SELECT "+USER+", "+FIRST_NAME+", "+LAST_NAME+" FROM "+TABLE_USER+" WHERE "+USERID+" = ? ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(user_id)});
        if (cursor.moveToFirst()) {
            do {
                // The user column, not user_id, becomes the User's id and is the key used to find
                // its ingredients.
                User user=new User(con, cursor.getString(0), cursor.getString(1),cursor.getString(2));
                String getUserIng = "SELECT "+INGREDIENT_ID+" FROM "+TABLE_USER_INGREDIENTS+" WHERE "+USER+"=?";
                Cursor cursor2 = db.rawQuery(getUserIng, new String[]{String.valueOf(user.getUserId())});
                if (cursor2.moveToFirst()) {
                    do {
                        // The name starts empty; the names for each language are attached through
                        // addLang below.
                        Ingredients ing=new Ingredients(cursor2.getInt(0),"");
                        String getIngNames = "SELECT "+LANG+", "+NAME+" FROM "+TABLE_INGREDIENTS_NAMES+" WHERE "+INGREDIENT_ID+"=?";
                        Cursor cursor3 = db.rawQuery(getIngNames, new String[]{String.valueOf(cursor2.getInt(0))});
                        if (cursor3.moveToFirst()) {
                            do {
                                ing.addLang(cursor3.getString(0),cursor3.getString(1));
                            } while (cursor3.moveToNext());
                        }
                        cursor3.close();
                        user.addIngredient(ing);
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
                list.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
}
