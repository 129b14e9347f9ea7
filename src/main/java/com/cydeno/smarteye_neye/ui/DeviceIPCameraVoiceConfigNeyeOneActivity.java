/*
 * First step of sound-wave Wi-Fi setup for a camera. It shows the SSID of the phone's current
 * Wi-Fi network and takes its password. It then hands both, with the incoming active-device list,
 * to DeviceIPCameraVoiceConfigNeyeThreeActivity. Next moves on only when the SSID and password are
 * non-empty and microphone permission is already granted. Permission is requested once in onCreate
 * and again on each Next tap while it is still missing.
 */
package com.cydeno.smarteye_neye.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.PhoneBase;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Neye 摄像机 (WY03/WY04) 声波配置第一步: 当前连接的 Wi-Fi 和密码, 进入 DeviceIPCameraVoiceConfigNeyeThreeActivity 播放声波
 */
public class DeviceIPCameraVoiceConfigNeyeOneActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "DeviceIPCameraVoiceConf";

    /**
     * Request code passed to requestPermissions for the microphone prompt.
     */
    private static final int REQUEST_RECORD_AUDIO = 128;

    private ImageButton backbtn;
    private TextView wifissidtext;
    private EditText wifipasswordedit;
    private Button nextbtn;

    /**
     * Replaced in getIntentExtra by the list from the launching intent and forwarded unchanged to
     * the next step.
     */
    private ArrayList<HashMap<String,Object>> activeDevices = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ipcamera_voice_config_neye_one);

        StatusBarUtil.transparentStatusBar(this);
        getIntentExtra();
        initView();
        //第三步录音识别摄像机的声波应答, 先申请录音权限
        requestRecordAudio();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ipcamera_voice_config_neye_one_back:
                finish();
                break;
            case R.id.ipcamera_voice_config_neye_one_next_btn:
                // An empty SSID means the phone reported no connected network when the view was
                // built.
                if (wifissidtext.getText().toString().equals("")) {
                    showWarnDialog(R.string.ipcamera_smart_config_dialog_wifi_ssid_is_empty);
                } else if (wifipasswordedit.getText().toString().equals("")) {
                    showWarnDialog(R.string.ipcamera_smart_config_dialog_wifi_password_is_empty);
                } else if (requestRecordAudio()) {
                    MainDefine.LOGE(TAG, "voice config ssid: " + wifissidtext.getText().toString());
                    Intent intent = new Intent();
                    intent.setClass(DeviceIPCameraVoiceConfigNeyeOneActivity.this, DeviceIPCameraVoiceConfigNeyeThreeActivity.class);
                    intent.putExtra("add_device_ap_ssid", wifissidtext.getText().toString());
                    intent.putExtra("add_device_ap_password", wifipasswordedit.getText().toString());
                    intent.putExtra("active_devices", activeDevices);
                    startActivity(intent);
                    // Finished so that Back from the next step does not return to this screen.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        // If the intent has no such extra, the field becomes null, and null is what the next
        // activity receives.
        activeDevices = (ArrayList<HashMap<String,Object> >)intent.getSerializableExtra("active_devices");
    }

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.ipcamera_voice_config_neye_one_back);
        // Each view is null-checked because findViewById returns null when the layout lacks that
        // id.
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        wifissidtext = (TextView) findViewById(R.id.ipcamera_voice_config_neye_one_wifi_ssid);
        if (wifissidtext != null) {
            String ssid = PhoneBase.getWifiConnectedSsid(DeviceIPCameraVoiceConfigNeyeOneActivity.this);
            // A null SSID, as when no network is connected, is shown as empty text, which the Next
            // handler rejects.
            if (ssid != null) {
                wifissidtext.setText(ssid);
            } else {
                wifissidtext.setText("");
            }
        }
        wifipasswordedit = (EditText) findViewById(R.id.ipcamera_voice_config_neye_one_wifi_password);
        if (wifipasswordedit != null) {
            wifipasswordedit.setTypeface(Typeface.DEFAULT);
            wifipasswordedit.setTransformationMethod(new PasswordTransformationMethod());
        }
        nextbtn = (Button) findViewById(R.id.ipcamera_voice_config_neye_one_next_btn);
        if (nextbtn != null) {
            nextbtn.setOnClickListener(this);
        }
    }

    //已有录音权限返回 true, 否则申请权限
    private boolean requestRecordAudio() {
        // Checked on every call, so a permission granted or revoked in settings is picked up on
        // the next tap.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            MainDefine.DEBUG_PRINTLN("->request RECORD AUDIO.");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return false;
        }
        return true;
    }

    //提示对话框
    private void showWarnDialog(int message) {
        CustomDialog customDialog = new CustomDialog(DeviceIPCameraVoiceConfigNeyeOneActivity.this);
        customDialog.setTitle(R.string.custom_dialog_warn_title_text);
        customDialog.setMessage(message);
        customDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
            @Override
            public void onClick(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        });
        // Only the OK button closes the dialog; touching outside it does nothing.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }
}
