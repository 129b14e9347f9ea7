/*
 * Asks for the Wi-Fi password to give a camera, showing the SSID of the phone's current
 * connection. The camera DID, version flag, camera type and device list come from the intent. The
 * confirm button checks that the SSID and then the password are non-empty, showing a warning
 * dialog on failure. On success it forwards everything to the QR screen for version-two devices,
 * or straight to the waiting screen otherwise.
 */
package com.cydeno.smarteye.VoiceTransfer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class VoiceTransferTwoActivity extends BaseUI implements View.OnClickListener {
    private ImageButton backbtn;
    private TextView wifissidtext;
    private EditText wifipasswordedit;
    private Button okbtn;
    private String cameradid;
    /**
     * Defaults to false here, unlike the QR screen's true; it decides which screen confirm opens.
     */
    private boolean isVersionTwo = false;
    private int cameraType = 0;
    private ArrayList<HashMap<String, Object>> activeDevices = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_transfer_two);
        StatusBarUtil.transparentStatusBar(this);
        // The extras must be read before initView so the fields are set before any click can use
        // them.
        getIntentExtra();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ipcamera_smart_config_two_back:
                finish();
                break;
            case R.id.ipcamera_smart_config_two_confirm_btn:
                // Because && short-circuits, the password check and its dialog run only when the
                // SSID check passes, so at most one warning appears.
                if (checkWifiSsid() && checkWifiPassword()) {
                    Intent intent = new Intent();
                    intent.putExtra("add_ipcamera_did", cameradid);
                    // The SSID and password are read from the widgets at click time, so the
                    // password is whatever the user typed.
                    intent.putExtra("add_ipcamera_ap_ssid", wifissidtext.getText().toString());
                    intent.putExtra("add_ipcamera_ap_password", wifipasswordedit.getText().toString());
                    intent.putExtra("ipcamera_version_number", isVersionTwo);
                    intent.putExtra("CameraType", cameraType);
                    intent.putExtra("active_devices", activeDevices);
                    // Version-two devices go to the QR code step first; other devices skip it and
                    // go directly to waiting.
                    if (isVersionTwo) {
                        intent.setClass(VoiceTransferTwoActivity.this, VoiceTransferQRCodeActivity.class);
                    } else {
                        intent.setClass(VoiceTransferTwoActivity.this, VoiceTransferWaitingActivity.class);
                    }
                    startActivity(intent);
                    // finish removes this form from the back stack after the hand-off.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.ipcamera_smart_config_two_back);
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        wifissidtext = (TextView) findViewById(R.id.ipcamera_smart_config_two_wifi_ssid);
        if (wifissidtext != null) {
            // With no connected SSID the field is blank, so checkWifiSsid will block confirmation.
            String ssid = PhoneBase.getWifiConnectedSsid(VoiceTransferTwoActivity.this);
            if (ssid != null) {
                wifissidtext.setText(ssid);
            } else {
                wifissidtext.setText("");
            }
        }
        wifipasswordedit = (EditText) findViewById(R.id.ipcamera_smart_config_two_wifi_password);
        if (wifipasswordedit != null) {
            // Sets the default typeface alongside the password mask, so the masked field uses the
            // normal font.
            wifipasswordedit.setTypeface(Typeface.DEFAULT);
            wifipasswordedit.setTransformationMethod(new PasswordTransformationMethod());
        }
        okbtn = (Button) findViewById(R.id.ipcamera_smart_config_two_confirm_btn);
        if (okbtn != null) {
            okbtn.setOnClickListener(this);
        }
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        cameradid = intent.getStringExtra("add_ipcamera_did");
        isVersionTwo = intent.getBooleanExtra("ipcamera_version_number", false);
        cameraType = intent.getIntExtra("CameraType", 0);
        // If the extra is missing this sets activeDevices to null, replacing the initial empty
        // list.
        activeDevices = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("active_devices");
    }

    private boolean checkWifiSsid() {
        boolean okFlag = true;
        // The dialog is built on every call but shown only when the check fails.
        CustomDialog customDialog = new CustomDialog(VoiceTransferTwoActivity.this);
        customDialog.setTitle(R.string.custom_dialog_warn_title_text);
        if (wifissidtext.getText().toString().equals("")) {
            okFlag = false;
            customDialog.setMessage(R.string.ipcamera_smart_config_dialog_wifi_ssid_is_empty);
        }
        if (!okFlag) {
            // OK only dismisses the dialog, leaving the user on this screen to correct the field.
            customDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog customDialog) {
                    customDialog.dismiss();
                }
            });
            // The dialog can be closed only through its OK button, not by touching outside it.
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
        }
        return okFlag;
    }

    private boolean checkWifiPassword() {
        boolean okFlag = true;
        CustomDialog customDialog = new CustomDialog(VoiceTransferTwoActivity.this);
        customDialog.setTitle(R.string.custom_dialog_warn_title_text);
        // Only an exactly empty string fails; any other text, including spaces, passes.
        if (wifipasswordedit.getText().toString().equals("")) {
            okFlag = false;
            customDialog.setMessage(R.string.ipcamera_smart_config_dialog_wifi_password_is_empty);
        }
        if (!okFlag) {
            customDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog customDialog) {
                    customDialog.dismiss();
                }
            });
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
        }
        return okFlag;
    }
}
