/*
 * Searches ingredients on the server as the user types and lets them tick results, then passes the
 * ticked ones to a second dialog that picks users. Each text change of at least three characters
 * cancels a running search and starts a new Download for the "suggest_ingredients" action, and the
 * JSON reply replaces the list adapter. OK opens Dialog_NewIngredientChioseUser with this dialog
 * as its AddIngredient callback. The chosen users and ingredients therefore come back through
 * addIngredient, which forwards them to the caller and closes this dialog.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import de.lansabex.beta.R;
import de.lansabex.beta.adapter.ListView_Ingredients;
import de.lansabex.beta.classes.Communication;
import de.lansabex.beta.classes.Download;
import de.lansabex.beta.classes.Ingredients;
import de.lansabex.beta.classes.JsonAnalieser;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.classes.User;
import de.lansabex.beta.interfaces.AddIngredient;
import de.lansabex.beta.interfaces.DownloadCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class Dialog_NewIngredient extends MyDialog implements TextWatcher, AdapterView.OnItemClickListener, AddIngredient, View.OnClickListener{
	private ListView_Ingredients adapter;
	
	private EditText edit_search;
	private ListView listView_new_ingredients;
	private Button btn_abort, btn_ok;
	private ImageButton btn_search;
	
	private AddIngredient callback;
    /**
     * Holds the latest search task so that a newer query can cancel it.
     */
    private Download downloader;
    /**
     * Not used here, only handed on to the user selection dialog.
     */
    private List<User> list_users;



	public Dialog_NewIngredient(Context con, List<User> list_users, AddIngredient callback){
		super(con, con.getResources().getString(R.string.dialog_newIngrddient));
		
		this.con = con;
		this.list_users = list_users;
		this.callback = callback;
		getViews();
        init();
	}


	private void getViews() {
		view = View.inflate(con, R.layout.dialog_new_ingredients, null);
		
		edit_search = (EditText)view.findViewById(R.id.edit_search);
		listView_new_ingredients = (ListView)view.findViewById(R.id.listView_new_ingredients);
		listView_new_ingredients.setOnItemClickListener(this);
		
		btn_abort = (Button)view.findViewById(R.id.btn_abort);
		btn_abort.setOnClickListener(this);
		
		btn_search = (ImageButton)view.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		
		btn_ok = (Button)view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		setView(view);
	}
	
	private void init() {
		edit_search.addTextChangedListener(this);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		searchAutoComplete();
	}
	
	
	private void searchAutoComplete(){
		// Shorter input sends no request and leaves the previous results in the list; for example
		// "to" does nothing, while "tom" starts a search.
		if(edit_search.getText().toString().length() >= 3){
            // Stoppe das Download
            if(downloader != null && downloader.getStatus() == AsyncTask.Status.RUNNING){
                // A search that is still running is cancelled, so its reply does not replace the
                // list after the newer query has been sent.
                downloader.cancel(true);
            }
			
			Communication com = new Communication("suggest_ingredients", con);
	        com.addPostVariable("ingredient_name", edit_search.getText().toString());
	        
	        // sende die Daten
	        doDownload(com);
		}
	}
	
	
	/**
     * Action for the Internet
     * @param con
     */
    private void doDownload(Communication con) {
        // Zurückgabe Methode
        DownloadCompleteListener dcl = new DownloadCompleteListener() {
            @Override
            public void onDownloadComplete(String result) {
                doResult(result);
            }
        };

        // starte Aktion
        downloader = new Download(dcl);
        downloader.execute(con);
    }

    /**
     * Ergebnis von der Internet Verbindung
     */
    private void doResult(String str) {
    	JsonAnalieser any 		= new JsonAnalieser(str);
        String sendRequest 		= any.getValue("request_action");
        String err 				= any.getValue("err");

        // Mache Ausgabe
        if(sendRequest.equals("suggest_ingredients") && err.equals("")){
            List<Ingredients> ing_array_list	= any.getArrayIngredients("ingredients", true);
            
            // A new adapter for each reply drops any ticks made on the previous results.
            adapter = new ListView_Ingredients(con, R.layout.listview_ingredients_row, ing_array_list);
            listView_new_ingredients.setAdapter(adapter);
        }
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Before the first reply, adapter is null, but the list then has no rows, so no click can
		// arrive.
		adapter.getItem(position).toogleCheckBox();
        adapter.notifyDataSetChanged();
	}


	@Override
	public void addIngredient(List<String> usr, List<Ingredients> ingredient) {
		callback.addIngredient(usr, ingredient);
		
		this.dismiss();
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_abort){
			this.dismiss();
		}
		if(v.getId() == R.id.btn_search){
			searchAutoComplete();
		}
		if(v.getId() == R.id.btn_ok){
			// No search result yet means nothing is checked
			List<Ingredients> list = adapter != null ? adapter.getCheckedIngredients() : new ArrayList<Ingredients>();
			if(list.size() > 0){
				// adapter is non-null here, because list can only be non-empty when it came from
				// the adapter.
				new Dialog_NewIngredientChioseUser(con, adapter.getCheckedIngredients(), list_users, this);
			}else{
                Toast.makeText(con, con.getResources().getString(R.string.act_ingredientsControl_toast_no_ingredients), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
