/*
 * Shows the SSID and BSSID of the phone's current Wi-Fi connection and collects the router
 * password. On confirm it launches EsptouchWaitingActivity and finishes itself. The SSID comes
 * from PhoneBase, while the BSSID and hidden flag come from WifiManager. All values are passed as
 * string extras, and the active_devices list received from the caller is forwarded unchanged.
 */
package com.cydeno.smartconfig.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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
 * 一键配置 (ESP-Touch) 第一步: 显示手机当前连接的路由器 SSID 和 BSSID, 输入密码, 进入 EsptouchWaitingActivity
 */
public class EsptouchActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "EsptouchActivity";

    /**
     * This is kept as a String because it travels as a string extra, so the receiving activity
     * must parse it.
     */
    private static final String TASK_COUNT = "1";                     //SmartConfigure 等待的设备数目

    private ImageButton backbtn;
    private TextView apssidtext;                                       //当前连接路由热点SSID
    private TextView apbssidtext;                                      //当前连接路由热点BSSID
    private EditText appasswordedit;                                   //路由热点密码
    private Button confirmbtn;

    private String apbssid;                                            //获取当前连接路由热点BSSID
    /**
     * This stays false when no SSID was found, and is then sent as "NO".
     */
    private boolean isssidhidden = false;                              //当前路由热点是否隐含ssid
    private ArrayList<HashMap<String, Object>> activeDevices;          //当前系统常用设备列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esptouch);
        StatusBarUtil.transparentStatusBar(this);

        getIntentExtra();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.esptouch_back:
                finish();
                break;
            case R.id.esptouch_confirm_btn:
                // The check is against the displayed text, which is "" whenever PhoneBase returned
                // no SSID. A BSSID that is still null is passed on as a null extra.
                if (apssidtext.getText().toString().equals("")) {
                    showWarnDialog(R.string.ipcamera_smart_config_dialog_wifi_ssid_is_empty);
                } else {
                    MainDefine.LOGE(TAG, "ssid = " + apssidtext.getText().toString() + ", bssid = " + apbssid);
                    Intent intent = new Intent();
                    intent.setClass(EsptouchActivity.this, EsptouchWaitingActivity.class);
                    intent.putExtra("add_device_ap_ssid", apssidtext.getText().toString());
                    intent.putExtra("add_device_ap_password", appasswordedit.getText().toString());
                    intent.putExtra("add_device_ap_bssid", apbssid);
                    // The hidden flag is encoded as the strings "YES" and "NO" rather than a
                    // boolean extra.
                    intent.putExtra("add_device_ap_ssid_hidden", isssidhidden ? "YES" : "NO");
                    intent.putExtra("add_device_task_count", TASK_COUNT);
                    intent.putExtra("active_devices", activeDevices);
                    startActivity(intent);
                    // Finishing this activity means going back from the waiting screen skips this
                    // form.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        // This is an unchecked cast. If the caller sent no list the value is null, and that null
        // is forwarded as-is.
        activeDevices = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("active_devices");
    }

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.esptouch_back);
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }

        //获取当前连接路由热点信息
        String ssid = PhoneBase.getWifiConnectedSsid(EsptouchActivity.this);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The BSSID and hidden flag are read only when an SSID is known, so the three displayed
        // values stay consistent.
        if (ssid != null && wifiInfo != null) {
            apbssid = wifiInfo.getBSSID();
            isssidhidden = wifiInfo.getHiddenSSID();
        }

        apssidtext = (TextView) findViewById(R.id.esptouch_wifi_ssid);
        if (apssidtext != null) {
            apssidtext.setText(ssid != null ? ssid : "");
        }
        apbssidtext = (TextView) findViewById(R.id.esptouch_wifi_bssid);
        if (apbssidtext != null) {
            apbssidtext.setText(apbssid != null ? apbssid : "");
        }
        appasswordedit = (EditText) findViewById(R.id.esptouch_wifi_password);
        if (appasswordedit != null) {
            // The normal typeface is set explicitly, and the transformation method then masks the
            // typed characters as dots.
            appasswordedit.setTypeface(Typeface.DEFAULT);
            appasswordedit.setTransformationMethod(new PasswordTransformationMethod());
        }
        confirmbtn = (Button) findViewById(R.id.esptouch_confirm_btn);
        if (confirmbtn != null) {
            confirmbtn.setOnClickListener(this);
        }
    }

    //提示对话框
    private void showWarnDialog(int message) {
        CustomDialog customDialog = new CustomDialog(EsptouchActivity.this);
        customDialog.setTitle(R.string.custom_dialog_warn_title_text);
        customDialog.setMessage(message);
        customDialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
            @Override
            public void onClick(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        });
        // The warning can be dismissed only with the OK button or back, not by tapping outside.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }
}
