/*
 * Runs the first step of password recovery. The user picks a country, enters a phone number,
 * requests a verification code, types it and moves on. Requesting a code validates the number,
 * sends an HTTP request and starts a 60-second countdown on a background thread. That thread posts
 * messages to UserForgetCheckHandler, which updates the button on the UI thread and re-enables it
 * at the end. Pressing next validates both fields and checks the code over HTTP; on success it
 * opens UserForgetResetActivity with the phone number. That screen's result either closes this one
 * or clears the code field.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

public class UserForgetCheckActivity extends BaseUI implements View.OnClickListener {
	/*******************************************非静态变量*********************************************/
	private ImageButton backbtn;
	private Button countrybtn;
	private EditText phoneedit;
	private Button sendcaptchabtn;
	private EditText captchaedit;
	private Button nextbtn;
	
	private CountryManager countrymanager;
	
	/**
	 * Country names in CountryManager order; countryindex selects an entry from this list when a
	 * country is picked.
	 */
	private ArrayList<String> mcountriesname;
	private ArrayList<String> mphonecodes;
	/** 国家选择索引 */
	private int countryindex;
	/** 电话长度 */
	private int phonelength = 0;
	/** 验证码长度 */
	private int captchalength = 6;
	/** 发送验证码按钮倒计时 */
	private int counttimes = 0;
	
	/**************************************函数分割线*********************************************/
	
	/**
	 * @fun onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_forget_check);
		//沉浸式状态栏
		StatusBarUtil.transparentStatusBar(this);
		//初始化国家
		initCountries();
		//初始化View
		initView();
		//初始化Handler
		initHandler();
		
	}

	/**
	 * @fun	点击事件
	 * @param	view
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.user_forget_check_back:
			finish();
			break;
		case R.id.user_forget_check_country_btn:
			switchToUserRegisterChooseCountryActivity();
			break;
		case R.id.user_forget_check_phone_btn:
			if(checkPhoneNumber() == true) {
				// sendcaptchaflag blocks a second tap from sending another request and starting a
				// second countdown thread before the handler resets it.
				if(sendcaptchaflag == SEND_CAPTCHA_READY) {
					httpGetCaptcha();
					//设置发送验证码标志
					sendcaptchaflag = SEND_CAPTCHA_PROHIBIT;
					//设置发送验证码控件
					sendcaptchabtn.setEnabled(false);
					//设置计数
					counttimes = 60;
					// The countdown runs off the UI thread, because it sleeps one second per step.
					new Thread(sendCaptchaRunnable).start();
				}
			}
			break;
		case R.id.user_forget_check_next_btn:
			// && short-circuits, so the code check and its dialog run only when the phone number
			// passes.
			if(checkPhoneNumber() == true &&
				checkCaptcha() == true) {
				//检查验证码
				httpCheckCaptcha();
			}
			break;
			default:break;
		}
	}
	
	/**
	 * @fun	初始化国家
	 * @param	null
	 * @return	null
	 */
	private void initCountries() {
		countrymanager = new CountryManager(this);
		mcountriesname = countrymanager.getCountriesName();
		mphonecodes = countrymanager.getPhoneCodes();
		// Starts at the default country, so this index matches the text set on countrybtn in
		// initView.
		countryindex = countrymanager.getDefaultCountryIndex();
	}
	
	/**
	 * @fun	初始化View
	 * @param	null
	 * @return	null
	 */
	private void initView() {
		backbtn = (ImageButton) findViewById(R.id.user_forget_check_back);
		if(backbtn != null) {
			backbtn.setOnClickListener(this);
		}
		countrybtn = (Button) findViewById(R.id.user_forget_check_country_btn);
		if(countrybtn != null) {
			countrybtn.setText(countrymanager.getDefaultCountryName());
			countrybtn.setOnClickListener(this);
		}
		phoneedit = (EditText) findViewById(R.id.user_forget_check_phone_edit);
		sendcaptchabtn = (Button) findViewById(R.id.user_forget_check_phone_btn);
		if(sendcaptchabtn != null) {
			sendcaptchabtn.setOnClickListener(this);
		}
		captchaedit = (EditText) findViewById(R.id.user_forget_check_captcha_edit);
		nextbtn = (Button) findViewById(R.id.user_forget_check_next_btn);
		if(nextbtn != null) {
			nextbtn.setOnClickListener(this);
		}
	}
	
	private UserForgetCheckHandler forgetcheckhandler;
	/**
	 * @fun	初始化Handler
	 * @param	null
	 * @return	null
	 */
	private void initHandler() {
		// Handler() binds to the looper of the thread that creates it. Because this runs in
		// onCreate, messages from the countdown thread are handled on the UI thread, and the
		// handler must exist before that thread starts.
		forgetcheckhandler = new UserForgetCheckHandler();
	}
	/**
	 * @fun	HTTP发送验证码
	 * @param	null
	 * @return	null
	 */
	private void httpGetCaptcha() {
		final HTTPGetCaptcha getcaptcha = new HTTPGetCaptcha(this);
		// Sends the number exactly as typed; the country code chosen on this screen is not added
		// here.
		getcaptcha.startHTTPGetCaptcha(phoneedit.getText().toString(), 1);
	}
	
	/**
	 * @fun	检查验证码回调监听器
	 */
	private CheckCaptchaListener checkcaptchalistener = new CheckCaptchaListener() {
		@Override
		public void onHttpCheckCaptchaSuccess() {
			//切换至UserForgetResetActivity
			Intent intent = new Intent();
			intent.setClass(UserForgetCheckActivity.this, UserForgetResetActivity.class);
			intent.putExtra("user_forget_phone_number", phoneedit.getText().toString());
			// Request code 103 is matched in onActivityResult to handle the reset screen's
			// outcome.
			startActivityForResult(intent, 103);
		}
		// A failed check leaves the screen as it is and the user can try again.
		@Override
		public void onHttpCheckCaptchaFailed() {
		}
	};
	
	/**
	 * @fun	HTTP检查验证码
	 * @param	null
	 * @return	null
	 */
	private void httpCheckCaptcha() {
		final HTTPCheckCaptcha checkcaptcha = new HTTPCheckCaptcha(this);
		// The listener must be set before the request starts, so the result reaches
		// checkcaptchalistener.
		checkcaptcha.setHTTPCheckCaptchaListener(checkcaptchalistener);
		checkcaptcha.startHTTPCheckCaptcha(phoneedit.getText().toString(), captchaedit.getText().toString(), 1);
	}
	
	/**
	 * @fun	切换至UserRegisterChooseCountryActivity
	 * @param	null
	 * @return	null
	 */
	private void switchToUserRegisterChooseCountryActivity() {
		Intent intent = new Intent();
		intent.setClass(this, UserRegisterChooseCountryActivity.class);
		// Request code 101 is matched in onActivityResult to read the chosen country.
		startActivityForResult(intent, 101);
	}
	
	///////////////////////////////////////监听器///////////////////////////////////////
	
	/**
	 * @fun	检查ACTIVITY返回结果
	 * @param	requestCode	--请求码
	 * @param	resultCode	--结果码
	 * @param	data		--返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		case 101:
			/* FORGET CHOOSE COUNTRY ACTIVITY */
			if(resultCode == 1) {
				countryindex = data.getIntExtra("user_register_choose_country_area", countrymanager.getDefaultCountryIndex());
				countrybtn.setText(mcountriesname.get(countryindex));
			}
			break;
		case 103:
			/* FORGET RESET ACTIVITY */
			if(resultCode == 3) {
				finish();
			} else {
				captchaedit.setText("");
			}
			break;
		}
	}
	
	///////////////////////////////////////OTHERS///////////////////////////////////////
	
	/**
	 * @fun	检查电话号码
	 * @param	null
	 * @return	result	--检查结果
	 */
	private boolean checkPhoneNumber() {
		boolean result = true;
		
		// The dialog is always built, but it is shown only when a check fails, with the message of
		// the first failing check: empty first, then format.
		CustomDialog warndialog = new CustomDialog(this);
		warndialog.setTitle(R.string.custom_dialog_warn_title_text);
		
		if(phoneedit.getText().toString().equals("") == true) {
			result = false;
			warndialog.setMessage(R.string.user_forget_dialog_phone_is_empty);
		}
		else {
			/* 检查格式 */
			if(DataManager.checkPhoneNumberFormat(phoneedit.getText().toString(), phonelength) == false) {
				result = false;
				warndialog.setMessage(R.string.user_forget_dialog_phone_format_error);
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
	/**
	 * @fun	检查验证码
	 * @param	null
	 * @return	result	--检查结果
	 */
	private boolean checkCaptcha() {
		boolean result = true;
		
		/* 弹出警告信息窗口 */
		CustomDialog warndialog = new CustomDialog(this);
		warndialog.setTitle(R.string.custom_dialog_warn_title_text);
		
		if(captchaedit.getText().toString().equals("") == true) {
			result = false;
			warndialog.setMessage(R.string.user_forget_dialog_captcha_is_empty);
		} else {
			// Reuses the phone-number format check for the code, passing captchalength (6) as the
			// length argument.
			if(DataManager.checkPhoneNumberFormat(captchaedit.getText().toString(), captchalength) == false) {
				result = false;
				warndialog.setMessage(R.string.user_forget_dialog_captcha_format_error);
			}
		}
		
		if(result == false) {
			warndialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
				@Override
				public void onClick(CustomDialog customdialog) {
					customdialog.dismiss();
				}
			});
			
			//展示对话框
			warndialog.setCanceledOnTouchOutside(false);
			warndialog.show();
		}
		
		return result;
	}
	
	/* 发送验证码状态 */
	public static final boolean SEND_CAPTCHA_READY = true;
	/**
	 * PROHIBIT is simply false, the opposite of READY.
	 */
	public static final boolean SEND_CAPTCHA_PROHIBIT = !SEND_CAPTCHA_READY;
	private boolean sendcaptchaflag = SEND_CAPTCHA_READY;
	
	/**
	 * @fun	计时线程任务
	 */
	private Runnable sendCaptchaRunnable = new Runnable() {
		@Override
		public void run() {
			// Posts message 37, sleeps one second, then decrements. Starting from 60, the button
			// shows roughly 60 down to 1 over about a minute. Message 38 is sent once counttimes
			// reaches 0.
			while(counttimes > 0) {
				Message msg = Message.obtain(forgetcheckhandler);
				msg.what = 37;
				msg.sendToTarget();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				counttimes--;
			}
			
			Message msg = Message.obtain(forgetcheckhandler);
			msg.what = 38;
			msg.sendToTarget();
		}
	};
	
	/**
	 * @fun	发送验证码倒计时处理
	 */
    public final class UserForgetCheckHandler extends Handler{
    	/**
    	 * @fun	处理消息
    	 * @param	msg	-- 消息
    	 */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
			switch(msg.what)
			{
			case 37:
				// Appends the current counttimes value to the button label; the value is read when
				// the message is handled, not when it was posted.
				sendcaptchabtn.setText(getResources().getString(R.string.user_register_check_phone_btn) + " " + String.valueOf(counttimes));
				break;
			case 38:
				// Restores the plain label, then sets sendcaptchaflag back to ready and re-enables
				// the button so another code can be requested.
				sendcaptchabtn.setText(getResources().getString(R.string.user_register_check_phone_btn));
				//设置发送验证码准备
				sendcaptchaflag = SEND_CAPTCHA_READY;
				sendcaptchabtn.setEnabled(true);
			}
        }
    } 
}
