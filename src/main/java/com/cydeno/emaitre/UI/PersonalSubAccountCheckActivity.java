/*
 * Checks a phone number by SMS captcha before moving on to the sub account information screen. The
 * user picks a country (request 101), enters a number and taps send, which validates it, requests
 * a captcha and starts a 60-second countdown on a background thread. Each tick posts to
 * SubAccountCheckHandler, which updates the send button on the UI thread. Next validates both
 * fields and checks the captcha over HTTP; on success the information screen opens with the
 * country code, phone code and number (request 113), and its result decides whether this screen
 * closes or clears the captcha.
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

public class PersonalSubAccountCheckActivity extends BaseUI implements View.OnClickListener
{
    private ImageButton backbtn;
    private Button countrybtn;
    private EditText phoneedit;
    private EditText captchaedit;
    private Button sendcaptchabtn;
    private Button nextbtn;

    private CountryManager countrymanager;
    /**
     * mcountriesname, mphonecodes and mcountrycodes are parallel lists, and countryindex selects
     * the same entry in all three.
     */
    private ArrayList<String> mcountriesname;
    private ArrayList<String> mphonecodes;
    private ArrayList<String> mcountrycodes;
    private int countryindex;
    private int phonelength = 0;
    /**
     * Passed as the expected length to the format check in checkCaptcha.
     */
    private int captchalength = 6;
    /**
     * Written on the UI thread when the countdown starts, then decremented by the countdown thread
     * and read by the handler.
     */
    private int counttimes = 0;
    private SubAccountCheckHandler subaccountcheckhandler;
    /**
     * Blocks new captcha requests while a countdown runs; it becomes READY again only when message
     * 40 arrives.
     */
    private boolean sendcaptchaflag = true;

    public static final boolean SEND_CAPTCHA_READY     = true;
    public static final boolean SEND_CAPTCHA_PROHIBIT   = false;
    
    /**
     * Numbers shorter than this fail checkPhoneNumber even if the format check passes.
     */
    private final static int SUBORDINATE_LENGTH_MIN = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsite_account_check);
        
        StatusBarUtil.transparentStatusBar(this);
        
        initCountries();
        this.initView();
        this.initHandler();
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.subsite_account_check_back:
            {
                this.finish();
                break;
            }
            case R.id.subsite_account_check_country_btn:
            {
                Intent intent = new Intent();
                intent.setClass(this,UserRegisterChooseCountryActivity.class);
                this.startActivityForResult(intent, 101);
                break;
            }
            case R.id.subsite_account_check_phone_btn:
            {
                if(this.checkPhoneNumber()==true&&this.sendcaptchaflag==SEND_CAPTCHA_READY)
                {
                    this.httpGetCaptcha();
                    // The flag is set and the button disabled before the thread starts, so
                    // repeated taps cannot start a second request or countdown.
                    this.sendcaptchaflag = SEND_CAPTCHA_PROHIBIT;
                    this.sendcaptchabtn.setEnabled(false);
                    // 60 gives about one minute: ticks show 60 down to 1, then message 40 restores
                    // the button.
                    this.counttimes = 60;
                    new Thread(sendCaptchaRunnable).start();
                }
                break;
            }
            case R.id.subsite_account_check_next_btn:
            {
                // Short-circuit evaluation checks the captcha only when the phone number passes,
                // so at most one warning dialog opens.
                if(this.checkPhoneNumber()==true&&this.checkCaptcha()==true)
                {
                    this.httpCheckCaptcha();
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }
    
    private void initCountries()
    {
        countrymanager = new CountryManager(this);
        mcountriesname = countrymanager.getCountriesName();
        mphonecodes = countrymanager.getPhoneCodes();
        mcountrycodes = countrymanager.getCountryCodes();
        countryindex = countrymanager.getDefaultCountryIndex();
    }


    private void initView()
    {
        backbtn = (ImageButton)this.findViewById(R.id.subsite_account_check_back);
        if(backbtn!=null)
        {
            backbtn.setOnClickListener(this);
        }
        
        countrybtn = (Button)this.findViewById(R.id.subsite_account_check_country_btn);
        if(countrybtn!=null)
        {
            // The button starts on the default country and changes only when request 101 returns
            // with resultCode 1.
            countrybtn.setText(countrymanager.getDefaultCountryName());
            countrybtn.setOnClickListener(this);
        }
        phoneedit = (EditText)this.findViewById(R.id.subsite_account_check_phone_edit);
        sendcaptchabtn = (Button)this.findViewById(R.id.subsite_account_check_phone_btn);
        if(sendcaptchabtn!=null)
        {
            sendcaptchabtn.setOnClickListener(this);
        }
        captchaedit = (EditText)this.findViewById(R.id.subsite_account_check_captcha_edit);
        
        nextbtn = (Button)this.findViewById(R.id.subsite_account_check_next_btn);
        if(nextbtn!=null)
        {
            nextbtn.setOnClickListener(this);
        }
    }
    
    public final class SubAccountCheckHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                // Countdown tick: show remaining seconds on the captcha button
                case 39:
                {
                    // Shows the seconds left, read from counttimes at the moment the message is
                    // handled.
                    sendcaptchabtn.setText(getResources().getString(R.string.user_register_check_phone_btn)+" "+counttimes);
                    break;
                }
                // Countdown finished: restore the captcha button
                case 40:
                {
                    sendcaptchabtn.setText(getResources().getString(R.string.user_register_check_phone_btn));
                    // Reopens captcha sending once the countdown thread has finished.
                    sendcaptchaflag = SEND_CAPTCHA_READY;
                    sendcaptchabtn.setEnabled(true);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }
    
    private void initHandler()
    {
        // Created on the UI thread, so the messages posted from the countdown thread run on the UI
        // thread, where views may be touched.
        subaccountcheckhandler = new SubAccountCheckHandler();
    }
    
    private Runnable sendCaptchaRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Each pass posts a tick, sleeps about a second and then counts down; starting at 60
            // this posts 60 ticks, and an interrupt only shortens one sleep without ending the
            // loop.
            while(counttimes>0)
            {
                Message msg = Message.obtain(subaccountcheckhandler);
                msg.what = 39;
                msg.sendToTarget();
                try
                {
                    Thread.sleep(1000);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                counttimes--;
            }
            // Sent once after the loop, telling the handler to re-enable the send button.
            Message msg = Message.obtain(subaccountcheckhandler);
            msg.what = 40;
            msg.sendToTarget();
        }
    };

    
    private CheckCaptchaListener checkcaptchalistener = new CheckCaptchaListener()
    {
        @Override
        public void onHttpCheckCaptchaSuccess()
        {
            Intent intent = new Intent();
            intent.setClass(PersonalSubAccountCheckActivity.this,PersonalSubAccountInformationActivity.class);
            
            // countryindex reads the matching country code and phone code from the parallel lists.
            intent.putExtra("add_subsite_country_code", mcountrycodes.get(countryindex));
            intent.putExtra("add_subsite_phone_code", mphonecodes.get(countryindex));
            intent.putExtra("add_subsite_phone_number", phoneedit.getText().toString());
            PersonalSubAccountCheckActivity.this.startActivityForResult(intent, 113);
        }

        @Override
        public void onHttpCheckCaptchaFailed()
        {
            
        }
    };
    
    private void httpGetCaptcha()
    {
        HTTPGetCaptcha httpgetcaptcha = new HTTPGetCaptcha(this);
        // The captcha request uses the selected phone code and the typed number; the third
        // argument is passed unchanged.
        httpgetcaptcha.startHTTPGetCaptcha(mphonecodes.get(countryindex), phoneedit.getText().toString(), 2);
    }
    
    private void httpCheckCaptcha()
    {
        HTTPCheckCaptcha httpcheckcaptcha = new HTTPCheckCaptcha(this);
        httpcheckcaptcha.setHTTPCheckCaptchaListener(checkcaptchalistener);
        // The check sends only the number and captcha, without the phone code; the listener above
        // handles success.
        httpcheckcaptcha.startHTTPCheckCaptcha(phoneedit.getText().toString(), captchaedit.getText().toString(), 2);
    }
    
    private boolean checkPhoneNumber()
    {
        boolean flag = false;
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        // Checks run in order: empty, format, then minimum length; the first failure sets the
        // message. A 7-character number that passes the format check fails the 8-character
        // minimum.
        if(phoneedit.getText().toString().equals(""))
        {
            flag = false;
            dialog.setMessage(R.string.user_forget_dialog_phone_is_empty);
        }
        else if(!DataManager.checkPhoneNumberFormat(phoneedit.getText().toString(),phonelength))
        {
            flag = false;
            dialog.setMessage(R.string.user_forget_dialog_phone_format_error);
        }
        else if(phoneedit.getText().toString().length()<SUBORDINATE_LENGTH_MIN)
        {
        	flag = false;
            dialog.setMessage(R.string.user_forget_dialog_phone_number_short);
        }
        else 
        {
            flag = true;
        }
        // The dialog is built on every call but shown only when a check fails.
        if(!flag)
        {
            dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
            {
                @Override
                public void onClick(CustomDialog v)
                {
                    v.dismiss();
                }
                
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return flag;
    }
    
    private boolean checkCaptcha()
    {
        // Reuses the phone-number format check with captchalength, so the captcha must pass the
        // same rule at length 6.
        boolean flag = false;
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        if(captchaedit.getText().toString().equals(""))
        {
            flag = false;
            dialog.setMessage(R.string.user_forget_dialog_captcha_is_empty);
        }
        else if(!DataManager.checkPhoneNumberFormat(captchaedit.getText().toString(),captchalength))
        {
            flag = false;
            dialog.setMessage(R.string.user_forget_dialog_captcha_format_error);
        }
        else 
        {
            flag = true;
        }
        if(!flag)
        {
            dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
            {
                @Override
                public void onClick(CustomDialog v)
                {
                    v.dismiss();
                }
                
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return flag;
    }
    
    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data)
    {
        super.onActivityResult(requestCode , resultCode , data);
        switch(requestCode)
        {
            // Country chosen
            case 101:
            {
                // Only resultCode 1 changes the country; the fallback to the default index covers
                // a result that lacks the extra.
                if(resultCode==1)
                {
                    countryindex = data.getIntExtra("user_register_choose_country_area", countrymanager.getDefaultCountryIndex());
                    countrybtn.setText(mcountriesname.get(countryindex));
                }
                break;
            }
            // Returned from sub account information
            case 113:
            {
                // Result 5 closes this screen as well; any other result clears the captcha so a
                // new one must be entered.
                if(resultCode==5)
                {
                    this.finish();
                }
                else
                {
                    captchaedit.setText("");
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }
}
