/*
 * Collects a person's name, gender, birthday, weight and size, plus email, password and consent to
 * terms for the main user, then builds a User and passes it to the callback. Each constructor
 * records its flags and calls init, which looks up the views, sets hints, shows the account fields
 * and linked consent text only for the main user, and prefills from an existing user. Weight, size
 * and birthday cannot be typed: focus or a click opens a number or date picker that writes into
 * the field. Save validates every input and shows inline errors; only on success is a User
 * created, onReady called and the dialog dismissed.
 */
package de.lansabex.beta.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.lansabex.beta.R;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.MyDialog;
import de.lansabex.beta.classes.User;
import de.lansabex.beta.interfaces.OnReady;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Dialog_User extends MyDialog implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * mainUser switches on the email, password and consent fields and their checks; newUser
	 * chooses between creating a User and keeping the stored user's id.
	 */
	private Boolean mainUser = false;
	private Boolean newUser = true;
	private OnReady callback = null;
	private User user = null;
	
	// DialogView
	private TextView tv_title_gender = null;
	private TextView tv_err_first_name = null;
	private TextView tv_err_last_name = null;
	private TextView tv_err_pw_1 = null;
	private TextView tv_err_pw_2 = null;
	private TextView tv_err_email_1 = null;
	private TextView tv_err_email_2 = null;
	
	private LinearLayout layout_pw_1 = null;
	private LinearLayout layout_pw_2 = null;
	private LinearLayout layout_email_1 = null;
	private LinearLayout layout_email_2 = null;
	
	private Spinner spin_gender = null;
	
	private EditText edit_first_name = null;
	private EditText edit_last_name = null;
	private EditText edit_weight = null;
	private EditText edit_size = null;
	private EditText edit_birthday = null;
	private EditText edit_pw_1 = null;
	private EditText edit_pw_2 = null;
	private EditText edit_email_1 = null;
	private EditText edit_email_2 = null;
	
	private TextView tv_rights = null;
	private CheckBox chk_rights = null;
	
	private Button btn_abort = null;
	private Button btn_save = null;
	
	/**
	 * Creation path: there is no user to prefill, and mainUser decides whether the account fields
	 * appear.
	 */
	public Dialog_User(Context con, String title, OnReady callback, Boolean newUser, Boolean mainUser) {
		super(con, title);
		
		this.con = con;
		this.callback = callback;
		this.newUser = newUser;
		this.mainUser = mainUser;
		
		init();
	}
	
	/**
	 * Editing path: the given user prefills the fields, and mainUser is forced to false, so the
	 * account fields stay hidden and unchecked.
	 */
	public Dialog_User(Context con, String title, OnReady callback, Boolean newUser, User user) {
		super(con, title);
		
		this.con = con;
		this.callback = callback;
		this.newUser = newUser;
		this.user = user;
		this.mainUser = false;
		
		init();
	}
	
	/**
	 * init calls this first; every later method relies on these lookups, and onClick reads the
	 * same fields when saving.
	 */
	private void getViews() {
		// Views
		view = View.inflate(this.con, R.layout.dialog_user, null);
		layout_main = (LinearLayout)view.findViewById(R.id.layout_main);
		
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		tv_title_gender = (TextView)view.findViewById(R.id.tv_title_gender);
		
		tv_err_first_name = (TextView)view.findViewById(R.id.tv_err_first_name);
		tv_err_last_name = (TextView)view.findViewById(R.id.tv_err_last_name);
		tv_err_email_1 = (TextView)view.findViewById(R.id.tv_err_email_1);
		tv_err_email_2 = (TextView)view.findViewById(R.id.tv_err_email_2);
		tv_err_pw_1 = (TextView)view.findViewById(R.id.tv_err_pw_1);
		tv_err_pw_2 = (TextView)view.findViewById(R.id.tv_err_pw_2);
		
		layout_email_1 = (LinearLayout)view.findViewById(R.id.layout_email_1);
		layout_email_2 = (LinearLayout)view.findViewById(R.id.layout_email_2);
		layout_pw_1 = (LinearLayout)view.findViewById(R.id.layout_pw_1);
		layout_pw_2 = (LinearLayout)view.findViewById(R.id.layout_pw_2);
		
		spin_gender = (Spinner)view.findViewById(R.id.spinner_gender);
		
		edit_first_name = (EditText)view.findViewById(R.id.edit_first_name);
		edit_last_name = (EditText)view.findViewById(R.id.edit_last_name);
		edit_weight = (EditText)view.findViewById(R.id.edit_weight);
		edit_size = (EditText)view.findViewById(R.id.edit_size);
		edit_birthday = (EditText)view.findViewById(R.id.edit_birthday);
		
		edit_email_1 = (EditText)view.findViewById(R.id.edit_email_1);
		edit_email_2 = (EditText)view.findViewById(R.id.edit_email_2);
		
		edit_pw_1 = (EditText)view.findViewById(R.id.edit_pw_1);
		edit_pw_2 = (EditText)view.findViewById(R.id.edit_pw_2);
		
		chk_rights = (CheckBox)view.findViewById(R.id.chk_rights);
		tv_rights = (TextView)view.findViewById(R.id.tv_rights);
		
		
		btn_abort = (Button)view.findViewById(R.id.btn_abort);
		btn_save = (Button)view.findViewById(R.id.btn_save);
	}
	
	
	private void init() {
		getViews();
		
		// The required marker is appended to the hint of each mandatory field, so the hint also
		// serves as the field's label.
		String required = this.getString(R.string.dialog_user_required);
		edit_first_name.setHint(getString(R.string.dialog_user_first_name_title) + required);
		edit_last_name.setHint(getString(R.string.dialog_user_last_name_title) + required);
		
		tv_title_gender.setText(getString(R.string.dialog_user_gender_title));
		spin_gender.setPrompt(getString(R.string.dialog_user_gender_title));
		edit_birthday.setHint(R.string.dialog_user_birthday_title);
		edit_weight.setHint(R.string.dialog_user_weight_title);
		edit_size.setHint(R.string.dialog_user_size_title);
		
		if (this.mainUser) {
			layout_email_1.setVisibility(LinearLayout.VISIBLE);
			layout_email_2.setVisibility(LinearLayout.VISIBLE);
			layout_pw_1.setVisibility(LinearLayout.VISIBLE);
			layout_pw_2.setVisibility(LinearLayout.VISIBLE);
			
			chk_rights.setVisibility(CheckBox.VISIBLE);
			tv_rights.setVisibility(TextView.VISIBLE);
			
			edit_email_1.setHint(getString(R.string.dialog_user_email_1) + required);
			edit_email_2.setHint(getString(R.string.dialog_user_email_2) + required);
			edit_pw_1.setHint(getString(R.string.dialog_user_pw_1) + required);
			edit_pw_2.setHint(getString(R.string.dialog_user_pw_2) + required);
			
			// The consent text is built from five resource parts joined by spaces; the two link
			// parts are then located in it so that click spans can be laid over them.
			String rights = "";
			rights += getString(R.string.dialog_user_agb_datenschutz_1) + " ";
			rights += getString(R.string.dialog_user_agb_datenschutz_link_1) + " ";
			rights += getString(R.string.dialog_user_agb_datenschutz_2) + " ";
			rights += getString(R.string.dialog_user_agb_datenschutz_link_2) + " ";
			rights += getString(R.string.dialog_user_agb_datenschutz_3);
			rights += "\n";
			
			// indexOf returns the first occurrence, so if a link phrase also appears in an earlier
			// part, the span lands there. Example: if part one has 11 characters, link 1 starts at
			// 12, after the joining space, and ends at 12 plus the link's length, exclusive.
			final int link_1_start 	= rights.indexOf(getString(R.string.dialog_user_agb_datenschutz_link_1));
			final int link_1_ende 	= link_1_start + getString(R.string.dialog_user_agb_datenschutz_link_1).length();
			final int link_2_start 	= rights.indexOf(getString(R.string.dialog_user_agb_datenschutz_link_2));
			final int link_2_ende 	= link_2_start + getString(R.string.dialog_user_agb_datenschutz_link_2).length();
			// The SPANNABLE buffer type makes getText return a Spannable that setSpan can change,
			// and LinkMovementMethod is what passes taps on to ClickableSpan.onClick.
			tv_rights.setText(rights, TextView.BufferType.SPANNABLE);
			tv_rights.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable mySpanable = (Spannable) tv_rights.getText();
			
			ClickableSpan clickable_1 = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
			    	// A MalformedURLException leaves url null and the tap does nothing; otherwise
			    	// a Dialog_Display opens with that URL.
			    	URL url = null;
					try {url = new URL("https://terms.example/agb_app.htm");} catch (MalformedURLException e) {}
			    	if (url!=null) new Dialog_Display(con, "AGB's", url);
				}
			}; 
			
			ClickableSpan clickable_2 = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
			    	URL url = null;
					try {url = new URL("");} catch (MalformedURLException e) {}
			    	if (url!=null) new Dialog_Display(con, "Datenschutz", url);
				}
			};
			
			mySpanable.setSpan(clickable_1, link_1_start, link_1_ende, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mySpanable.setSpan(clickable_2, link_2_start, link_2_ende, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// TYPE_NULL keeps the keyboard from opening for these three fields; their values arrive
		// only through the picker dialogs that doInput opens on focus gain or click.
		edit_weight.setOnFocusChangeListener(this);
		edit_weight.setOnClickListener(this);
		edit_weight.setInputType(InputType.TYPE_NULL);
		edit_size.setOnFocusChangeListener(this);
		edit_size.setOnClickListener(this);
		edit_size.setInputType(InputType.TYPE_NULL);
		edit_birthday.setOnFocusChangeListener(this);
		edit_birthday.setOnClickListener(this);
		edit_birthday.setInputType(InputType.TYPE_NULL);

		btn_save.setOnClickListener(this);
		btn_abort.setOnClickListener(this);
		
		// Prefills from an existing user; the spinner position is set directly from the stored
		// gender id.
		if ( this.user != null ) {
			edit_first_name.setText(this.user.getFirstName());
			edit_last_name.setText(this.user.getLastName());
			edit_birthday.setText(this.user.getDateFormated());
			edit_weight.setText(this.user.getWeightString());
			edit_size.setText(this.user.getSizeString());
			spin_gender.setSelection(this.user.getGenderID());
		}
		
		setView(view);
	}

	private String getString(int id) {
		return this.con.getResources().getString(id);
	}
	
	/**
	 * Dispatches by view id; ids other than the three picker fields, such as the buttons that
	 * onClick also passes in, match no branch. Each picker receives the target EditText and the
	 * save button.
	 */
	private void doInput(Integer id) {
		// Gewicht Eingabemaske
		if ( id == R.id.edit_weight ) {
			// Three lists of three integers are built and passed to Dialog_NumberPicker with the
			// title, the target field, the save button and the unit "kg".
			List<List<Integer>> numbers = new ArrayList<List<Integer>>();
			
			List<Integer> number_1 	= new ArrayList<Integer>();
			number_1.add(0);
			number_1.add(2);
			number_1.add(0);
			numbers.add(number_1);
			
			List<Integer> number_2 	= new ArrayList<Integer>();
			number_2.add(0);
			number_2.add(9);
			number_2.add(6);
			numbers.add(number_2);
			
			List<Integer> number_3 	= new ArrayList<Integer>();
			number_3.add(0);
			number_3.add(9);
			number_3.add(0);
			numbers.add(number_3);
			
			new Dialog_NumberPicker(	
										con, 
										con.getResources().getString(R.string.dialog_user_weight_title), 
										numbers, 
										edit_weight, 
										btn_save, 
										"kg"
									);
			
		}
		
		// Größe Eingabemaske
		if ( id == R.id.edit_size ) {
			// Same shape as the weight input, with a different third value in each list and the
			// unit "cm".
			List<List<Integer>> numbers = new ArrayList<List<Integer>>();
			
			List<Integer> number_1 	= new ArrayList<Integer>();
			number_1.add(0);
			number_1.add(2);
			number_1.add(1);
			numbers.add(number_1);
			
			List<Integer> number_2 	= new ArrayList<Integer>();
			number_2.add(0);
			number_2.add(9);
			number_2.add(4);
			numbers.add(number_2);
			
			List<Integer> number_3 	= new ArrayList<Integer>();
			number_3.add(0);
			number_3.add(9);
			number_3.add(3);
			numbers.add(number_3);
			
			new Dialog_NumberPicker(	
										con, 
										con.getResources().getString(R.string.dialog_user_size_title), 
										numbers, 
										edit_size, 
										btn_save, 
										"cm"
									);
		}
		
		if ( id == R.id.edit_birthday ) {
			new Dialog_DatePicker(	
										con, 
										con.getResources().getString(R.string.dialog_user_birthday_title),
										edit_birthday,
										btn_save
									);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus opens a picker, so leaving a field does not open one.
		if ( hasFocus ) {
			doInput(v.getId());
		}
	}

	@Override
	public void onClick(View v) {
		// Every click goes through doInput before the button checks; a tap on a field that already
		// has focus opens its picker here, because no focus change fires.
		this.doInput(v.getId());
		
		// Abbruch
		if (v.getId() == R.id.btn_abort) {
			dismiss();
		}
		
		// Anlegen oder ändern
		if (v.getId() == R.id.btn_save) {
			// Every error view is hidden and cleared first, so messages from an earlier failed
			// save disappear. err collects all failures, so every problem is shown at once instead
			// of stopping at the first.
			Boolean err = false;
			
			String 	first_name = 	edit_first_name.getText().toString();
			String 	last_name = 	edit_last_name.getText().toString();
			
			// Fehlermeldungen verbergen
			tv_err_first_name.setVisibility(TextView.GONE);
			tv_err_last_name.setVisibility(TextView.GONE);
			tv_err_pw_1.setVisibility(TextView.GONE);
			tv_err_pw_2.setVisibility(TextView.GONE);
			tv_err_email_1.setVisibility(TextView.GONE);
			tv_err_email_2.setVisibility(TextView.GONE);
			tv_err_first_name.setText("");
			tv_err_last_name.setText("");
			tv_err_pw_1.setText("");
			tv_err_pw_2.setText("");
			tv_err_email_1.setText("");
			tv_err_email_2.setText("");
			chk_rights.setError(null);
			
			// Names only have to be non-empty; whitespace alone counts as content.
			if ( first_name.equals("") ) {
				err = true;
				tv_err_first_name.setText(getString( R.string.dialog_user_first_name_err));
				tv_err_first_name.setVisibility(TextView.VISIBLE);
			}
			
			if ( last_name.equals("") ) {
				err = true;
				tv_err_last_name.setText(R.string.dialog_user_last_name_err);
				tv_err_last_name.setVisibility(TextView.VISIBLE);
			}
			
			// The email format is checked first, and the two addresses are compared only if the
			// first is valid; both error views always show the same message.
			if ( this.mainUser ) {
				if ( ! MyActivity.checkEmail(this.edit_email_1.getEditableText().toString()) ) {
					err = true;
					tv_err_email_1.setText(getString(R.string.dialog_user_email_err_not_valid));
					tv_err_email_2.setText(getString(R.string.dialog_user_email_err_not_valid));
					tv_err_email_1.setVisibility(TextView.VISIBLE);
					tv_err_email_2.setVisibility(TextView.VISIBLE);
				} else {
					if ( ! this.edit_email_1.getEditableText().toString().equals(this.edit_email_2.getEditableText().toString()) ) {
						err = true;
						tv_err_email_1.setText(getString(R.string.dialog_user_email_err_not_equal));
						tv_err_email_2.setText(getString(R.string.dialog_user_email_err_not_equal));
						tv_err_email_1.setVisibility(TextView.VISIBLE);
						tv_err_email_2.setVisibility(TextView.VISIBLE);
					}
				}
				
				// Fewer than 5 characters fails, e.g. "abcd" has length 4; only a long enough
				// password is compared with the repeat.
				if ( this.edit_pw_1.getEditableText().toString().length() < 5 ) {
					err = true;
					tv_err_pw_1.setText(getString(R.string.dialog_user_pw_err_to_short));
					tv_err_pw_2.setText(getString(R.string.dialog_user_pw_err_to_short));
					tv_err_pw_1.setVisibility(TextView.VISIBLE);
					tv_err_pw_2.setVisibility(TextView.VISIBLE);
				} else {
					if ( ! this.edit_pw_1.getEditableText().toString().equals(this.edit_pw_2.getEditableText().toString()) ) {
						err = true;
						tv_err_pw_1.setText(getString(R.string.dialog_user_pw_err_not_equal));
						tv_err_pw_2.setText(getString(R.string.dialog_user_pw_err_not_equal));
						tv_err_pw_1.setVisibility(TextView.VISIBLE);
						tv_err_pw_2.setVisibility(TextView.VISIBLE);
					}
				}
				
				// An unchecked consent box shows its error on the checkbox itself rather than in a
				// separate text view.
				if ( ! chk_rights.isChecked() ) {
					err = true;
					chk_rights.setError(getString(R.string.dialog_user_rights_err));
				}
			}
			
			if ( ! err ) {
				User user = null;
				
				// When newUser is false, this.user must come from the second constructor, since
				// its id is kept; a null user here would throw.
				if ( this.newUser )
					user = new User(con, first_name, last_name);
				else
					user = new User(con, this.user.getUserId(), first_name, last_name);
				
				// Spinner item id 0 leaves the gender unset, so only the later entries are stored.
				if (this.spin_gender.getSelectedItemId() > 0)
					user.setGenderID((int)this.spin_gender.getSelectedItemId());
				
				if ( ! edit_birthday.getText().toString().equals("") )
					user.setDate(edit_birthday.getText().toString());
				
				// replaceAll treats the unit resource as a regular expression. parseInt then needs
				// the remainder to be only digits with an optional sign, or it throws
				// NumberFormatException. Example: "72kg" with unit "kg" gives "72", which parses
				// to 72.
				String weight = edit_weight.getText().toString().replaceAll(getString(R.string.dialog_user_weight_einheit), "");
				if ( ! weight.equals("") ) user.setWeight(Integer.parseInt(weight), getString(R.string.dialog_user_weight_einheit));
				
				String size = edit_size.getText().toString().replaceAll(getString(R.string.dialog_user_size_einheit), "");
				if ( ! size.equals("") ) user.setSize(Integer.parseInt(size), getString(R.string.dialog_user_size_einheit));
				
				// Only the first fields are read, because validation has already required the
				// repeats to be equal.
				if ( this.mainUser ) {
					user.setPW(this.edit_pw_1.getEditableText().toString());
					user.setEmail(this.edit_email_1.getEditableText().toString());
				}
				
				// The callback receives the new or rebuilt User and the newUser flag; the dialog
				// closes only on this successful path.
				callback.onReady(user, newUser);
				dismiss();
			}
		}
	}

}
