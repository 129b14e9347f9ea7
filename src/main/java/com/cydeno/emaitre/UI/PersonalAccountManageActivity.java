/*
 * Lets the signed-in user manage the account: change the profile photo, open the email and
 * password screens, toggle automatic login, delete the account, or log out. The current account
 * name from SystemManager keys both the local table_user row and the per-account image folder, so
 * sysManager is created before the database read and the view setup. The photo flow takes two
 * passes through onActivityResult: request 122 returns the picked image, which goes to a crop
 * activity, and request 123 returns the cropped file, which is saved, shown and uploaded. Leaving
 * returns CHANGE_ACCOUNT_DATA, while logging out and a successful deletion both return 7.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CircleImageView;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteUserAccount;
import com.cydeno.emaitre.HTTP.HTTPUpdateUserData;
import com.cydeno.emaitre.HTTP.HTTPUploadImageFile;
import com.cydeno.emaitre.Interface.HTTPDeleteUserAccountListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.io.FileNotFoundException;

public class PersonalAccountManageActivity extends BaseUI implements OnClickListener {
	
	private SystemManager sysManager;
	private Database mdatabase;
	private CircleImageView profilephoto;
	private RelativeLayout modifyemail;
	private RelativeLayout modifypassword;
	private ImageButton autologinbtn;
	private RelativeLayout deregisterlayout;
	private Button logoutbtn;
	private ImageButton backbtn;
	
	/**
	 * Where the crop activity is told to write its output. It is set in cropImage and read back
	 * when request 123 returns, so it stays null until a crop has been started.
	 */
	private Uri cropuri;
	/**
	 * 1 means automatic login is on and any other value means off. It is loaded from table_user in
	 * initDatabase and flipped by the toggle button.
	 */
	private int loginmethod = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_account_manage);
		
		StatusBarUtil.transparentStatusBar(this);
		
		initSystemManager();
		initDatabase();
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The hardware back key gives the caller the same CHANGE_ACCOUNT_DATA result as the
		// on-screen back button.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(MainDefine.ActivityResult.CHANGE_ACCOUNT_DATA, intent);
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.personal_account_manage_profile_photo:
			selectImage();
			break;
		case R.id.personal_account_manage_modify_email_layout:
			Intent emailintent = new Intent();
			emailintent.setClass(PersonalAccountManageActivity.this, PersonalAccountManageEmailActivity.class);
			startActivity(emailintent);
			break;
		case R.id.personal_account_manage_modify_password_layout:
			Intent passwordintent = new Intent();
			passwordintent.setClass(PersonalAccountManageActivity.this, PersonalAccountManagePasswordActivity.class);
			startActivity(passwordintent);
			break;
		case R.id.personal_account_manage_auto_login_btn:
			// The field is changed before httpUpdateLoginMethod runs, because that method sends
			// the field's current value. The icon switches at once, without waiting for a server
			// reply.
			if(loginmethod == 1) {
				loginmethod = 0;
				httpUpdateLoginMethod();
				autologinbtn.setBackgroundResource(R.drawable.device_icon_state_disable);
			}
			else {
				loginmethod = 1;
				httpUpdateLoginMethod();
				autologinbtn.setBackgroundResource(R.drawable.device_icon_state_enable);
			}
			break;
		case R.id.personal_account_manage_deregister_layout:
			// Deletion needs confirmation in a dialog that touching outside cannot dismiss; only
			// its OK button starts the server request.
			CustomDialog dialog = new CustomDialog(PersonalAccountManageActivity.this);
			dialog.setTitle(R.string.custom_dialog_warn_title_text);
			dialog.setMessage(R.string.personal_account_manage_dialog_deregister_account);
			dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog dialog) {
					dialog.dismiss();
					httpDeleteUserAccount();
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
		case R.id.personal_account_manage_logout_btn:
			Intent logoutintent = new Intent();
			// Result code 7 is also returned after a successful account deletion.
			setResult(7, logoutintent);
			finish();
			break;
		case R.id.personal_account_manage_back_btn:
			Intent intent = new Intent();
			setResult(MainDefine.ActivityResult.CHANGE_ACCOUNT_DATA, intent);
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void initSystemManager() {
		sysManager = new SystemManager(this);
	}
	
	private void initDatabase() {
		mdatabase = new Database(this);
		mdatabase.open();
		// Reads login_method from the row whose user_account equals the current account. If no row
		// matches, loginmethod keeps its default 0 and the toggle shows as disabled.
		Cursor c = mdatabase.queryData("table_user", "login_method", "user_account", sysManager.getSharedCurrentAccount());
		if(c != null && c.moveToFirst()) {
			loginmethod = c.getInt(c.getColumnIndex("login_method"));
		}
		mdatabase.close();
	}
	
	private void initView() {
		
		backbtn = (ImageButton)findViewById(R.id.personal_account_manage_back_btn);
		if(backbtn != null)
			backbtn.setOnClickListener(this);
		
		profilephoto = (CircleImageView)findViewById(R.id.personal_account_manage_profile_photo);
		if(profilephoto != null) {
			profilephoto.setOnClickListener(this);
			
			// Reads from <SD card path>/yet/images/<account>/profile_photo.jpg, the same file that
			// onActivityResult writes. If the file cannot be read, the layout's default image
			// stays.
			Bitmap userphoto = PhoneBase.readBitmapFromSD(PhoneBase.getSDCardPath() + "/yet/images/" + sysManager.getSharedCurrentAccount(), "profile_photo.jpg");
			if(userphoto != null) {
				profilephoto.setImageBitmap(userphoto);
			}
		}
		
		modifyemail = (RelativeLayout)findViewById(R.id.personal_account_manage_modify_email_layout);
		if(modifyemail != null)
			modifyemail.setOnClickListener(this);
		
		modifypassword = (RelativeLayout)findViewById(R.id.personal_account_manage_modify_password_layout);
		if(modifypassword != null)
			modifypassword.setOnClickListener(this);
		
		autologinbtn = (ImageButton)findViewById(R.id.personal_account_manage_auto_login_btn);
		if(autologinbtn != null) {
			autologinbtn.setOnClickListener(this);
			if(loginmethod == 1) {
				autologinbtn.setBackgroundResource(R.drawable.device_icon_state_enable);
			}
			else {
				autologinbtn.setBackgroundResource(R.drawable.device_icon_state_disable);
			}
		}
		
		deregisterlayout = (RelativeLayout)findViewById(R.id.personal_account_manage_deregister_layout);
		if(deregisterlayout != null) {
			deregisterlayout.setOnClickListener(this);
		}
		
		logoutbtn = (Button)findViewById(R.id.personal_account_manage_logout_btn);
		if(logoutbtn != null) {
			logoutbtn.setOnClickListener(this);
		}
	}
	
	private void uploadImageFile(String filepath) {
		HTTPUploadImageFile uploadimagefile = new HTTPUploadImageFile(PersonalAccountManageActivity.this);
		uploadimagefile.startHTTPUploadImageFile(filepath);
	}
	
	private void selectImage() {
		
		Intent intent = new Intent();
		
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		
		intent.setType("image/*");
		
		startActivityForResult(Intent.createChooser(intent, "Choose Image"), 122);
	}
	
	// Crops the picked image to a 360x360 square written to crop.jpg on external storage
	private void cropImage(Uri uri) {
		
		Intent intent = new Intent();
		
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // From API 24 this flag grants the crop app read access to the picked content URI.
        if(Build.VERSION.SDK_INT >= 24){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		
		cropuri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/crop.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropuri);
		
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// With return-data false, the crop result arrives only as the EXTRA_OUTPUT file. That is
		// why request 123 reads cropuri rather than the returned intent.
		intent.putExtra("return-data", false);
		
		startActivityForResult(intent, 123);
	}
	
	private void httpUpdateLoginMethod() {
		
		HTTPUpdateUserData updateuserdata = new HTTPUpdateUserData(PersonalAccountManageActivity.this);
		// Sends the current value of loginmethod. No listener is registered for this request, so
		// this screen is not told the outcome.
		updateuserdata.startHTTPUpdateLoginMethod(sysManager.getSharedCurrentAccount(), loginmethod);
	}
	
	private void httpDeleteUserAccount() {
		
		HTTPDeleteUserAccount deleteuseraccount = new HTTPDeleteUserAccount(PersonalAccountManageActivity.this);
		deleteuseraccount.setHTTPDeleteUserAccountListener(deleteuseraccountlistener);
		deleteuseraccount.startHTTPDeleteUserAccount();
	}
	
	private HTTPDeleteUserAccountListener deleteuseraccountlistener = new HTTPDeleteUserAccountListener() {
		
		@Override
		public void onHttpDeleteUserAccountSuccess() {
			// Deletes the account's local image folder, the same one that holds profile_photo.jpg,
			// before closing with result 7.
			String dir = PhoneBase.getSDCardPath() + "/yet/images/" + sysManager.getSharedCurrentAccount();
			PhoneBase.deleteDirectory(dir);
			
			Intent intent = new Intent();
			setResult(7, intent);
			finish();
		}
		
		@Override
		public void onHttpDeleteUserAccountFailed() {
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelling at either step ends the photo flow with nothing changed.
		if(resultCode != RESULT_OK) return;
		
		switch(requestCode) {
		case 122:
			if(data != null) {
				Uri uri = data.getData();
				// The picked image's URI goes straight to the crop step, whose reply comes back as
				// request 123.
				cropImage(uri);
			}
			
			break;
		case 123:
			try {
				// Decodes the file the crop wrote, saves it to the account's image folder, then
				// reads it back. The view is updated and the saved file uploaded only if that read
				// succeeds.
				Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropuri));
				String path = PhoneBase.getSDCardPath() + "/yet/images/" + sysManager.getSharedCurrentAccount();
				PhoneBase.saveBitmapToSD(bitmap, path, "profile_photo.jpg");
				Bitmap readbitmap = PhoneBase.readBitmapFromSD(path, "profile_photo.jpg");
				if(readbitmap != null) {
					profilephoto.setImageBitmap(readbitmap);
					uploadImageFile(path + "/profile_photo.jpg");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
		
	}
	
}
