/*
 * Shows the app name and installed version, opens three web pages, and checks for a newer release.
 * Whether a release is newer is decided by checkApplicationVersionUpdate, which compares a server
 * version code stored in SharedPreferences with the installed version code. initView uses that
 * result to show two "new" badges, and the update-information callback uses it to choose its
 * dialog. The check row starts HTTPGetUpdateInformation. On success the dialog says a download is
 * already running, offers a download, or reports the app is up to date. The decision reads the
 * stored code; the version_code argument the callback receives is only logged.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.HTTP.HTTPGetUpdateInformation;
import com.cydeno.emaitre.Interface.HTTPGetUpdateInformationListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.ApplicationUpdated;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class PersonalApplicationVersionActivity extends BaseUI implements View.OnClickListener {

    private SystemManager sysManager;

    private ImageButton backbtn;
    private TextView versiontxt;
    private RelativeLayout updatedlayout;
    private RelativeLayout methodlayout;
    private RelativeLayout disclaimerlayout;
    private RelativeLayout checkedlayout;
    private RelativeLayout updatenewlayout;
    private RelativeLayout checknewlayout;

    /**
     * Null until the user accepts a download. It is kept so a later check can see the download is
     * still running and avoid starting a second one.
     */
    private ApplicationUpdated appupdated;

    private HTTPGetUpdateInformationListener getapplicationlistener = new HTTPGetUpdateInformationListener() {
        @Override
        public void onHttpGetUpdateInformationSuccess(final String version, final int version_code,
                                                      final String update_url) {
            //CHECK FOR UPDATE
            MainDefine.DEBUG_PRINTLN("-->version=" + version + "; version_code=" + version_code + "; " +
                    "update_url" +
                    "=" + update_url);
            CustomDialog dialog = new CustomDialog(PersonalApplicationVersionActivity.this);
            dialog.setTitle(R.string.custom_dialog_warn_title_text);
            // Uses the stored server code, not the callback's version_code argument.
            if (checkApplicationVersionUpdate()) {
                // While an earlier download is still running, only a notice is shown, with a
                // single dismiss button.
                if (appupdated != null && appupdated.isDownloading()) {
                    dialog.setMessage(R.string.personal_application_version_repeat_download_message);
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog customdialog) {
                            customdialog.dismiss();
                        }
                    });
                } else {
                    dialog.setMessage(R.string.personal_application_version_checked_dialog_new_version);
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog customdialog) {


                            // Each accepted download creates a new ApplicationUpdated that
                            // replaces the field. Example: version "1.2.3" gives the file name
                            // "Safemate_v1.2.3.apk".
                            appupdated = new ApplicationUpdated(PersonalApplicationVersionActivity.this);
                            String fileName = "Safemate_v" + version + ".apk";
                            appupdated.downLoadApk(update_url, fileName, false);
                            customdialog.dismiss();
                        }
                    });
                    // Cancel only closes the dialog; nothing is downloaded.
                    dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog customdialog) {
                            customdialog.dismiss();
                        }
                    });
                }
            } else {
                // No newer release: a single dismiss button.
                dialog.setMessage(R.string.personal_application_version_checked_dialog_old_version);
                dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                    @Override
                    public void onClick(CustomDialog customdialog) {
                        customdialog.dismiss();
                    }
                });
            }
            // Every branch needs a button press to close the dialog, because outside touches are
            // ignored.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // On failure nothing is shown, so the tap gives no visible result.
        @Override
        public void onHttpGetUpdateInformationFailed() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_application_version);
        StatusBarUtil.transparentStatusBar(this);

        initSystemManager();

        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_application_version_back_btn:
                finish();
                break;
            // The three information rows each open their own web page screen, and this screen
            // stays below them.
            case R.id.personal_application_version_updated_instructions_layout: {
                Intent intent = new Intent();
                intent.setClass(this, WebUpdatedInstructionsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.personal_application_version_update_method_layout: {
                Intent intent = new Intent();
                intent.setClass(this, WebApplicationUpdateMethodActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.personal_application_version_disclaimer_agreement_layout: {
                Intent intent = new Intent();
                intent.setClass(this, WebDisclaimerAgreementActivity.class);
                startActivity(intent);
                break;
            }
            // Each tap sends a new request with this screen's listener; the dialog appears only
            // when the answer comes back.
            case R.id.personal_application_version_checked_update_layout: {
                //CHECK FOR UPDATE
                HTTPGetUpdateInformation get = new HTTPGetUpdateInformation(this);
                get.setHTTPGetUpdateInformationListener(getapplicationlistener);
                get.startHTTPGetUpdateInformation(0);

                break;
            }
        }
    }

    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }

    private void initView() {

        backbtn = (ImageButton) findViewById(R.id.personal_application_version_back_btn);
        if (backbtn != null)
            backbtn.setOnClickListener(this);

        versiontxt = (TextView) findViewById(R.id.personal_application_version_version_text);
        if (versiontxt != null)
            versiontxt.setText(getResources().getString(R.string.app_name) + " v" + PhoneBase
                    .getAppVersionName(this));

        updatedlayout = (RelativeLayout) findViewById(R.id.personal_application_version_updated_instructions_layout);
        if (updatedlayout != null)
            updatedlayout.setOnClickListener(this);
        // The badge is shown only when the stored server code is higher than the installed one;
        // the same rule applies to the second badge below.
        updatenewlayout = (RelativeLayout) findViewById(R.id.personal_application_version_updated_instructions_new_text);
        if (updatenewlayout != null) {
            if (checkApplicationVersionUpdate())
                updatenewlayout.setVisibility(View.VISIBLE);
            else
                updatenewlayout.setVisibility(View.GONE);
        }

        methodlayout = (RelativeLayout) findViewById(R.id.personal_application_version_update_method_layout);
        if (methodlayout != null)
            methodlayout.setOnClickListener(this);

        disclaimerlayout = (RelativeLayout) findViewById(R.id
                .personal_application_version_disclaimer_agreement_layout);
        if (disclaimerlayout != null)
            disclaimerlayout.setOnClickListener(this);

        checkedlayout = (RelativeLayout) findViewById(R.id.personal_application_version_checked_update_layout);
        if (checkedlayout != null)
            checkedlayout.setOnClickListener(this);
        checknewlayout = (RelativeLayout) findViewById(R.id
                .personal_application_version_checked_update_new_text);
        if (checknewlayout != null) {
            if (checkApplicationVersionUpdate())
                checknewlayout.setVisibility(View.VISIBLE);
            else
                checknewlayout.setVisibility(View.GONE);
        }

    }

    /**
     * A stored -1 is treated as no known server code and gives false. Otherwise the result is true
     * only when the stored code is strictly higher than the installed one. Example: stored 12 and
     * installed 10 gives true; 10 and 10 gives false.
     */
    private boolean checkApplicationVersionUpdate() {
        boolean rsl;
        int version_code = sysManager.getIntSharedPreferences("global_variable", "server_version_code");
        int current_code = PhoneBase.getAppVersionCode(this);
        if (version_code == -1)
            rsl = false;
        else {
            rsl = version_code > current_code;
        }
        return rsl;
    }
}
