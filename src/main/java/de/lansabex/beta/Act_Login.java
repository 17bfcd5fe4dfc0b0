/*
 * Login screen that checks a user id and password with the server, stores the returned profile in
 * SqlStorage and finishes on success. Registration starts from a method-choice dialog: email goes
 * through Dialog_User, whose onReady sends "add_user", while Facebook sets FacebookAct to "reg"
 * and clicks the Facebook login button so the fetched Graph user fills usr before "add_user" is
 * sent. Password reset goes through Dialog_Input, which returns to onReturn with id 2 and sends
 * "pw_reset". doResult handles the replies by their "request_action" value. The UiLifecycleHelper
 * gets each lifecycle call forwarded.
 */
package de.lansabex.beta;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import de.lansabex.beta.classes.Communication;
import de.lansabex.beta.classes.JsonAnalieser;
import de.lansabex.beta.classes.MyActivity;
import de.lansabex.beta.classes.SqlStorage;
import de.lansabex.beta.classes.User;
import de.lansabex.beta.dialog.Dialog_ChoiseRegisterMethode;
import de.lansabex.beta.dialog.Dialog_Input;
import de.lansabex.beta.dialog.Dialog_Ok;
import de.lansabex.beta.dialog.Dialog_User;
import de.lansabex.beta.interfaces.OnReady;
import de.lansabex.beta.interfaces.OnReg;
import de.lansabex.beta.interfaces.OnReturn;
import de.lansabex.beta.views.DatePicker;
import de.lansabex.beta.views.RotationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Act_Login extends MyActivity implements View.OnClickListener,
		OnReady, OnReg, OnReturn {

	/**
	 * Set to "reg" by onRegChoised just before the Facebook button is clicked; the user info
	 * callback registers only while it equals "reg" and then resets it to "", so later profile
	 * fetches do not register again.
	 */
	public String FacebookAct = "";

	/**
	 * User being logged in or registered; onReady replaces it with the user built by the
	 * registration dialog.
	 */
	private User usr;

	private LoginButton btn_facebook;
	private Button btn_login,btn_login_reg;
	private EditText inputID, inputPW;
	private TextView tv_pw_reset;
	private UiLifecycleHelper uiHelper;
	private RotationView icon;

	/**
	 * Read permissions given to the Facebook button; the profile fields read in the user info
	 * callback (email, birthday, location) are requested through them.
	 */
	private List<String> permissions = new ArrayList<String>(Arrays.asList(
			"public_profile", "email", "user_birthday", "user_location",
			"user_hometown"));

	/**
	 * Registration method codes that the choice dialog passes to onRegChoised.
	 */
	public static final Integer REG_WITH_EMAIL = 1;
	public static final Integer REG_WITH_FACEBOOK = 2;
	public static final Integer REG_WITH_TWITTER = 3;
	public static final Integer REG_WITH_GOOGLE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usr = new User(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login_reg = (Button) findViewById(R.id.btn_login_reg);
		inputID = (EditText) findViewById(R.id.inputID);
		inputPW = (EditText) findViewById(R.id.inputPW);
		btn_facebook = (LoginButton) findViewById(R.id.img_facebook);
		icon = (RotationView) findViewById(R.id.icon);
		tv_pw_reset = (TextView) findViewById(R.id.tv_pw_reset);

		// The helper is built around statusCallback and needs the activity's onCreate, onResume,
		// onPause, onDestroy and onSaveInstanceState, which are forwarded to it here and below.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);

		// Replaces the button's own background and icon with the app's drawable.
		btn_facebook.setBackgroundResource(R.drawable.xml_reg_facebook_btn);
		btn_facebook.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		btn_facebook.setReadPermissions(permissions);
		btn_facebook
				.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {

					@Override
					public void onUserInfoFetched(GraphUser user) {
						if (user != null) {
							// only register when the Facebook login was started from the registration choice
							if (FacebookAct.equals("reg")) {
								usr.setName(user.getFirstName(),
										user.getLastName());
								// Birthday is only set when Facebook supplied one.
								if (user.getBirthday() != null) {
									usr.setDateFromFacebook(user.getBirthday());
								}
								// Gender text from Facebook is mapped through the
								// general_gender_fb array; an absent value arrives as "".
								usr.setGender(getFromFb(user, "gender"),
										R.array.general_gender_fb);
								usr.setEmail(getFromFb(user, "email"));
								// The location property is a JSON string, and only its "name" is
								// stored as the place.
								JsonAnalieser js = new JsonAnalieser(getFromFb(
										user, "location"));
								usr.setOrt(js.getValue("name"));
								String id = user.getId();
								// The Facebook id serves as both Facebook id and password; without
								// an id nothing is sent, but FacebookAct is still reset.
								if (id != null) {
									usr.setFacebookID(id);
									usr.setPW(id);
									regUser();
								}
								FacebookAct = "";
							}
						}
					}
				});

		btn_login.setOnClickListener(this);
		btn_login_reg.setOnClickListener(this);
		tv_pw_reset.setOnClickListener(this);

		new DatePicker(this);
	}


	@Override
	public boolean setMenu() {
		return false;
	}

	/**
	 * Returns the Graph property as text, or "" when it is absent, so callers never get null; a
	 * user with no "email" property yields "".
	 */
	private String getFromFb(GraphUser user, String key) {
		return user.getProperty(key) != null ? user.getProperty(key).toString()
				: "";
	}


	@SuppressWarnings("deprecation")
	private void regUser() {
		// Posts the user's registration data; the ring dialog opened here is cancelled in doResult
		// when the "add_user" reply arrives.
		Communication con = new Communication("add_user", this);
		con.nameValuePairs.addAll(usr.getPostData());
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait),
				getString(R.string.act_login_ring_reg));
		doDownload(con);
	}

	@SuppressWarnings("deprecation")
	private void login() {
		// Sends the id and password held in usr; doResult cancels the ring dialog only when the
		// reply has no "err" value.
		Communication con = new Communication("chk_login", usr.getUserId(),
				usr.getPW(), this);
		fin = true;
		launchRingDialog(getString(R.string.general_ring_pls_wait),
				getString(R.string.act_login_ring_login));
		doDownload(con);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			// Both fields must be non-empty, otherwise the click does nothing.
			if (!inputID.getText().toString().equals("")
					&& !inputPW.getText().toString().equals("")) {
				usr.setUserID(inputID.getText().toString());
				usr.setPW(inputPW.getText().toString());
				login();
			}
		}
		if (v.getId() == R.id.btn_login_reg) {
			new Dialog_ChoiseRegisterMethode(this, getString(R.string.dialog_register), this);
		}
		if (v.getId() == R.id.tv_pw_reset) {
			// Request id 2 ties the entered email to the pw_reset branch in onReturn.
			new Dialog_Input(this, "email",
					getString(R.string.act_login_pw_reset),
					getString(R.string.act_login_pw_reset_desc),
					getString(R.string.act_login_pw_email), this, 2);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void doResult(String result) {
		// Parses the reply once and picks the branch by its "request_action" value; each branch
		// shows its own dialog.
		JsonAnalieser any = new JsonAnalieser(result);
		String sendRequest = any.getValue("request_action"), err = any
				.getValue("err");
		if (sendRequest.equals("add_user")) {
			pd.cancel();
			if (err.equals("")) {
				// Without "email_send" in email_success, a reply with no error shows no dialog.
				if (any.getValue("email_success").equals("email_send")) {
					new Dialog_Ok(this, getString(R.string.success),
							getString(R.string.act_login_msg_reg_successful));

				}
			} else if (err.equals("not_found_required_informations")) {
				new Dialog_Ok(
						this,
						getString(R.string.warn),
						getString(R.string.act_login_reg_not_founf_required_informations));
			} else if (err.equals("email_already_exists")) {
				new Dialog_Ok(this, getString(R.string.warn),
						getString(R.string.act_login_reg_email_allready_exists));
			}

		}
		if (sendRequest.equals("chk_login")) {
			if (err.equals("")) {
				pd.cancel();
				String login = any.getValue("login");
				// Servers may report the status under "login_err" instead of "login", so that key
				// is used when "login" is empty.
				if ("".equals(login)) {
					login = any.getValue("login_err");
				}
				Boolean finishLogin = false;
				if (login.equals("ok")) {
					// The stored password is the one the user typed, kept in usr, because the
					// reply carries none; the stored "id" and "pw" are what Act_Main.checkLogin
					// reads.
					usr.setUserID(any.getValue("id"));
					usr.setName(any.getValue("first_name"),
							any.getValue("last_name"));
					usr.setFacebookID(any.getValue("facebookid"));
					usr.setEmail(any.getValue("email"));

					SqlStorage sql = new SqlStorage(this);
					sql.setValue("id", usr.getUserId());
					sql.setValue("pw", usr.getPW());
					sql.setValue("first_name", usr.getFirstName());
					sql.setValue("last_name", usr.getLastName());
					sql.setValue("email", usr.getEmail());
					sql.setValue("facebookid", usr.getFacebookID());
					finishLogin = true;
				} else if (login.equals("id_not_found")
						|| login.equals("wrong_pass")) {
					new Dialog_Ok(this, getString(R.string.warn),
							getString(R.string.act_login_toast_pw_id_err));
					inputID.setText("");
					inputPW.setText("");
				} else if (login.equals("not_activated")
						|| login.equals("status_unconfirmed")) {
					new Dialog_Ok(
							this,
							getString(R.string.warn),
							getString(R.string.act_login_toast_acc_not_activated));
					inputID.setText("");
					inputPW.setText("");
				} else {
					new Dialog_Ok(this, getString(R.string.warn),
							getString(R.string.act_login_err_login));
				}
				// A successful login closes the screen; every other status keeps it open with the
				// inputs enabled.
				if (finishLogin) {
					finish();
				} else {
					lock(true);
				}
			}
		}
		if (sendRequest.equals("pw_reset")) {
			pd.cancel();
			if (err.equals("")) {
				new Dialog_Ok(this, getString(R.string.success),
						getString(R.string.act_login_pw_reset_email_send_text));
			} else if (err.equals("invalid_email")) {
				new Dialog_Ok(this, getString(R.string.warn),
						getString(R.string.act_login_pw_email_err));
			} else if (err.equals("email_not_found")) {
				new Dialog_Ok(this, getString(R.string.warn),
						getString(R.string.act_login_pw_email_not_found));
			}
		}
		// The base class still sees every reply after this handling.
		super.doResult(result);
	}

	/**
	 * The argument goes straight to setEnabled, so true enables both inputs.
	 */
	private void lock(Boolean visi) {
		inputID.setEnabled(visi);
		inputPW.setEnabled(visi);
	}

	@Override
	public void onReady(User usr, Boolean newUser) {
		this.usr = usr;
		regUser();
	}

	public void onRegChoised(Integer reg_type) {
		if (reg_type == REG_WITH_EMAIL) {
			new Dialog_User(this, getString(R.string.dialog_user), this, true, true);
		}
		if (reg_type == REG_WITH_FACEBOOK) {
			// The flag must be set before the click so the user info callback knows this login is
			// a registration.
			FacebookAct = "reg";
			btn_facebook.performClick();
		}
		if (reg_type == REG_WITH_TWITTER) {

		}
		if (reg_type == REG_WITH_GOOGLE) {

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		icon.resume();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		icon.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		uiHelper.onSaveInstanceState(savedState);
	}

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@SuppressWarnings("deprecation")
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			if (state.isOpened()) {
			}
		}
	};

	@Override
	public void onReturn(Integer id, Object obj) {
		// 2: result of the password reset input dialog
		if (id == 2) {
			// Sends the email entered in the dialog; doResult's pw_reset branch cancels the ring
			// dialog and reports the outcome.
			Communication con = new Communication("pw_reset", this);
			con.addPostVariable("email", obj.toString());
			launchRingDialog(getString(R.string.general_ring_pls_wait),getString(R.string.act_login_ring_pw_reset));
			doDownload(con);
		}
	}
}
