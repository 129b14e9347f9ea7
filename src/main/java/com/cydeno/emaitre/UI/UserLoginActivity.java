/*
 * Logs a user in with an account and a password. Input is checked locally first, then sent through
 * HTTPUserLogin together with the device token stored by SystemManager. At start-up it reads the
 * current account from shared preferences and loads that account's stored password and
 * login_method from the local "table_user" table. If the "login_mode" preference and the stored
 * login_method both equal 1, it logs in straight away with those stored values. Success opens
 * MainActivity and closes this screen. A phone mismatch opens UserIdentityAuthenticationActivity
 * with the account and leaves this screen open underneath.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUserLogin;
import com.cydeno.emaitre.HTTP.JSONParser;
import com.cydeno.emaitre.Interface.HTTPUserLoginListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class UserLoginActivity extends BaseUI implements View.OnClickListener
{
    /**
     * SHOW is false and HIDE is true; passwordmode starts as HIDE, so the password field is masked
     * at first.
     */
    public static final boolean LOGIN_PASSWORD_SHOW = false;
    public static final boolean LOGIN_PASSWORD_HIDE = !LOGIN_PASSWORD_SHOW;
    /**
     * loginmethod chooses between the phone and email checks in onClick and is also passed to
     * HTTPUserLogin.
     */
    public static final boolean LOGIN_METHOD_PHONE = true;
    public static final boolean LOGIN_METHOD_EMAIL = !LOGIN_METHOD_PHONE;
    private EditText loginaccount;
    private EditText loginpassword;
    private Button loginbtn;
    private Button loginforgetbtn;
    private Button loginregisterbtn;
    private Button loginphonebtn;
    private Button loginemailbtn;
    private TextView loginphoneline;
    private TextView loginemailline;
    private ImageView loginaccounticon;
    private ImageView loginpasswordshow;
    private CustomDialog progressdialog;

    private Database mDatabase;
    private SystemManager sysManager;
    private JSONParser jsonparser = new JSONParser();

    private String account;
    private String password;
    private String devicetoken;

    /**
     * Passed unchanged as the length argument to DataManager.checkPhoneNumberFormat.
     */
    private int phonelength = 0;

    private boolean loginmethod = LOGIN_METHOD_PHONE;//登录方式
    private ImageView phoneClearBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)//创建应用
    {
        super.onCreate(savedInstanceState);

        LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.activity_user_login, null);
        setContentView(layout);
        StatusBarUtil.setTransparent(this);

        // Order matters: initDatabase and initView both read from sysManager, and
        // initCheckAutoLogin depends on the account, password and autologin values that
        // initDatabase loads.
        initSystemManager();

        initDatabase();

        initView();

        initCheckAutoLogin();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.user_login_btn:
                // The && short-circuits, so the password is only checked, and its dialog only
                // shown, after the account passes, which keeps it to at most one warning at a
                // time.
                if(loginmethod == LOGIN_METHOD_PHONE)
                {
                    if(checkPhoneNumber() && checkPassword())
                    {
                        startLogin();
                    }
                }
                else
                {
                    if(checkEmailAddress() && checkPassword())
                    {
                        startLogin();
                    }
                }
                break;

            case R.id.user_login_edit_password_show_btn:
                // Each click flips between masked and visible text and swaps the eye icon to
                // match.
                if(passwordmode == LOGIN_PASSWORD_HIDE)
                {
                    passwordmode = LOGIN_PASSWORD_SHOW;
                    loginpasswordshow.setImageResource(R.drawable.login_icon_visible);
                    loginpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                else
                {
                    passwordmode = LOGIN_PASSWORD_HIDE;
                    loginpasswordshow.setImageResource(R.drawable.login_icon_invisible);
                    loginpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Moves the cursor to the end of the text after the input type changes.
                loginpassword.setSelection(loginpassword.getText().length());
                break;

            case R.id.user_login_edit_clear_btn:
                // Clears only the account field; the password is kept.
                loginaccount.setText("");
                break;

            case R.id.user_login_forget_btn:
                Intent intent_2 = new Intent();
                intent_2.setClass(this, UserForgetCheckActivity.class);
                startActivity(intent_2);
                break;

            case R.id.user_login_register_btn:
                Intent intent_3 = new Intent();
                intent_3.setClass(this, UserRegisterCheckActivity.class);
                startActivity(intent_3);
                break;
        }
    }

    private void initDatabase()//读取数据库文件内容
    {
        mDatabase = new Database(this);
        // This local variable shadows the account field, which is why the field is assigned
        // through this below.
        String account = sysManager.getSharedCurrentAccount();
        if(account != null && !account.equals(""))//SharedPreferences里不仅已经存在账号的记录，并且记录不为空
        {
            mDatabase.open();

            // Only the first matching row is used. If no row matches, the fields keep their
            // defaults (null strings and 0), so autologin stays 0 and no automatic login happens.
            Cursor usercursor = mDatabase.queryData("table_user", "user_account", account);//根据用户的账号名去查询账号的内容

            if(usercursor.moveToFirst())
            {
                this.account = usercursor.getString(usercursor.getColumnIndex("user_account"));//获取登录账号名
                this.password = usercursor.getString(usercursor.getColumnIndex("user_password"));//获取登录账号的密码
                this.autologin = usercursor.getInt(usercursor.getColumnIndex("login_method"));
            }

            mDatabase.close();
        }
    }

    /**
     * Holds the row's login_method column; it is 0 unless initDatabase finds a stored row.
     */
    private int autologin;
    private void initSystemManager()//初始化SP
    {
        sysManager = new SystemManager(this);
    }

    private void initView()//登录主页初始化
    {
        loginaccount = (EditText)findViewById(R.id.user_login_edit_account_edit);
        loginpassword = (EditText)findViewById(R.id.user_login_edit_password_edit);
        // Pre-fills the account field from the same preference initDatabase read. This can be null
        // or empty when no account has been saved.
        loginaccount.setText(sysManager.getSharedCurrentAccount());//将当前账号设到登录账号框

        loginpasswordshow = (ImageView)findViewById(R.id.user_login_edit_password_show_btn);
        if(loginpasswordshow != null)
        {
            loginpasswordshow.setOnClickListener(this);
            // passwordmode is a field initializer declared further down, but all field
            // initializers run when the object is built, before onCreate, so it is already HIDE
            // here.
            if(passwordmode == LOGIN_PASSWORD_HIDE)
            {
                loginpasswordshow.setImageResource(R.drawable.login_icon_invisible);
                loginpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            else
            {
                loginpasswordshow.setImageResource(R.drawable.login_icon_visible);
                loginpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
        /** 忘记密码按钮 **/
        loginforgetbtn = (Button)findViewById(R.id.user_login_forget_btn);
        if(loginforgetbtn != null)
        {
            loginforgetbtn.setOnClickListener(this);
        }

        loginregisterbtn = (Button)findViewById(R.id.user_login_register_btn);
        if(loginregisterbtn != null)
        {
            loginregisterbtn.setOnClickListener(this);
        }

        loginbtn = (Button)findViewById(R.id.user_login_btn);
        if(loginbtn != null)
        {
            loginbtn.setOnClickListener(this);
        }
        phoneClearBtn = (ImageView)findViewById(R.id.user_login_edit_clear_btn);
        phoneClearBtn.setOnClickListener(this);
    }

    //检查自动登录
    private void initCheckAutoLogin()
    {
        // Both conditions must hold. For example, login_mode 1 with a stored login_method of 0
        // leaves the user on this page to type their details.
        int logtimes = sysManager.getIntSharedPreferences("user_personal", "login_mode");//判断是否为自动登录的状态
        //如果不为自动登录或者本地没有登录历史记录,不做任何操作，直接在当前页面等待用户手动输入
        if((logtimes == 1) && (autologin == 1))//自动登录
        {
            devicetoken = sysManager.getSharedDeviceToken();
            HTTPUserLogin httploginuser = new HTTPUserLogin(this);
            httploginuser.setHTTPUserLoginListener(userloginlistener);
            // Sends the account and password loaded from the database, not what is currently in
            // the edit fields.
            httploginuser.startHTTPUserLogin(loginmethod, account, password, devicetoken);
        }
    }

    //检测手机号码合法性
    private boolean checkPhoneNumber()//检测登录的手机号的合法性
    {
        boolean flag = true;
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        // An empty field gets its own message before the format check runs.
        if(loginaccount.getText().toString().equals(""))
        {
            dialog.setMessage(R.string.user_login_dialog_phone_is_empty);//检测手机号是否为空
            flag = false;
        }
        else if(!DataManager.checkPhoneNumberFormat(loginaccount.getText().toString(), phonelength))
        {
            dialog.setMessage(R.string.user_login_dialog_phone_format_error);//检测手机号的格式合法性
            flag = false;
        }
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

    //检测电子邮件地址合法性
    private boolean checkEmailAddress()//检测电子邮箱的合法性
    {
        boolean flag = true;
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        if(loginaccount.getText().toString().equals(""))
        {
            dialog.setMessage(R.string.user_login_dialog_email_is_empty);//检测邮箱地址是否为空
            flag = false;
        }
        else if(!DataManager.checkEmailAddressFormat(loginaccount.getText().toString()))
        {
            dialog.setMessage(R.string.user_login_dialog_email_format_error);//检测邮箱地址的格式合法性
            flag = false;
        }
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

    private boolean passwordmode = LOGIN_PASSWORD_HIDE;
    private boolean checkPassword()//检测登录密码的合法性
    {
        boolean flag = true;
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        if(loginpassword.getText().toString().equals(""))//检测密码是否为空
        {
            dialog.setMessage(R.string.user_login_dialog_password_is_empty);
            flag = false;
        }
        else if(loginpassword.getText().toString().length() < 8)//检测密码长度
        {
            dialog.setMessage(R.string.user_login_dialog_password_is_short);
            flag = false;
        }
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

    private void startLogin()//用户名密码从登录页面的EditText中获取，并获取devicetoken
    {
        // This overwrites the fields loaded from the database, so a later phone mismatch forwards
        // the account the user just typed.
        account = loginaccount.getText().toString();
        password = loginpassword.getText().toString();
        devicetoken = sysManager.getSharedDeviceToken();

        HTTPUserLogin httploginuser = new HTTPUserLogin(this);
        httploginuser.setHTTPUserLoginListener(userloginlistener);
        httploginuser.startHTTPUserLogin(loginmethod, account, password, devicetoken);
    }

    private HTTPUserLoginListener userloginlistener = new HTTPUserLoginListener()
    {
        // The login screen is finished after MainActivity starts, so Back does not return here.
        public void onHttpUserLoginSuccess()
        {
            Intent intent_1 = new Intent(UserLoginActivity.this, MainActivity.class);
            startActivity(intent_1);
            finish();
        }
        // Failure leaves the screen unchanged; no message is shown from here.
        public void onHttpUserLoginFailed()
        {
        }
        // Passes the account as "user_account", the extra UserIdentityAuthenticationActivity
        // reads. No finish() is called, so this screen is still there when that one closes after a
        // successful captcha check.
        public void onHttpPhoneMismatch()
        {
            Intent intent = new Intent();
            intent.setClass(UserLoginActivity.this, UserIdentityAuthenticationActivity.class);
            intent.putExtra("user_account", account);
            startActivity(intent);
        }
    };
}
