/*
 * Collects a phone number and a verification code before the account details screen. The country
 * picker is started with request 101 and returns an index that picks one entry from each of the
 * parallel name, phone-code and country-code lists. The send button requests a code and starts a
 * worker thread that counts down 60 seconds, posting messages to a main-thread handler, which
 * updates the button and re-enables it at the end. The next button runs the phone, code and
 * disclaimer checks, then asks the server to verify the code; on success it opens the details
 * screen with request 102.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.HTTP.HTTPCheckCaptcha;
import com.cydeno.emaitre.HTTP.HTTPGetCaptcha;
import com.cydeno.emaitre.Interface.CheckCaptchaListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.CountryManager;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;

public class UserRegisterCheckActivity extends BaseUI implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Named values for the disclaimer checkbox state and for sendcaptchaflag, which is also passed
	 * straight to the send button's setEnabled.
	 */
	public static final boolean UNREAD_DISCLAIMER = false;
	public static final boolean READ_DISCLAIMER = true;
	public static final boolean SEND_CAPTCHA_PROHIBIT = false;
	public static final boolean SEND_CAPTCHA_READY = true;
	
	/**
	 * Created in onCreate on the main thread, so with no Looper given it handles messages there;
	 * the countdown thread posts to it instead of touching views itself.
	 */
	private UserRegisterCheckHandler registercheckhandler;
	
	private CountryManager countrymanager;
	/**
	 * Parallel lists from CountryManager; the same countryindex picks a country's name, phone code
	 * and country code from each.
	 */
	private ArrayList<String> mcountriesname;
	private ArrayList<String> mphonecodes;
	private ArrayList<String> mcountrycodes;
	private int countryindex;
	/**
	 * Passed as the expected length to the phone format check; nothing in this class changes it
	 * from 0.
	 */
	private int phonelength = 0;
	
	private ImageButton backbtn;
	private Button countrybtn;
	private EditText phoneedit;
	private EditText captchaedit;
	private Button sendcaptchabtn;
	private Button declarationbtn;
	private CheckBox readbox;
	private Button nextbtn;
	/**
	 * Seconds left in the countdown: set to 60 on the UI thread, decremented by the worker thread
	 * and read by the handler when it builds the button label.
	 */
	private int counttimes = 0; 
	/**
	 * Guards the send button so a second request and a second countdown thread cannot start while
	 * a countdown runs.
	 */
	private boolean sendcaptchaflag = SEND_CAPTCHA_READY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register_check);
		StatusBarUtil.transparentStatusBar(this);
		initCountries();
		initView();
		initHandler();
	}
	
	@Override
	public void onClick(View v) {	
		switch(v.getId()) {
		case R.id.user_register_check_back:
			finish();
			break;
			
		case R.id.user_register_check_country_btn:
			Intent itent = new Intent();
			itent.setClass(UserRegisterCheckActivity.this, UserRegisterChooseCountryActivity.class);
			// Request code 101 is matched in onActivityResult, where result 1 carries the chosen
			// country's index.
			startActivityForResult(itent, 101);
			break;
			
		case R.id.user_register_check_phone_btn:
			// checkPhoneNumber runs first and shows its own warning dialog; only when it passes
			// and no countdown is running is a code requested and the button disabled.
			if(checkPhoneNumber() && sendcaptchaflag) {
				httpGetCaptcha();
				sendcaptchaflag = SEND_CAPTCHA_PROHIBIT;
				sendcaptchabtn.setEnabled(SEND_CAPTCHA_PROHIBIT);
				counttimes = 60;
				new Thread(sendCaptchaRunnable).start();
			}
			break;
			
		case R.id.user_register_check_declaration_btn:
			Intent disclaimeritent = new Intent();
			disclaimeritent.setClass(UserRegisterCheckActivity.this, WebDisclaimerAgreementActivity.class);
			// Both codes come from the current countryindex, so the disclaimer page matches the
			// country shown on the country button.
			disclaimeritent.putExtra("user_register_country_code", mcountrycodes.get(countryindex));
			disclaimeritent.putExtra("user_register_phone_code", mphonecodes.get(countryindex));
			startActivity(disclaimeritent);
			break;
			
		case R.id.user_register_check_next_btn:
			// The && chain stops at the first failing check, so at most one warning dialog appears
			// per tap, and the server check runs only after all three pass.
			if(checkPhoneNumber() && checkCaptcha() && checkReadDisclaimer()) {
				httpCheckCaptcha();
			}
			break;
			
		default:
			break;
			
		}
   	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean check) {
	}
	
 
	/**
	 * Loads the lists once; countryindex starts at the manager's default until the picker returns
	 * another.
	 */
	private void initCountries() {
		countrymanager = new CountryManager(this);
		mcountriesname = countrymanager.getCountriesName();		
		mphonecodes = countrymanager.getPhoneCodes();
		mcountrycodes = countrymanager.getCountryCodes();
		countryindex = countrymanager.getDefaultCountryIndex();
	}
	
	private void initView() {		
		backbtn = (ImageButton) findViewById(R.id.user_register_check_back);
		if(backbtn != null) {
			backbtn.setOnClickListener(this);
		}
		
		countrybtn = (Button) findViewById(R.id.user_register_check_country_btn);
		if(countrybtn != null) {
			countrybtn.setText(countrymanager.getDefaultCountryName());
			countrybtn.setOnClickListener(this);
		}
		
		phoneedit = (EditText) findViewById(R.id.user_register_check_phone_edit);		
		
		sendcaptchabtn = (Button) findViewById(R.id.user_register_check_phone_btn);
		if(sendcaptchabtn != null) {
			sendcaptchabtn.setOnClickListener(this);
		}
		
		captchaedit = (EditText) findViewById(R.id.user_register_check_captcha_edit);
		
		readbox = (CheckBox) findViewById(R.id.user_register_check_declaration_box);
		if(readbox != null) {
			readbox.setChecked(UNREAD_DISCLAIMER);
		}
		
		declarationbtn = (Button) findViewById(R.id.user_register_check_declaration_btn);
		if(declarationbtn != null) {
			declarationbtn.setOnClickListener(this);
		}
		
		nextbtn = (Button) findViewById(R.id.user_register_check_next_btn);
		if(nextbtn != null) {
			nextbtn.setOnClickListener(this);
		}		
	}
	
	private void initHandler() {
		registercheckhandler = new UserRegisterCheckHandler();
	}
	
	/**
	 * Sends the selected country's phone code and the typed number; no listener is attached to
	 * this request.
	 */
	private void httpGetCaptcha() {
		HTTPGetCaptcha gcaptcha = new HTTPGetCaptcha(UserRegisterCheckActivity.this);
		gcaptcha.startHTTPGetCaptcha(mphonecodes.get(countryindex), 
				phoneedit.getText().toString(), 0);
	}
	
	/**
	 * Its listener opens the details screen on success, reading the number from the field again at
	 * that point.
	 */
	private void httpCheckCaptcha() {
		HTTPCheckCaptcha ccaptcha = new HTTPCheckCaptcha(UserRegisterCheckActivity.this);
		ccaptcha.setHTTPCheckCaptchaListener(checkcaptchalistener);
		ccaptcha.startHTTPCheckCaptcha(mphonecodes.get(countryindex), 
				phoneedit.getText().toString(), captchaedit.getText().toString(), 0);
	}
	
	/**
	 * Builds the dialog every time but shows it only on failure: an empty field gets the empty
	 * message, otherwise DataManager.checkPhoneNumberFormat decides whether the format message is
	 * used. Returns true when neither case applies.
	 */
	private boolean checkPhoneNumber() {
		CustomDialog checknumberdialog = new CustomDialog(this);
		checknumberdialog.setTitle(R.string.custom_dialog_warn_title_text);
		boolean checkvalue = true;
		
		if(phoneedit.getText().toString().equals("")) {
			checkvalue = false;
			checknumberdialog.setMessage(R.string.user_register_dialog_phone_is_empty);
		}
		else if(!DataManager.checkPhoneNumberFormat(phoneedit.getText().toString(), phonelength)) {
			checkvalue = false;
			checknumberdialog.setMessage(R.string.user_register_dialog_phone_format_error);
		}
		
		if(!checkvalue) {
			checknumberdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
			});
			checknumberdialog.setCanceledOnTouchOutside(false);
			checknumberdialog.show();
		}
		
		return checkvalue;
	}
	
	private boolean checkCaptcha() {
		boolean checkvalue = true;
		CustomDialog checkcaptchadialog = new CustomDialog(this);
		checkcaptchadialog.setTitle(R.string.custom_dialog_warn_title_text);
		
		if(captchaedit.getText().toString().equals("")) {
			checkvalue = false;
			checkcaptchadialog.setMessage(R.string.user_register_dialog_captcha_is_empty);
		}
		else if(!DataManager.checkPhoneNumberFormat(captchaedit.getText().toString(), 6)) {
			checkvalue = false;
			checkcaptchadialog.setMessage(R.string.user_register_dialog_captcha_format_error);
		}
		
		if(!checkvalue) {
			checkcaptchadialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
			});
			checkcaptchadialog.setCanceledOnTouchOutside(false);
			checkcaptchadialog.show();
		}
		
		return checkvalue;
	}
	
	private boolean checkReadDisclaimer() {
		// A checked box returns at once with no dialog; otherwise a warning is shown and false
		// returned.
		if(readbox.isChecked()) return true;
		
		CustomDialog checkdisclaimerdialog = new CustomDialog(this);
		checkdisclaimerdialog.setTitle(R.string.custom_dialog_warn_title_text);
		checkdisclaimerdialog.setMessage(R.string.user_register_dialog_unread_disclaimer);
		checkdisclaimerdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
			@Override
			public void onClick(CustomDialog dialog) {
				dialog.dismiss();
			}
		});
		checkdisclaimerdialog.setCanceledOnTouchOutside(false);
		checkdisclaimerdialog.show();
		
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 101) {
			if(resultCode == 1) {
				// If the extra is missing, the default index is used. The picker's back button
				// finishes without setting result 1, so the selection is left as it was.
				countryindex = data.getIntExtra("user_register_choose_country_area", countrymanager.getDefaultCountryIndex());
				countrybtn.setText(mcountriesname.get(countryindex));
			}
		}
		else if(requestCode == 102) {
			// Result 2 is set by the details screen after registration and place setup succeed, so
			// this screen closes as well; any other result, such as backing out, empties the code
			// field.
			if(resultCode == 2) {
				finish();
			}
			else {
				captchaedit.setText("");
			}
		}
	}
	
	private Runnable sendCaptchaRunnable = new Runnable() {
		@Override
		public void run() {
			// Example: counttimes 60 sends a label update, sleeps a second and drops to 59, and so
			// on; after the update for 1 and its sleep it reaches 0, the loop ends and message 36
			// restores the button, about 60 seconds after the tap.
			while(counttimes > 0) {
				Message msg = Message.obtain(registercheckhandler);
				msg.what = 35;
				msg.sendToTarget();
				
				try {
					Thread.sleep(1000);
				}
				catch(InterruptedException e) {
					e.printStackTrace();
				}
				
				counttimes--;
			}
			
			// Sent once after the loop so the handler resets the label, sendcaptchaflag and the
			// button's enabled state together.
			Message msg = Message.obtain(registercheckhandler);
			msg.what = 36;
			msg.sendToTarget();
		}
	};
	
	private CheckCaptchaListener checkcaptchalistener = new CheckCaptchaListener() {
		// Passes the country code, phone code and typed number to the details screen; request 102
		// lets onActivityResult react to how that screen ends.
		@Override
		public void onHttpCheckCaptchaSuccess() {
			Intent disclaimeritent = new Intent();
			disclaimeritent.setClass(UserRegisterCheckActivity.this, UserRegisterInformationActivity.class);
			disclaimeritent.putExtra("user_register_country_code", mcountrycodes.get(countryindex));
			disclaimeritent.putExtra("user_register_phone_code", mphonecodes.get(countryindex));
			disclaimeritent.putExtra("user_phone_number", phoneedit.getText().toString());
			startActivityForResult(disclaimeritent, 102);
		}

		@Override
		public void onHttpCheckCaptchaFailed() {
			
		}
	};
	
	public final class UserRegisterCheckHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			// Shows the button label followed by the seconds left, as counttimes reads when the
			// message is handled, for example the label then 42.
			case 35:
				sendcaptchabtn.setText(getResources().getString(R.string.user_register_check_phone_btn)
						+ " " + counttimes);
				break;
				
			case 36:
				sendcaptchabtn.setText(getResources().getString(R.string.user_register_check_phone_btn));
				sendcaptchaflag = SEND_CAPTCHA_READY;
				sendcaptchabtn.setEnabled(SEND_CAPTCHA_READY);
				break;
			}
		}
	}

}
