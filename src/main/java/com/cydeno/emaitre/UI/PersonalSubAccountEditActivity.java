/*
 * Lets the user edit or delete an existing subordinate account, identified by the phone number
 * passed in the launching intent. The email and password fields are prefilled from the local
 * "subsite_account" table, validated on save, and sent to the server. Both a successful update and
 * a successful delete end by fetching the full subordinate list again; when that fetch finishes,
 * the screen returns result code 5 and closes. The advanced settings screen is started with
 * request code 114, and a reply with result code 6 stores a valid date and device list and sets
 * issettings. Once issettings is set, a save also sends the date and a device update. Network
 * results arrive through the listener fields, each of which starts the next request in the chain.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteUserAccount;
import com.cydeno.emaitre.HTTP.HTTPGetAllSubordinate;
import com.cydeno.emaitre.HTTP.HTTPGetSubordinateDevice;
import com.cydeno.emaitre.HTTP.HTTPUpdateSubordinate;
import com.cydeno.emaitre.HTTP.HTTPUpdateSubordinateDevice;
import com.cydeno.emaitre.HTTP.JSONParser;
import com.cydeno.emaitre.Interface.HTTPDeleteSubordinateListener;
import com.cydeno.emaitre.Interface.HTTPDeleteUserAccountListener;
import com.cydeno.emaitre.Interface.HTTPGetAllSubAccountListener;
import com.cydeno.emaitre.Interface.HTTPUpdateSubordinateDeviceListener;
import com.cydeno.emaitre.Interface.HTTPUpdateSubordinateListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;

public class PersonalSubAccountEditActivity extends BaseUI implements View.OnClickListener {
	private ImageButton backbtn;
	private ImageButton deletebtn;
	private Button settingbtn;
	private Button finishbtn;
	private EditText emailedit;
	private EditText passwordedit;
	private EditText confirmpasswordedit;
	/**
	 * Phone number read from the launching intent. It is the key for the local query, the advanced
	 * settings extra, every server request and the delete prompt.
	 */
	private String username;
	private String password;
	/**
	 * Starts as the locally stored valid date and is replaced by the advanced settings result. It
	 * reaches the server only when issettings is true.
	 */
	private String validdate;
	private ArrayList<String> validdevice;
	private String phone;
	private String email;
	private String account;
	private SystemManager sysManager;
	/**
	 * Set only in onActivityResult on result code 6. Nothing resets it, so once true it stays true
	 * for the life of this screen.
	 */
	private boolean issettings = false;
	private Database mdatabase;
	private CustomDialog progressdialog;
	private int countrycode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subsite_account_edit);
		StatusBarUtil.transparentStatusBar(this);
		// Order matters: the username must be known before the local query, and the query must
		// fill email and password before initView copies them into the fields.
		getIntentExtra();
		initDatabase();
		initSystemManager();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.subsite_account_edit_back:
				finish();
				break;
			case R.id.subsite_account_edit_delete_btn:
				final CustomDialog dialog = new CustomDialog(PersonalSubAccountEditActivity.this);
				dialog.setTitle(R.string.custom_dialog_warn_title_text);
				// The prompt is built from a prefix string, the username, and a continuation
				// string, so the account being deleted is named in the middle of the message.
				dialog.setMessage(getResources().getString(R.string.subsite_account_edit_dialog_delete_subsite) + username + getResources().getString(R.string.subsite_account_edit_dialog_delete_subsite_continue));
				dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
						// The confirmation dialog is dismissed before the delete starts;
						// cancelling only dismisses it, so nothing is sent.
						startDeleteSubordinateAccount();
					}
				});
				dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
					@Override
					public void onClick(CustomDialog dialog) {
						dialog.dismiss();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			case R.id.subsite_account_edit_advanced_settings_btn:
				Intent intent1 = new Intent();
				intent1.setClass(PersonalSubAccountEditActivity.this, PersonalSubAccountSettingsActivity.class);
				intent1.putExtra("subordinate_advanced_setting_account", username);
				// The same request code 114 is matched in onActivityResult to pick up the settings
				// reply.
				startActivityForResult(intent1, 114);
				break;
			case R.id.subsite_account_edit_finish_btn:
				// The && short-circuits, so an invalid email shows only the email warning and the
				// password check is not run.
				if(checkEmailAddress() && checkPassword()){
					startUpdateSubordinateAccount();
					// The device update is started right after the account update request rather
					// than from that request's success callback.
					if(issettings){
						startUpdateSubordinateDevice();
					}
				}
				break;
			default:
				break;
		}
	}
	
	private void getIntentExtra(){
		username = getIntent().getStringExtra("edit_subsite_phone_number");
	}

	private void initDatabase() {
		mdatabase = new Database(this);
		getLocalDatabase();
	}
	
	private void getLocalDatabase(){
		mdatabase.open();
		String[] filed = {"sub_email", "sub_password", "valid_date"};
		// Selects the email, password and valid date columns from rows whose sub_account column
		// equals username.
		Cursor cursor = mdatabase.queryData("subsite_account", filed, "sub_account", username);
		// When no row matches, email, password and validdate stay null, and the fields are filled
		// from those null values.
		if(cursor.moveToFirst()){
			// moveToFirst has already placed the cursor on row 0, so only the first matching row
			// is read.
			cursor.moveToPosition(0);
			email = cursor.getString(cursor.getColumnIndex("sub_email"));
			password = cursor.getString(cursor.getColumnIndex("sub_password"));
			validdate = cursor.getString(cursor.getColumnIndex("valid_date"));
		}
		// The database is closed right after reading; removeSubordinateDeviceFromDatabase opens
		// and closes it again on its own.
		mdatabase.close();
	}
	
	private void initSystemManager(){
		sysManager = new SystemManager(PersonalSubAccountEditActivity.this);
	}
	
	private void initView(){
		backbtn = (ImageButton)findViewById(R.id.subsite_account_edit_back);
		if(backbtn != null){
			backbtn.setOnClickListener(this);
		}
		deletebtn = (ImageButton)findViewById(R.id.subsite_account_edit_delete_btn);
		if(deletebtn != null){
			deletebtn.setOnClickListener(this);
		}
		emailedit = (EditText)findViewById(R.id.subsite_account_edit_email_edit);
		if(emailedit != null){
			emailedit.setText(email);
		}
		passwordedit = (EditText)findViewById(R.id.subsite_account_edit_password_edit);
		if(passwordedit != null){
			passwordedit.setTypeface(Typeface.DEFAULT);
			passwordedit.setTransformationMethod(new PasswordTransformationMethod());
			passwordedit.setText(password);
		}
		confirmpasswordedit = (EditText)findViewById(R.id.subsite_account_edit_confirm_password_edit);
		if(confirmpasswordedit != null){
			confirmpasswordedit.setTypeface(Typeface.DEFAULT);
			confirmpasswordedit.setTransformationMethod(new PasswordTransformationMethod());
			// Both password fields get the same stored password, so saving without touching them
			// passes the confirmation step.
			confirmpasswordedit.setText(password);
		}
		settingbtn = (Button)findViewById(R.id.subsite_account_edit_advanced_settings_btn);
		if(settingbtn != null){
			settingbtn.setOnClickListener(this);
		}
		finishbtn = (Button)findViewById(R.id.subsite_account_edit_finish_btn);
		if(finishbtn != null){
			finishbtn.setOnClickListener(this);
		}
	}
	
	/**
	 * Returns true when the email field is non-empty and DataManager accepts its format. Otherwise
	 * it shows a warning dialog with the matching message and returns false. The dialog is created
	 * on every call but shown only on failure.
	 */
	private boolean checkEmailAddress(){
		boolean check;
		final CustomDialog dialog = new CustomDialog(PersonalSubAccountEditActivity.this);
		dialog.setTitle(R.string.custom_dialog_warn_title_text);
		if(emailedit.getText().toString().equals("")){
			check = false;
			dialog.setMessage(R.string.user_register_dialog_email_is_empty);
		}else if(!DataManager.checkEmailAddressFormat(emailedit.getText().toString())){
			check = false;
			dialog.setMessage(R.string.user_register_dialog_email_format_error);
		}else{
			check = true;
		}
		if(!check){
			dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		return check;
	}
	
	/**
	 * The checks run in this order: empty, shorter than 8 characters, then DataManager's
	 * comparison with the confirm field. A 7-character entry gets the too-short message before the
	 * confirmation is compared, while 8 characters passes the length check.
	 */
	private boolean checkPassword(){
		boolean check;
		final CustomDialog dialog = new CustomDialog(PersonalSubAccountEditActivity.this);
		dialog.setTitle(R.string.custom_dialog_warn_title_text);
		if(passwordedit.getText().toString().equals("")){
			check = false;
			dialog.setMessage(R.string.user_register_dialog_password_is_empty);
		}else if(passwordedit.getText().toString().length() < 8){
			check = false;
			dialog.setMessage(R.string.user_register_dialog_password_is_short);
		}else if(!DataManager.checkPasswordVerify(passwordedit.getText().toString(), confirmpasswordedit.getText().toString())){
			check = false;
			dialog.setMessage(R.string.user_register_dialog_confirm_password_failed);
		}else{
			check = true;
		}
		if(!check){
			dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		return check;
	}
	
	private void startUpdateSubordinateAccount(){
		account = username;
		// The form values are copied into the password and email fields before sending, so the
		// fields hold what was submitted.
		password = passwordedit.getText().toString();
		email = emailedit.getText().toString();
		HTTPUpdateSubordinate mhttpupdatesubordinate = new HTTPUpdateSubordinate(PersonalSubAccountEditActivity.this);
		mhttpupdatesubordinate.setHTTPUpdateSubordinateListener(updatesubordinatelistener);
		// The valid date is only sent once the advanced settings have been changed
		if(issettings){
			mhttpupdatesubordinate.startHTTPUpdateSubordinate(account, password, email, validdate);
		}else{
			mhttpupdatesubordinate.startHTTPUpdateSubordinate(account, password, email);
		}
	}
	
	private void startDeleteSubordinateAccount(){
		HTTPDeleteUserAccount mhttpdeleteuseraccount = new HTTPDeleteUserAccount(PersonalSubAccountEditActivity.this);
		mhttpdeleteuseraccount.setHTTPDeleteUserAccountListener(deletesubaccountlistener);
		// On success, deletesubaccountlistener clears this account's local device rows and then
		// fetches the account list again.
		mhttpdeleteuseraccount.startHTTPDeleteUserAccount(username);
	}
	
	private void startUpdateSubordinateDevice(){
		HTTPUpdateSubordinateDevice mhttpupdatesubordinatedevice = new HTTPUpdateSubordinateDevice(PersonalSubAccountEditActivity.this);
		mhttpupdatesubordinatedevice.setHTTPUpdateSubordinateDeviceListener(updatesubordinatedevicelistener);
		// validdevice is set only by the settings reply, and this method is called only when
		// issettings is true.
		mhttpupdatesubordinatedevice.startHTTPUpdateSubordinateDevice(username, validdevice);
	}
	
	private void refreshSubordinateAccountFromServer(){
		HTTPGetAllSubordinate mhttpgetallsubordinate = new HTTPGetAllSubordinate(PersonalSubAccountEditActivity.this);
		mhttpgetallsubordinate.setHTTPGetAllSubAccountListener(getsubsitelistener);
		mhttpgetallsubordinate.startHTTPAllSubordinate();
	}
	
	private void refreshSubordinateDeviceFromServer(){
		HTTPGetSubordinateDevice mhttpgetsubordinatedevice = new HTTPGetSubordinateDevice(PersonalSubAccountEditActivity.this);
		// Starts the device fetch for username without attaching a listener, so no callback
		// follows from it here.
		mhttpgetsubordinatedevice.startHTTPUpdateSubordinateDevice(username);
	}
	
	private final JSONParser jsonparser = new JSONParser();
	
	private void removeSubordinateDeviceFromDatabase(){
		mdatabase.open();
		// Removes the rows of subordinate_device_table whose account column equals username.
		mdatabase.deleteData("subordinate_device_table", "account", username);
		mdatabase.close();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch(requestCode){
    		case 114:
    			// Result from the advanced settings screen
    			if(resultCode == 6){
    				validdate = data.getStringExtra("subordinate_valid_date");
    				validdevice = data.getStringArrayListExtra("subordinate_valid_device");
    				issettings = true;
    			}
    			break;
    		default:
    			break;
    	}
    }
	
	/**
	 * On success, local device rows are removed first and then the list is fetched again; that
	 * fetch's completion closes the screen with result 5. Failure does nothing, so the screen
	 * stays open.
	 */
	private HTTPDeleteUserAccountListener deletesubaccountlistener = new HTTPDeleteUserAccountListener() {
		
		@Override
		public void onHttpDeleteUserAccountSuccess() {
			removeSubordinateDeviceFromDatabase();
			refreshSubordinateAccountFromServer();
		}
		
		@Override
		public void onHttpDeleteUserAccountFailed() {
			
		}
	};
	
	/**
	 * Sets result code 5 with an empty intent and finishes. This is the only place in the class
	 * that sets a result; the back button finishes without one.
	 */
	private HTTPGetAllSubAccountListener getsubsitelistener = new HTTPGetAllSubAccountListener() {
		
		@Override
		public void onHttpGetAllSubAccountFinish() {
			Intent intent2 = new Intent();
			setResult(5, intent2);
			finish();
		}
	};
	
	/**
	 * A successful update leads to the list refresh and so to closing the screen. Failure leaves
	 * the screen open with the entered values.
	 */
	private HTTPUpdateSubordinateListener updatesubordinatelistener = new HTTPUpdateSubordinateListener() {
		
		@Override
		public void onHttpUpdateSubordinateSuccess() {
			refreshSubordinateAccountFromServer();
		}
		
		@Override
		public void onHttpUpdateSubordinateFailed() {
			
		}
	};
	
	private HTTPDeleteSubordinateListener deletesubordinatelistener = new HTTPDeleteSubordinateListener() {
		
		@Override
		public void onHttpDeleteSubordinateSuccess() {
		}
		
		@Override
		public void onHttpDeleteSubordinateFailed() {
		}
	};
	
	/**
	 * A successful device update fetches the device list for username again.
	 */
	private HTTPUpdateSubordinateDeviceListener updatesubordinatedevicelistener = new HTTPUpdateSubordinateDeviceListener() {
		
		@Override
		public void onHttpUpdateSubordinateDeviceSuccess() {
			refreshSubordinateDeviceFromServer();
		}
		
		@Override
		public void onHttpUpdateSubordinateDeviceFailed() {
			
		}
	};
}
