/*
 * Collects the email and password for a new subordinate account and sends an add request to the
 * server. The country code, phone code and phone number come from the launching intent, and the
 * phone number is sent as both the account name and the phone. Optional advanced settings (request
 * code 114, result code 6) supply a valid date and a device list. Only after those settings are
 * accepted does the add request carry the date, and only then is a device update started after a
 * successful add. A successful add fetches all subordinates again; when that finishes, the screen
 * starts a device fetch, returns result code 5 and closes.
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
import com.cydeno.emaitre.HTTP.HTTPAddNewSubordinate;
import com.cydeno.emaitre.HTTP.HTTPGetAllSubordinate;
import com.cydeno.emaitre.HTTP.HTTPGetSubordinateDevice;
import com.cydeno.emaitre.HTTP.HTTPUpdateSubordinateDevice;
import com.cydeno.emaitre.HTTP.JSONParser;
import com.cydeno.emaitre.Interface.HTTPAddNewSubordinateListener;
import com.cydeno.emaitre.Interface.HTTPGetAllSubAccountListener;
import com.cydeno.emaitre.Interface.HTTPUpdateSubordinateDeviceListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;

import java.util.ArrayList;

public class PersonalSubAccountInformationActivity extends BaseUI implements View.OnClickListener {
	private ImageButton backbtn;
	private Button settingbtn;
	private Button finishbtn;
	private EditText emailedit;
	private EditText passwordedit;
	private EditText confirmpasswordedit;
	/**
	 * Defaults to the current date from PhoneBase. It is sent only when issettings is true, and by
	 * then the settings reply has replaced it.
	 */
	private String validdate = PhoneBase.getCurrentDate();
	private ArrayList<String> validdevice;
	private String username;
	private String password;
	private String phone;
	private String email;
	private String account;
	private SystemManager sysManager;
	private boolean issettings = false;
	/**
	 * Kept as the raw string extra and passed unchanged to the add request.
	 */
	private String countrycode;
	private String phonecode;
	private CustomDialog progressdialog;
	private int method;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subsite_account_information);
		getIntentExtra();
		initSystemManager();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.subsite_account_information_back:
				finish();
				break;
			case R.id.subsite_account_information_advanced_settings_btn:
				Intent intent1 = new Intent();
				intent1.setClass(PersonalSubAccountInformationActivity.this, PersonalSubAccountSettingsActivity.class);
				intent1.putExtra("subordinate_advanced_setting_account", username);
				// Request code 114 is matched in onActivityResult to pick up the settings reply.
				startActivityForResult(intent1, 114);
				break;
			case R.id.subsite_account_information_finish_btn:
				// The && short-circuits, so an invalid email shows only the email warning and the
				// password check is skipped.
				if(checkEmailAddress() && checkPassword()){
					startAddSubsiteAccount();
				}
				break;
			default:
				break;
		}
	}
	
	private void getIntentExtra(){
		Intent intent = getIntent();
		countrycode = intent.getStringExtra("add_subsite_country_code");
		phonecode = intent.getStringExtra("add_subsite_phone_code");
		username = intent.getStringExtra("add_subsite_phone_number");
	}
	
	private void initSystemManager(){
		sysManager = new SystemManager(PersonalSubAccountInformationActivity.this);
	}
	
	private void initView(){
		backbtn = (ImageButton)findViewById(R.id.subsite_account_information_back);
		if(backbtn != null){
			backbtn.setOnClickListener(this);
		}
		// The email field is not prefilled, so a new account starts with an empty email, and
		// saving without typing one shows the empty-email warning.
		emailedit = (EditText)findViewById(R.id.subsite_account_information_email_edit);
		passwordedit = (EditText)findViewById(R.id.subsite_account_information_password_edit);
		if(passwordedit != null){
			passwordedit.setTypeface(Typeface.DEFAULT);
			passwordedit.setTransformationMethod(new PasswordTransformationMethod());
		}
		confirmpasswordedit = (EditText)findViewById(R.id.subsite_account_information_confirm_password_edit);
		if(confirmpasswordedit != null){
			confirmpasswordedit.setTypeface(Typeface.DEFAULT);
			confirmpasswordedit.setTransformationMethod(new PasswordTransformationMethod());
		}
		settingbtn = (Button)findViewById(R.id.subsite_account_information_advanced_settings_btn);
		if(settingbtn != null){
			settingbtn.setOnClickListener(this);
		}
		finishbtn = (Button)findViewById(R.id.subsite_account_information_finish_btn);
		if(finishbtn != null){
			finishbtn.setOnClickListener(this);
		}
	}
	
	/**
	 * Returns true when the email field is non-empty and DataManager accepts its format. Otherwise
	 * it shows a warning dialog with the matching message and returns false.
	 */
	private boolean checkEmailAddress(){
		boolean check;
		final CustomDialog dialog = new CustomDialog(PersonalSubAccountInformationActivity.this);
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
	 * comparison with the confirm field. For example, "abcdefg" (7 characters) shows the too-short
	 * message without the confirm field being consulted.
	 */
	private boolean checkPassword(){
		boolean check;
		final CustomDialog dialog = new CustomDialog(PersonalSubAccountInformationActivity.this);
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
	
	private void startAddSubsiteAccount(){
		// The phone number from the intent is used as both the account name and the phone value
		// sent to the server.
		account = username;
		password = passwordedit.getText().toString();
		phone = username;
		email = emailedit.getText().toString();
		HTTPAddNewSubordinate mhttpaddnewsubordinate = new HTTPAddNewSubordinate(PersonalSubAccountInformationActivity.this);
		mhttpaddnewsubordinate.setHTTPAddNewSubordinateListener(addnewsubordinatelistener);
		// The valid date is only sent once the advanced settings have been changed
		if(issettings){
			mhttpaddnewsubordinate.startHTTPAddNewSubordinate(account, password, countrycode, phonecode, phone, email, validdate);
		}else{
			mhttpaddnewsubordinate.startHTTPAddNewSubordinate(account, password, countrycode, phonecode, phone, email);
		}
	}
	
	private void startUpdateSubordinateDevice(){
		HTTPUpdateSubordinateDevice mhttpupdatesubordinatedevice = new HTTPUpdateSubordinateDevice(PersonalSubAccountInformationActivity.this);
		mhttpupdatesubordinatedevice.setHTTPUpdateSubordinateDeviceListener(updatesubordinatedevicelistener);
		// validdevice holds the list from the settings reply; this method is reached only when
		// issettings is true.
		mhttpupdatesubordinatedevice.startHTTPUpdateSubordinateDevice(username, validdevice);
	}
	
	private void refreshSubordinateAccountFromServer(){
		HTTPGetAllSubordinate mhttpgetallsubordinate = new HTTPGetAllSubordinate(PersonalSubAccountInformationActivity.this);
		mhttpgetallsubordinate.setHTTPGetAllSubAccountListener(getsubsitelistener);
		mhttpgetallsubordinate.startHTTPAllSubordinate();
	}
	
	private void refreshSubordinateDeviceFromServer(){
		HTTPGetSubordinateDevice mhttpgetsubordinatedevice = new HTTPGetSubordinateDevice(PersonalSubAccountInformationActivity.this);
		// Starts the device fetch for username without attaching a listener, so nothing here waits
		// for its result.
		mhttpgetsubordinatedevice.startHTTPUpdateSubordinateDevice(username);
	}

	private final JSONParser jsonparser = new JSONParser();
	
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
	 * The device fetch is started and the screen then sets result 5 and finishes immediately,
	 * without waiting for the fetch.
	 */
	private HTTPGetAllSubAccountListener getsubsitelistener = new HTTPGetAllSubAccountListener() {
		
		@Override
		public void onHttpGetAllSubAccountFinish() {
			refreshSubordinateDeviceFromServer();
			Intent intent = new Intent();
			setResult(5, intent);
			finish();
		}
	};
	
	/**
	 * The device update, when there is one, is started before the list refresh. Both requests are
	 * started from this callback without waiting for each other. Failure does nothing, leaving the
	 * form open.
	 */
	private HTTPAddNewSubordinateListener addnewsubordinatelistener = new HTTPAddNewSubordinateListener() {
		
		@Override
		public void onHttpAddNewSubordinateSuccess() {
			if(issettings){
				startUpdateSubordinateDevice();
			}
			refreshSubordinateAccountFromServer();
		}
		
		@Override
		public void onHttpAddNewSubordinateFailed() {
			
		}
	};
	
	/**
	 * Both callbacks are empty, so the outcome of the device update has no effect on this screen.
	 */
	private HTTPUpdateSubordinateDeviceListener updatesubordinatedevicelistener = new HTTPUpdateSubordinateDeviceListener() {
		
		@Override
		public void onHttpUpdateSubordinateDeviceSuccess() {
		}
		
		@Override
		public void onHttpUpdateSubordinateDeviceFailed() {
		}
	};
}
