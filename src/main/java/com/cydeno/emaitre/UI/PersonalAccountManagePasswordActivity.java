/*
 * Screen where the signed-in user changes their password. onCreate builds a SystemManager and
 * connects the back and OK buttons. OK first runs checkPassword, which checks the new password and
 * its confirmation and shows a warning dialog on any failure. Only when the checks pass does
 * startModifyPassword read the current account and both typed passwords and hand them to
 * HTTPUpdateUserData. The screen closes only when the update listener reports success.
 */
package com.cydeno.emaitre.UI;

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
import com.cydeno.emaitre.HTTP.JSONParser;
import com.cydeno.emaitre.Interface.HTTPUpdateUserListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class PersonalAccountManagePasswordActivity extends BaseUI implements View.OnClickListener {

    private JSONParser jsonparser = new JSONParser();

    private ImageButton backbtn;
    private EditText oldpasswordedit;
    private EditText newpasswordedit;
    private EditText confirmpasswordedit;
    private Button okbtn;

    private CustomDialog progressdialog;

    private SystemManager sysManager;

    private String account;
    private String oldpassword;
    private String newpassword;

    /**
     * Set on each HTTPUpdateUserData request, so the request's result comes back to this screen.
     */
    private HTTPUpdateUserListener updateuserlistener = new HTTPUpdateUserListener() {
        @Override
        public void onHttpUpdateUserDataSuccess() {
            // A successful update closes the screen and returns to the previous one.
            finish();
        }

        // Nothing is done on failure, so the screen stays open with the typed text still in place.
        @Override
        public void onHttpUpdateUserDataFailed() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_account_manage_password);
        StatusBarUtil.transparentStatusBar(this);

        // startModifyPassword reads the account through sysManager, so it has to exist before the
        // OK button can start a request.
        initSystemManager();

        initView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_account_manage_password_back_btn:
                finish();
                break;
            case R.id.personal_account_manage_password_btn: {
                // A request is sent only when checkPassword returns true; otherwise its dialog is
                // already on screen.
                if (checkPassword()) {
                    startModifyPassword();
                }
                break;
            }
        }
    }

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.personal_account_manage_password_back_btn);
        if (backbtn != null)
            backbtn.setOnClickListener(this);
        oldpasswordedit = (EditText) findViewById(R.id.personal_account_manage_password_old_edit);
        if (oldpasswordedit != null) {
            // Keeps the default font while the transformation method masks each typed character,
            // and does the same for all three fields.
            oldpasswordedit.setTypeface(Typeface.DEFAULT);
            oldpasswordedit.setTransformationMethod(new PasswordTransformationMethod());
        }
        newpasswordedit = (EditText) findViewById(R.id.personal_account_manage_password_new_edit);
        if (newpasswordedit != null) {
            newpasswordedit.setTypeface(Typeface.DEFAULT);
            newpasswordedit.setTransformationMethod(new PasswordTransformationMethod());
        }
        confirmpasswordedit = (EditText) findViewById(R.id.personal_account_manage_password_confirm_new_edit);
        if (confirmpasswordedit != null) {
            confirmpasswordedit.setTypeface(Typeface.DEFAULT);
            confirmpasswordedit.setTransformationMethod(new PasswordTransformationMethod());
        }
        okbtn = (Button) findViewById(R.id.personal_account_manage_password_btn);
        if (okbtn != null)
            okbtn.setOnClickListener(this);
    }

    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }

    /**
     * Checks rules in order and stops at the first failure, whose message goes into the dialog: an
     * empty new password, fewer than 8 characters, then DataManager.checkPasswordVerify on the new
     * and confirm texts. Example: "abc" fails on length. The old password is not checked here.
     */
    private boolean checkPassword() {
        boolean rsl = false;

        // Built before the checks so each branch can set its message, but shown only when a check
        // fails.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        if (newpasswordedit.getText().toString().equals("")) {
            dialog.setMessage(R.string.user_register_dialog_password_is_empty);
        } else {
            // Length counts characters, so 7 characters fail and 8 pass.
            if (newpasswordedit.getText().toString().length() < 8) {
                dialog.setMessage(R.string.user_register_dialog_password_is_short);
            } else {
                //CONFIRM PASSWORD
                if (DataManager.checkPasswordVerify(newpasswordedit.getText().toString(), confirmpasswordedit
                        .getText().toString()))
                    rsl = true;
                else
                    dialog.setMessage(R.string.user_register_dialog_confirm_password_failed);
            }
        }
        // A failed check always shows a dialog whose only button dismisses it; an outside touch
        // cannot close it.
        if (!rsl) {
            dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        // True means the checks passed, and in that case no dialog was shown.
        return rsl;
    }

    private void startModifyPassword() {
        // The account is read when the request starts, not when the screen opens. The old password
        // is sent exactly as typed.
        account = sysManager.getSharedCurrentAccount();
        oldpassword = oldpasswordedit.getText().toString();
        newpassword = newpasswordedit.getText().toString();
        HTTPUpdateUserData updateuser = new HTTPUpdateUserData(this);
        // The listener is set before the request starts, so the success callback can close this
        // screen.
        updateuser.setHTTPUpdateUserDataListener(updateuserlistener);
        updateuser.startHTTPUpdatePassword(account, oldpassword, newpassword);
    }
}
