/*
 * Manages a server-side list of users and their ingredients, shown as an expandable list with one
 * group per user and one child per ingredient. Options-menu and context-menu items either open
 * user or ingredient dialogs or send requests. Each request builds a Communication with an action
 * name, sets fin, launches a wait dialog and calls doDownload. Replies reach doResult, which on
 * success replaces listUser with the users parsed from the JSON, rebuilds the adapter, clears fin
 * and calls pd.cancel(). Dialog results come back through onReady and addIngredient.
 */
package de.lansabex.beta;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import de.lansabex.beta.adapter.ExpanableListView_IngredientsControll_Adapter;
import de.lansabex.beta.classes.Communication;
import de.lansabex.beta.classes.Ingredients;
import de.lansabex.beta.classes.JsonAnalieser;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.User;
import de.lansabex.beta.dialog.Dialog_NewIngredient;
import de.lansabex.beta.dialog.Dialog_User;
import de.lansabex.beta.interfaces.AddIngredient;
import de.lansabex.beta.interfaces.OnReady;

import java.util.List;

public class Act_IngredientsControl extends MyActivity implements 
ExpandableListView.OnGroupClickListener,
View.OnCreateContextMenuListener,
OnReady,
AddIngredient {
	/**
	 * Context menu item IDs: 101 and 102 apply to a user group, 201 to an ingredient child;
	 * onContextItemSelected matches on them.
	 */
	private static final Integer MENU_USER_EDIT = 101;
	private static final Integer MENU_USER_DELETE = 102;
	
	private static final Integer MENU_INGREDIENT_DELETE = 201;
	
	private ExpandableListView listView_ingredients;
	private ExpandableListAdapter listAdapter;
	/**
	 * Filled only from server replies in doResult; group positions in the list view index into it
	 * directly.
	 */
	private List<User> listUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ingredients_control);
		
		init();
	}
	
	@Override
	protected void init() {
		super.init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_ingredients_control, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean erg = true;
		
		switch (item.getItemId()) {
		case R.id.menu_add_new_ingredient:
			new Dialog_NewIngredient(this, listUser, this);
			break;
		case R.id.menu_add_new_ingredient_user:
			new Dialog_User(this, getString(R.string.dialog_user), this, true, false);
			break;
		default:
			erg = super.onOptionsItemSelected(item);
		}
		
		return erg;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Reloading on each resume refreshes the list after returning from another screen.
		loadIngredientsList();
		getViews();
		
		init_Nav();	
	}
	
	private void getViews() {
		listView_ingredients = (ExpandableListView) findViewById(R.id.listView_ingredients);
		
		listView_ingredients.setOnCreateContextMenuListener(this);
		listView_ingredients.setOnGroupClickListener(this);
		
		// A transparent drawable hides the default expand arrow next to each user group.
		listView_ingredients.setGroupIndicator(getResources().getDrawable(android.R.color.transparent));
	}
	
	@Override
	public void onReady(User usr, Boolean newUser) {
		// True sends add_child_user and false sends update_user; both post the user's fields from
		// getPostData.
		if (newUser) {
			addUser(usr);
		} else {
			updateUser(usr);
		}
	}
	
	private void loadIngredientsList() {
		Communication con = new Communication("get_user_ingredients_list", this);
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait), getString(R.string.act_ingredientsControl_ring_search_your_ingrdients));
		doDownload(con);
	}
	
	private void addUser(User user) {
		Communication con = new Communication("add_child_user", this);
		con.nameValuePairs.addAll(user.getPostData());
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait), getString(R.string.act_ingredientsControl_ring_add_user));
		doDownload(con);
	}
	
	private void updateUser(User user) {
		Communication con = new Communication("update_user", this);
		con.nameValuePairs.addAll(user.getPostData());
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait), getString(R.string.act_ingredientsControl_ring_upd_user));
		doDownload(con);
	}
	
	private void deleteUser(Integer UserPos) {
		Communication con = new Communication("delete_child_user", this);
		// UserPos is a group position, so it has to still match listUser as displayed when the
		// menu opened.
		con.addPostVariable("users[]", listUser.get(UserPos).getUserId());
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait), getString(R.string.act_ingredientsControl_ring_del_user));
		doDownload(con);
	}
	
	private void deleteIngredient(Integer UserPos,Integer ingredients_id) {
		Communication con = new Communication("delete_ingredient", this);
		con.addPostVariable("users[]", listUser.get(UserPos).getUserId());
		// ingredients_id is a child position, resolved to the real ID through getIngredients. For
		// an ingredient with ID 42 and typ 3 this posts the key "ingredients[42]" with the value
		// "3".
		con.addPostVariable("ingredients[" + String.valueOf(listUser.get(UserPos).getIngredients(ingredients_id).getID()) + "]", String.valueOf(listUser.get(UserPos).getIngredients(ingredients_id).getTyp()));
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait), getString(R.string.act_ingredientsControl_ring_del_ingredient));
		doDownload(con);
	}

	/**
	 * Encodes the ingredients as a JSON array by hand. Each object holds the ingredient's id and
	 * typ, plus a user map that flags every user in listUser "true" if their ID is in usr and
	 * "false" otherwise. For users A and B, usr [A] and one ingredient with id 7 and typ 1, the
	 * result is [{"id":"7","typ":"1","user":{"A":"true","B":"false"}}].
	 */
	private void addIngredients(List <String> usr,List<Ingredients> ingredients) {
		Communication con = new Communication("add_ingredient", this);
		String json_str = "";
		
		json_str = json_str + "[";
		
		for (Ingredients ing : ingredients) {
			json_str = json_str + "{";
			json_str = json_str + "\"id\":\"" + ing.getID() + "\",";
			json_str = json_str + "\"typ\":\"" + ing.getTyp() + "\",";
			json_str = json_str + "\"user\":{";	
			for (User user : listUser) {
				if (usr.contains(user.getUserId())) {
					json_str = json_str + "\"" + user.getUserId() + "\":\"true\",";
				} else {
					json_str = json_str + "\"" + user.getUserId() + "\":\"false\",";
				}
			}
			// drop the trailing comma
			json_str = json_str.substring(0, json_str.length()-1);
			json_str = json_str + "}";			
			json_str = json_str + "},";
		}
		// Removes the comma after the last ingredient object before the array is closed.
		json_str = json_str.substring(0, json_str.length()-1);
		
		json_str = json_str + "]";

		con.addPostVariable("ingredients", json_str);
		
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait), getString(R.string.act_ingredientsControl_ring_add_ingredient));
		doDownload(con);
	}

	@Override
	protected void doResult(String str) {
		JsonAnalieser any = new JsonAnalieser(str);
		String sendRequest = any.getValue("request_action");
		String err = any.getValue("err");
		
		// An empty err value means success; after each of the five change actions the full user
		// set is re-read from the reply and the view is rebuilt rather than patched.
		if (err.equals("")) {
			if (sendRequest.equals("add_child_user") || sendRequest.equals("add_ingredient") || sendRequest.equals("delete_child_user") || sendRequest.equals("update_user") || sendRequest.equals("delete_ingredient")) {
				listUser = any.getUser(this,"all");
				dspListView();
				fin = false;
				pd.cancel();
			}
		}
		
		// The initial load is handled the same way. On an error, neither block clears fin or calls
		// pd.cancel().
		if (sendRequest.equals("get_user_ingredients_list")) {
			if (err.equals("")) {
				listUser = any.getUser(this,"all");
				dspListView();
				fin = false;
				pd.cancel();
			}
		}
		
		// The superclass receives every reply, whether or not it was handled above.
		super.doResult(str);
	}
	
	private void dspListView() {
		// A new adapter is built over the current listUser on each reply instead of updating the
		// old one.
		listAdapter = new ExpanableListView_IngredientsControll_Adapter(this, listUser);
		listView_ingredients.setAdapter(listAdapter);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		int type;
		int group;
		int child;
		String page;
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		
		// The packed position encodes whether a group or a child was long-pressed, plus its group
		// and child indexes.
		type = ExpandableListView.getPackedPositionType(info.packedPosition);
		group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		child = ExpandableListView.getPackedPositionChild(info.packedPosition);
		
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			// The main user gets no group menu, so it can be neither edited nor deleted from here.
			if (!listUser.get(group).isMain()) {
				page = listUser.get(group).getName();
				menu.setHeaderTitle(page);
				menu.add(0, MENU_USER_EDIT, 0, getString(R.string.act_ingredientsControl_context_menu_user_edit));
				menu.add(0, MENU_USER_DELETE, 0, getString(R.string.act_ingredientsControl_context_menu_user_delete));
			}
		}
		
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			// Child menus use the ingredient name as the header and offer only deletion.
			page = listUser.get(group).getIngredients(child).getName();
			menu.setHeaderTitle(page);
			menu.add(0, MENU_INGREDIENT_DELETE, 0, getString(R.string.act_ingredientsControl_context_menu_ingredient_delete));
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// The position is decoded again from the item's menu info, since nothing is stored between
		// building the menu and selecting an item.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuItem.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int group;
		int child;
		int id = menuItem.getItemId();

		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			child = ExpandableListView.getPackedPositionChild(info.packedPosition);
			if (id == MENU_INGREDIENT_DELETE) {
				deleteIngredient(group, child);
				
				return true;
			}
		}
		
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			group = ExpandableListView.getPackedPositionGroup(info.packedPosition);

			if (id == MENU_USER_EDIT) {
				// Edit opens Dialog_User for the selected user; its result returns through
				// onReady.
				new Dialog_User(this, getString(R.string.dialog_user_edit) , this, false, listUser.get(group));
				
				return true;
			}
			if (id == MENU_USER_DELETE) {
				deleteUser(group);
				
				return true;
			}
		}
		
		// Items that match no known ID for the pressed position fall through to the superclass.
		return super.onContextItemSelected(menuItem);
	}

	@Override
	public void addIngredient(List <String> usr, List<Ingredients> ingredient) {
		addIngredients(usr,ingredient);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (listAdapter != null) {
			// A user group without ingredients shows a toast saying it has none.
			if (listAdapter.getChildrenCount(groupPosition) <= 0) {
				Toast.makeText(this, getString(R.string.act_ingredientsControl_toast_no_ingredients), Toast.LENGTH_SHORT).show();	
			}
		}
		// Returning false leaves expanding and collapsing to the list view's default handling.
		return false;
	}
}
