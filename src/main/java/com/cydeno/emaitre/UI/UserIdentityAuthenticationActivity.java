/*
 * Lets the user confirm the account passed in by the previous screen using a captcha. The account
 * arrives as the "user_account" extra, is shown in the phone field, and is what both HTTP requests
 * send. The send button asks the server for a captcha and then stays disabled during a 60-second
 * countdown. A background thread drives that countdown by posting messages 41 and 42 to an inner
 * Handler, which updates the button on the UI thread. The OK button validates the typed code
 * locally before asking the server to check it, and a successful check closes the screen.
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

public class UserIdentityAuthenticationActivity extends BaseUI implements View.OnClickListener
{
    /**
     * Because READY is true and PROHIBIT is false, sendcaptchaflag is passed straight to
     * setEnabled, so the flag always matches the send button's enabled state.
     */
    public static final boolean SEND_CAPTCHA_PROHIBIT = false;
    public static final boolean SEND_CAPTCHA_READY = !SEND_CAPTCHA_PROHIBIT;
    private ImageButton backbtn;
    private Button countrybtn;
    private Button sendcaptchabtn;
    private Button okbtn;
    private EditText phoneedit;
    private EditText captchaedit;

    private String account;

    private int countryindex;
    private ArrayList<String> mcountriesname;
    private ArrayList<String> mphonecodes;
    private CountryManager countrymanager;

    /**
     * Seconds left in the countdown: the countdown thread decrements it, and the handler reads it
     * to build the button label.
     */
    private int counttimes = 0;
    private boolean sendcaptchaflag = SEND_CAPTCHA_READY;

    private UserIdentityAuthenticationHandler authenticationhandler;

    /**
     * Passed as the expected length to DataManager.checkPhoneNumberFormat when the captcha text is
     * validated.
     */
    private int captchalength = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_identity_authentication);
        StatusBarUtil.transparentStatusBar(this);

        // Order matters here: initView writes account into the phone field and reads
        // countrymanager for the button label, so both must be set up first.
        getIntentExtra();

        initCountries();

        initView();

        initHandler();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.user_identity_authentication_back:
                finish();
                break;

            case R.id.user_identity_authentication_country_btn:
                Intent intent1 = new Intent();
                intent1.setClass(this, UserRegisterChooseCountryActivity.class);
                startActivityForResult(intent1, 101);
                break;

            case R.id.user_identity_authentication_captcha_btn:
                // The flag stops a second request and a second countdown thread from starting
                // while one is still running.
                if(sendcaptchaflag == SEND_CAPTCHA_READY)
                {
                    httpGetCaptcha();
                    sendcaptchaflag = SEND_CAPTCHA_PROHIBIT;
                    sendcaptchabtn.setEnabled(sendcaptchaflag);
                    // Set before the thread starts, so the first tick already shows 60.
                    counttimes = 60;
                    new Thread(sendCaptchaRunnable).start();
                }
                break;

            case R.id.user_identity_authentication_ok_btn:
                // checkCaptcha shows its own warning dialog and returns false when the input is
                // rejected, so no request is sent.
                if(checkCaptcha())
                {
                    httpCheckCaptcha();
                }
                break;
        }
    }

    //上一页面传回数据
    private void getIntentExtra()
    {
        Intent intent = getIntent();
        // This is null when the extra is absent. The phone field is never read back, so editing it
        // does not change what gets sent.
        account = intent.getStringExtra("user_account");
    }

    //获取国家信息
    private void initCountries()
    {
        countrymanager = new CountryManager(this);
        mcountriesname = countrymanager.getCountriesName();
        mphonecodes = countrymanager.getPhoneCodes();
        // countryindex indexes mcountriesname and is only changed in onActivityResult.
        countryindex = countrymanager.getDefaultCountryIndex();
    }

    //初始化控件
    private void initView()
    {
        backbtn = (ImageButton)findViewById(R.id.user_identity_authentication_back);
        if (backbtn != null)
        {
            backbtn.setOnClickListener(this);
        }

        countrybtn = (Button)findViewById(R.id.user_identity_authentication_country_btn);
        if(countrybtn != null)
        {
            countrybtn.setText(countrymanager.getDefaultCountryName());
            countrybtn.setOnClickListener(this);
        }

        phoneedit = (EditText)findViewById(R.id.user_identity_authentication_phone_edit);
        if(phoneedit != null)
        {
            phoneedit.setText(account);
        }

        captchaedit = (EditText)findViewById(R.id.user_identity_authentication_captcha_edit);

        sendcaptchabtn = (Button)findViewById(R.id.user_identity_authentication_captcha_btn);
        if(sendcaptchabtn != null)
        {
            sendcaptchabtn.setOnClickListener(this);
        }

        okbtn = (Button)findViewById(R.id.user_identity_authentication_ok_btn);
        if(okbtn != null)
        {
            okbtn.setOnClickListener(this);
        }
    }

    //初始化Handler
    private void initHandler()
    {
        authenticationhandler = new UserIdentityAuthenticationHandler();
    }

    //发送验证码
    private void httpGetCaptcha()
    {
        HTTPGetCaptcha httpgetcaptcha = new HTTPGetCaptcha(this);
        httpgetcaptcha.startHTTPGetCaptcha(account, 3);
    }

    /**
     * On success the screen finishes. On failure nothing happens, and the user stays here with the
     * code still entered.
     */
    private CheckCaptchaListener checkcaptchalistener = new CheckCaptchaListener()
    {
        public void onHttpCheckCaptchaSuccess()
        {
            finish();
        }

        public void onHttpCheckCaptchaFailed()
        {

        }
    };

    //验证验证码
    private void httpCheckCaptcha()
    {
        HTTPCheckCaptcha httpcheckcaptcha = new HTTPCheckCaptcha(this);
        httpcheckcaptcha.setHTTPCheckCaptchaListener(checkcaptchalistener);
        httpcheckcaptcha.startHTTPCheckCaptcha(account, captchaedit.getText().toString(), 3);
    }

    //检测验证码合法性
    private boolean checkCaptcha()
    {
        boolean flag = true;
        final CustomDialog dialog = new CustomDialog( this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        // The empty check runs first so an empty field gets its own message rather than the format
        // error.
        if(captchaedit.getText().toString().equals(""))
        {
            dialog.setMessage(R.string.user_forget_dialog_captcha_is_empty);
            flag = false;
        }
        else if(!DataManager.checkPhoneNumberFormat(captchaedit.getText().toString(), captchalength))
        {
            dialog.setMessage(R.string.user_forget_dialog_captcha_format_error);
            flag = false;
        }
        // The dialog is built on every call but shown only on failure. Touching outside does not
        // close it, so OK is the only way to dismiss it.
        if(!flag)
        {
            dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener()
            {
                @Override
                public void onClick(CustomDialog dialog)
                {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return flag;
    }

    //验证码计时线程，41为倒计时，42为计时结束
    private Runnable sendCaptchaRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Each pass posts 41 before sleeping, so the label reads 60, 59, … 1. When counttimes
            // reaches 0 the loop ends and 42 re-enables the button. If the sleep is interrupted,
            // the count still drops without waiting.
            while(counttimes > 0)
            {
                Message msg = Message.obtain(authenticationhandler);
                msg.what = 41;
                msg.sendToTarget();
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                counttimes--;
            }
            Message msg = Message.obtain(authenticationhandler);
            msg.what = 42;
            msg.sendToTarget();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code sent from onClick, and 1 is the result code this screen
        // expects from the country picker.
        if (requestCode == 101 && resultCode == 1)
        {
            // Falls back to the default country index when the extra is missing. Only the button
            // label and countryindex change.
            countryindex = data.getIntExtra("user_register_choose_country_area", countrymanager.getDefaultCountryIndex());
            countrybtn.setText(mcountriesname.get(countryindex));
        }
    }

    //验证码计时Handler
    public final class UserIdentityAuthenticationHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // For example, 41 with counttimes at 45 shows "<label> 45". 42 restores the plain
            // label and sets the flag back to READY so another captcha can be requested.
            switch(msg.what)
            {
                case 41:
                    sendcaptchabtn.setText(getResources().getString(R.string.user_identity_authentication_captcha_btn)+" "+ counttimes);
                    break;

                case 42:
                    sendcaptchabtn.setText(getResources().getString(R.string.user_identity_authentication_captcha_btn));
                    sendcaptchaflag = SEND_CAPTCHA_READY;
                    sendcaptchabtn.setEnabled(sendcaptchaflag);
                    break;
            }
        }
    }
}
