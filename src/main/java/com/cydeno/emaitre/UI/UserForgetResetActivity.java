/*
 * Runs the last step of password recovery. It reads the phone number passed in, takes a new
 * password entered twice, validates it locally, and sends it with HTTPUpdateUserData. On success
 * it returns result code 3 and closes, which UserForgetCheckActivity treats as its signal to close
 * too. A local validation failure shows a warning and leaves the screen open, and a server failure
 * also leaves it open.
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
import com.cydeno.emaitre.HTTP.HTTPUpdateUserData;
import com.cydeno.emaitre.Interface.HTTPUpdateUserListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class UserForgetResetActivity extends BaseUI implements View.OnClickListener {
	/*******************************************非静态变量*********************************************/
	private ImageButton backbtn;
	private EditText newpasswordedit;
	private EditText confirmpasswordedit;
	private Button finishbtn;
	/**
	 * Phone number from the "user_forget_phone_number" extra set by UserForgetCheckActivity. It is
	 * sent as the account whose password is updated.
	 */
	private String account;
	
	/*******************************************函数分割线*********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_forget_reset);
		//沉浸式状态栏
		StatusBarUtil.transparentStatusBar(this);
		//获取Extra
		getIntentExtra();
		//初始化View
		initView();
	}
	
	/**
	 * @fun	点击事件
	 * @param	view
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.user_forget_reset_back:
			finish();
			break;
		case R.id.user_forget_reset_finish_btn:
			if(checkPassword() == true) {
				//HTTP发送数据
				httpResetPassword();
			}
			break;
		}
	}
	
	/**
	 * @fun	获取Extra
	 * @param	null
	 * @return	null
	 */
	private void getIntentExtra() {
		account = getIntent().getStringExtra("user_forget_phone_number");
	}
	
	/**
	 * @fun	初始化View
	 * @param	null
	 * @return	null
	 */
	private void initView() {
		backbtn = (ImageButton) findViewById(R.id.user_forget_reset_back);
		if(backbtn != null) {
			backbtn.setOnClickListener(this);
		}
		newpasswordedit = (EditText) findViewById(R.id.user_forget_reset_new_password_edit);
		if(newpasswordedit != null) {
			// Masks typed characters while drawing them in the default typeface.
			newpasswordedit.setTypeface(Typeface.DEFAULT);
			newpasswordedit.setTransformationMethod(new PasswordTransformationMethod());
		}
		confirmpasswordedit = (EditText) findViewById(R.id.user_forget_reset_confirm_password_edit);
		if(confirmpasswordedit != null) {
			confirmpasswordedit.setTypeface(Typeface.DEFAULT);
			confirmpasswordedit.setTransformationMethod(new PasswordTransformationMethod());
		}
		finishbtn = (Button) findViewById(R.id.user_forget_reset_finish_btn);
		if(finishbtn != null) {
			finishbtn.setOnClickListener(this);
		}
	}
	
	/**
	 * @fun	HTTP发送数据
	 * @param	null
	 * @return	null
	 */
	private void httpResetPassword() {
		final HTTPUpdateUserData updateuserdata = new HTTPUpdateUserData(this);
		// The listener is attached before the request starts, so the success callback can set the
		// result.
		updateuserdata. setHTTPUpdateUserDataListener(updateuserlistener);
		updateuserdata.startHTTPUpdatePassword(account, newpasswordedit.getText().toString());
	}
	
	/**
	 * @fun	更新用户数据监听器
	 */
	private HTTPUpdateUserListener updateuserlistener = new HTTPUpdateUserListener() {
		@Override
		public void onHttpUpdateUserDataSuccess() {
			//返回重置成功结果
			Intent intent = new Intent();
			// Code 3 is what UserForgetCheckActivity checks under request code 103 to close itself
			// as well.
			setResult(3, intent);
			finish();
		}
		// On failure nothing changes, and the user can press finish again.
		@Override
		public void onHttpUpdateUserDataFailed() {
		}
	};
	
	/**
	 * @fun	检查密码
	 * @param	null
	 * @return	result	--检查结果
	 */
	private boolean checkPassword() {
		boolean result = true;
		
		CustomDialog warndialog = new CustomDialog(this);
		warndialog.setTitle(R.string.custom_dialog_warn_title_text);
		// Rules are checked in order and the first one that fails sets the message. A 7-character
		// password fails the length rule; an 8-character one goes on to checkPasswordVerify with
		// the confirmation field.
		if(newpasswordedit.getText().toString().equals("") == true) {
			result = false;
			warndialog.setMessage(R.string.user_forget_dialog_password_is_empty);
		}
		else {
			if(newpasswordedit.getText().toString().length() < 8) {
				result = false;
				warndialog.setMessage(R.string.user_forget_dialog_password_is_short);
			}
			else {
				if(DataManager.checkPasswordVerify(newpasswordedit.getText().toString(), confirmpasswordedit.getText().toString()) == false) {
					result = false;
					warndialog.setMessage(R.string.user_forget_dialog_confirm_password_failed);
				}
			}
		}
		
		if(result == false) {
			warndialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog customdialog) {
					customdialog.dismiss();
				}
			});
			warndialog.setCanceledOnTouchOutside(false);
			warndialog.show();
		}
		
		return result;
	}
}
