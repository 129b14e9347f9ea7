/*
 * Advanced settings screen: it opens the active-device screen and switches device push notices on
 * or off. onCreate builds the SystemManager, then reads device_push for the current account from
 * the local database, then sets up the views. That order matters because refreshStatus paints the
 * toggle from the value already loaded. Each tap on the toggle flips the value, updates its icon
 * at once, and sends the new value to the server through HTTPUpdateUserData. The local database is
 * only read here, never written.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUpdateUserData;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;

public class PersonalAdvancedSettingActivity extends BaseUI implements View.OnClickListener {

    private SystemManager sysManager;
    private Database mdatabase;

    private ImageButton backbtn;
    private RelativeLayout frequentlyused;
    private ImageButton devicepushbtn;

    /**
     * 1 means push is on; any other value shows as off. It stays 0 when no matching database row
     * is found.
     */
    private int devicepush = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_advanced_setting);
        StatusBarUtil.transparentStatusBar(this);

        initSystemManager();

        initDatabase();

        initView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_advanced_setting_back:
                finish();
                break;
            // Account type 0 opens the active-device screen, type 1 shows a not-allowed warning,
            // and any other type does nothing.
            case R.id.personal_advanced_setting_frequently_used_layout:
                //FREQUENTLY USED
                if (sysManager.getSharedAccountType() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, PersonalAdvancedFrequentlyUsedActivity.class);
                    startActivity(intent);
                } else if (sysManager.getSharedAccountType() == 1) {
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setTitle(R.string.custom_dialog_warn_title_text);
                    dialog.setMessage(R.string.main_personal_center_dialog_not_allow_add_active);
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog customdialog) {
                            customdialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            // Only 1 flips to 0; any other value becomes 1. Example: 0 becomes 1, the enabled icon
            // is shown, and 1 is sent.
            case R.id.personal_advanced_setting_receive_device_push_image:
                //DEVICE PUSH
                if (devicepush == 1) {
                    devicepush = 0;
                    devicepushbtn.setBackgroundResource(R.drawable.device_icon_state_disable);
                    httpUpdateDevicePush();
                } else {
                    devicepush = 1;
                    devicepushbtn.setBackgroundResource(R.drawable.device_icon_state_enable);
                    httpUpdateDevicePush();
                }
                break;
        }
    }

    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }

    private void initDatabase() {
        mdatabase = new Database(this);
        getLocalDatabase();
    }

    /**
     * Queries table_user for the device_push column where user_account is the current account and
     * reads only the first row. If the cursor is null or empty, the default of 0 stays.
     */
    private void getLocalDatabase() {
        mdatabase.open();
        String[] device = {"device_push"};
        Cursor c = mdatabase.queryData("table_user", device, "user_account", sysManager
                .getSharedCurrentAccount());
        if (c != null) {
            if (c.moveToFirst()) {
                devicepush = c.getInt(c.getColumnIndex("device_push"));
            }
        }
        mdatabase.close();
    }

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.personal_advanced_setting_back);
        if (backbtn != null)
            backbtn.setOnClickListener(this);
        frequentlyused = (RelativeLayout) findViewById(R.id
                .personal_advanced_setting_frequently_used_layout);
        if (frequentlyused != null)
            frequentlyused.setOnClickListener(this);
        devicepushbtn = (ImageButton) findViewById(R.id.personal_advanced_setting_receive_device_push_image);
        if (devicepushbtn != null)
            devicepushbtn.setOnClickListener(this);

        refreshStatus();
    }

    /**
     * Paints the toggle from the loaded value: only 1 shows the enabled icon.
     */
    private void refreshStatus() {

        if (devicepush == 1) {
            devicepushbtn.setBackgroundResource(R.drawable.device_icon_state_enable);
        } else {
            devicepushbtn.setBackgroundResource(R.drawable.device_icon_state_disable);
        }

    }

    /**
     * Sends the current value with no listener attached, so the server's answer is not seen here
     * and the icon is not changed back on failure.
     */
    private void httpUpdateDevicePush() {
        HTTPUpdateUserData update = new HTTPUpdateUserData(this);
        update.startHTTPUpdateDevicePush(sysManager.getSharedCurrentAccount(), devicepush);
    }
}
