/*
 * Changes the signed-in user's email address. The email stored for the current account is read
 * from table_user and shown as the input hint. On OK the typed address is checked and sent to the
 * server; only after the server reports success is it written to table_user and the screen closed.
 * A failed update leaves the screen open with the entered text in place.
 */
package com.cydeno.emaitre.UI;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUpdateUserData;
import com.cydeno.emaitre.HTTP.JSONParser;
import com.cydeno.emaitre.Interface.HTTPUpdateUserListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class PersonalAccountManageEmailActivity extends BaseUI implements OnClickListener {
	
	private SystemManager sysManager;
	private Database mdatabase;
	private CustomDialog progressdialog;
	private JSONParser jsonparser = new JSONParser();
	private String hintemail;
	private ImageButton backbtn;
	private EditText emailedit;
	private Button okbtn;
	/**
	 * account and email hold the values of the most recent update request; both are set just
	 * before each request starts.
	 */
	private String account;
	private String email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_account_manage_email);
		
		StatusBarUtil.transparentStatusBar(this);
		
		initSystemManager();
		initDatabase();
		initView();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.personal_account_manage_email_back_btn:
			finish();
			break;
		case R.id.personal_account_manage_email_ok_btn:
			if(checkEmailAddress()) {
				startModifyEmail();
			}
			break;
		default:
			break;
		}
	}
	
	private void initView() {
		
		backbtn = (ImageButton)findViewById(R.id.personal_account_manage_email_back_btn);
		if(backbtn != null)
			backbtn.setOnClickListener(this);
		
		emailedit = (EditText)findViewById(R.id.personal_account_manage_email_email_edit);
		if(emailedit != null)
			emailedit.setHint(hintemail);
		
		okbtn = (Button)findViewById(R.id.personal_account_manage_email_ok_btn);
		if(okbtn != null)
			okbtn.setOnClickListener(this);
	}
	
	private void initSystemManager() {
		sysManager = new SystemManager(this);
	}
	
	private void initDatabase() {
		mdatabase = new Database(this);
		mdatabase.open();
		// Looks up user_email for the current account. If no row matches, hintemail stays null and
		// the edit field shows no hint.
		Cursor c = mdatabase.queryData("table_user", "user_email", "user_account", sysManager.getSharedCurrentAccount());
		if(c != null && c.moveToFirst()) {
			hintemail = c.getString(c.getColumnIndex("user_email"));
			MainDefine.DEBUG_PRINTLN("-->hintemail = " + hintemail);
		}
		mdatabase.close();
	}
	
	private void saveLocalEmail() {
		mdatabase.open();
		// Writes the text that is in emailedit when the success callback runs, into the row for
		// the current account.
		mdatabase.updateData("table_user", "user_email", emailedit.getText().toString(), "user_account", sysManager.getSharedCurrentAccount());
		mdatabase.close();
	}
	
	// Shows a warning dialog and returns false when the address is empty or malformed
	private boolean checkEmailAddress() {
		boolean retflag = false;
		
		// The dialog is built on every call but shown only when the check fails. An empty string
		// gets the empty-address message; any other text that DataManager.checkEmailAddressFormat
		// rejects gets the format-error message.
		CustomDialog dialog = new CustomDialog(PersonalAccountManageEmailActivity.this);
		dialog.setTitle(R.string.custom_dialog_warn_title_text);
		
		if(emailedit.getText().toString().equals("")) {
			dialog.setMessage(R.string.user_register_dialog_email_is_empty);
		}
		else {
			if(DataManager.checkEmailAddressFormat(emailedit.getText().toString())) {
				retflag = true;
			}
			else {
				dialog.setMessage(R.string.user_register_dialog_email_format_error);
			}
		}
		
		if(false == retflag) {
			dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		
		return retflag;
	}
	
	private void startModifyEmail() {
		
		account = sysManager.getSharedCurrentAccount();
		email = emailedit.getText().toString();
		
		HTTPUpdateUserData updateuserdata = new HTTPUpdateUserData(PersonalAccountManageEmailActivity.this);
		updateuserdata.setHTTPUpdateUserDataListener(updateuserlistener);
		// The listener is registered before the request starts, so the success callback can save
		// the address locally and close the screen.
		updateuserdata.startHTTPUpdateEmail(account, email);
	}
	
	private HTTPUpdateUserListener updateuserlistener = new HTTPUpdateUserListener() {
		
		@Override
		public void onHttpUpdateUserDataSuccess() {
			MainDefine.DEBUG_PRINTLN("--->In onHttpUpdateUserDataSuccess");
			// The local copy changes only after the server accepts the new address, which keeps
			// table_user matching the server.
			saveLocalEmail();
			finish();
		}
		
		@Override
		public void onHttpUpdateUserDataFailed() {
			MainDefine.DEBUG_PRINTLN("--->In onHttpUpdateUserDataFailed");
		}
	};
}
