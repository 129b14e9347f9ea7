/*
 * Final registration step: takes the country code, phone code and phone number passed by the
 * code-check screen, then collects an email and a password typed twice. After the email and
 * password checks pass, it sends an add-user request; that request's success callback sends a
 * second one creating a default room place for the new account. When the second succeeds the
 * screen returns result 2, which makes the code-check screen close too.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.HTTP.HTTPAddNewUser;
import com.cydeno.emaitre.HTTP.HTTPUpdatePlaceData;
import com.cydeno.emaitre.HTTP.JSONParser;
import com.cydeno.emaitre.Interface.HTTPAddNewUserListener;
import com.cydeno.emaitre.Interface.HTTPUpdatePlaceListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class UserRegisterInformationActivity extends BaseUI implements View.OnClickListener {
	
	private SystemManager sysManager;
	
	private ImageButton backbtn;
	private EditText usernameedit;
	private EditText emailedit;
	private EditText passwordedit;
	private EditText confirmpasswordedit;
	private Button finishbtn;
	
	private CustomDialog progressdialog;
	
	/**
	 * Set from the intent extras in onCreate; username holds the phone number and pre-fills the
	 * username field.
	 */
	private String countrycode;
	private String phonecode;
	private String username;

	/**
	 * Kept as fields because the add-user success callback reuses account for the place request.
	 */
	private String account;
	private String password;
	private String phone;
	private String email;
	private String devicetoken;
	private JSONParser jsonparser = new JSONParser();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register_information);
		StatusBarUtil.transparentStatusBar(this);
		// Extras are read before initView, which needs username to fill the field.
		getIntentExtra();
		initSystemManager();
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.user_register_information_back:
			finish();
			break;
			
		case R.id.user_register_information_finish_btn:
			// The email check runs first; if it fails, the password check and its dialog are
			// skipped.
			if(checkEmailAddress() && checkPassword()) {
				startRegisterAccount();
			}		
			break;
		}
	}
	
	
	private void getIntentExtra() {
		Intent intent = this.getIntent();
		
		countrycode = intent.getStringExtra("user_register_country_code");
		phonecode = intent.getStringExtra("user_register_phone_code");
		username = intent.getStringExtra("user_phone_number");
	}
	
	private void initSystemManager() {
		sysManager = new SystemManager(this);
	}
	
	private void initView() {
		backbtn = (ImageButton) findViewById(R.id.user_register_information_back);
		if(backbtn != null) {
			backbtn.setOnClickListener(this);
		}
		
		usernameedit = (EditText) findViewById(R.id.user_register_information_username_edit);
		// If the extra is missing, username is null and the field keeps what the layout gives it.
		if(usernameedit != null && username != null) {
			usernameedit.setText(username);
		}
		
		emailedit = (EditText) findViewById(R.id.user_register_information_email_edit);
		
		passwordedit = (EditText) findViewById(R.id.user_register_information_password_edit);
		if(passwordedit != null) {
			// Sets the default typeface and masks typed characters with a
			// PasswordTransformationMethod; the confirm field below gets the same treatment.
			passwordedit.setTypeface(Typeface.DEFAULT);
			passwordedit.setTransformationMethod(new PasswordTransformationMethod());
		}
		
		confirmpasswordedit = (EditText) findViewById(R.id.user_register_information_verify_password_edit);
		if(confirmpasswordedit != null) {
			confirmpasswordedit.setTypeface(Typeface.DEFAULT);
			confirmpasswordedit.setTransformationMethod(new PasswordTransformationMethod());
		}
		
		finishbtn = (Button) findViewById(R.id.user_register_information_finish_btn);
		if(finishbtn != null) {
			finishbtn.setOnClickListener(this);
		}
	}
	
	private boolean checkEmailAddress() {
		CustomDialog checkemaildialog = new CustomDialog(this);
		checkemaildialog.setTitle(R.string.custom_dialog_warn_title_text);
		boolean checkvalue = true;
		
		// Empty email gets its own message; otherwise DataManager.checkEmailAddressFormat decides
		// whether the format message is used. The dialog is shown only on failure.
		if(emailedit.getText().toString().equals("")) {
			checkvalue = false;
			checkemaildialog.setMessage(R.string.user_register_dialog_email_is_empty);
		}
		else if(!DataManager.checkEmailAddressFormat(emailedit.getText().toString())) {
			checkvalue = false;
			checkemaildialog.setMessage(R.string.user_register_dialog_email_format_error);
		}
		
		if(!checkvalue) {
			checkemaildialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
				
			});
			checkemaildialog.setCanceledOnTouchOutside(false);
			checkemaildialog.show();
		}
		
		return checkvalue;
	}
	
	private boolean checkPassword() {
		CustomDialog checkpassworddialog = new CustomDialog(this);
		checkpassworddialog.setTitle(R.string.custom_dialog_warn_title_text);
		boolean checkvalue = true;
		
		// Checks run in order and stop at the first failure: empty, shorter than 8 characters,
		// then a mismatch with the confirm field via DataManager.checkPasswordVerify. Example:
		// abc1234 has 7 characters and gets the too-short message; abc12345 passes length and is
		// then compared with the confirmation.
		if(passwordedit.getText().toString().equals("")) {
			checkvalue = false;
			checkpassworddialog.setMessage(R.string.user_register_dialog_password_is_empty);
		}
		else if(passwordedit.getText().toString().length() < 8) {
			checkvalue = false;
			checkpassworddialog.setMessage(R.string.user_register_dialog_password_is_short);
		}
		else if(!DataManager.checkPasswordVerify(passwordedit.getText().toString(), confirmpasswordedit.getText().toString())) {
			checkvalue = false;
			checkpassworddialog.setMessage(R.string.user_register_dialog_confirm_password_failed);
		}
		
		if(!checkvalue) {
			checkpassworddialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
			});
			checkpassworddialog.setCanceledOnTouchOutside(false);
			checkpassworddialog.show();
		}
		
		return checkvalue;
	}
	
	private void startRegisterAccount() {
		// Account and phone are both read from the username field, so whatever it holds at this
		// moment is sent as both.
		account = usernameedit.getText().toString();
		password = passwordedit.getText().toString();
		phone = usernameedit.getText().toString();
		email = emailedit.getText().toString();
		// The device token is read from SystemManager and sent along with the registration.
		devicetoken = sysManager.getSharedDeviceToken();
		
        HTTPAddNewUser addnewuser = new HTTPAddNewUser(UserRegisterInformationActivity.this);
        addnewuser.setHTTPAddNewUserListener(addnewuserlistener);
        addnewuser.startHTTPAddNewUser(account, password, 
        		countrycode, phonecode, phone, email, devicetoken);
	}
	
	private HTTPAddNewUserListener addnewuserlistener = new HTTPAddNewUserListener() {
		@Override
		public void onHttpAddNewUserSuccess() {
			// Runs only after the account exists, creating its first place under the same account
			// and phone code with the localized default room name and the fixed key
			// place_default_room.
			HTTPUpdatePlaceData upadteplacedata = new HTTPUpdatePlaceData(UserRegisterInformationActivity.this);
			upadteplacedata.setHTTPUpdatePlaceDataListener(updateplacelistener);
			upadteplacedata.startHTTPUpdatePlaceData(account, phonecode, 0, getResources()
					.getString(R.string.add_place_default_room), "place_default_room", "");
		}
		
		@Override
		public void onHttpAddNewUserFailed() {
			
		}		
	};
	
	private HTTPUpdatePlaceListener updateplacelistener = new HTTPUpdatePlaceListener() {
		@Override
		public void onHttpUpdatePlaceDataSuccess() {
			Intent personinformationsintent = new Intent();
			// Result 2 is the value UserRegisterCheckActivity checks for request 102 to finish
			// itself as well.
			setResult(2, personinformationsintent);
			finish();
		}
		
		@Override
		public void onHttpUpdatePlaceDataFailed() {
			
		}	
	};
	
}
