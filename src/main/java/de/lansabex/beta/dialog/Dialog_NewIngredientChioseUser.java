/*
 * Second step of adding ingredients. It lists the given users with checkboxes and, on save, passes
 * the ticked users together with the ingredients from the previous step to the AddIngredient
 * callback. Tapping a row flips that user's checkbox through the adapter item and redraws the
 * list; abort closes without calling back.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.adapter.ListView_IngredientsUserCheckBox;
import de.lansabex.beta.classes.Ingredients;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.classes.User;
import de.lansabex.beta.interfaces.AddIngredient;

import java.util.List;

public class Dialog_NewIngredientChioseUser extends MyDialog implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ListView_IngredientsUserCheckBox adapter;
	
	private TextView tv_ingredients_user_desc;
	private ListView listView_user_choise;
	private Button btn_abort, btn_save;
	
	private AddIngredient callback;
    private List<User> list_users;
    /**
     * Not shown or changed here, only handed back on save.
     */
    private List<Ingredients> ings;



    public Dialog_NewIngredientChioseUser(Context con, List<Ingredients> ings, List<User> list_users, AddIngredient callback){
		super(con, con.getResources().getString(R.string.dialog_newIngrddientUser));
		
		this.con = con;
		this.ings = ings;
		this.list_users = list_users;
		this.callback = callback;
		getViews();
        init();
	}


	private void getViews() {
		view = View.inflate(con, R.layout.dialog_new_ingredients_choise_user, null);
		
		tv_ingredients_user_desc = (TextView)view.findViewById(R.id.tv_ingredients_user_desc);
		listView_user_choise = (ListView)view.findViewById(R.id.listView_user_choise);
		listView_user_choise.setOnItemClickListener(this);

		btn_abort = (Button)view.findViewById(R.id.btn_abort);
		btn_abort.setOnClickListener(this);

		btn_save = (Button)view.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

		setView(view);
	}


	private void init() {
		tv_ingredients_user_desc.setText(con.getResources().getString(R.string.dialog_newIngrddientUser_txt, ""));

		// Adaper for the ListView
		adapter = new ListView_IngredientsUserCheckBox(con, R.layout.listview_ingredients_user_checkbox, list_users);
		
		// The multiple choice mode is set, but save asks the adapter through getCheckedUser for
		// the ticked users, and onItemClick toggles those ticks on the adapter items.
		listView_user_choise.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView_user_choise.setAdapter(adapter);
	}
	
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_abort){
			this.dismiss();
		}
		if(v.getId() == R.id.btn_save){
			// Save calls back even when no user is ticked; the receiver gets whatever
			// getCheckedUser returns.
			callback.addIngredient(adapter.getCheckedUser(), ings);
			this.dismiss();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the item at this row and redraws the list so its checkbox shows the new state.
		adapter.getItem(position).toogleCheckBox();
        adapter.notifyDataSetChanged();
	}
}
