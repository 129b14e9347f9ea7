/*
 * Presents a retry-or-exit screen. During onCreate, getIntentExtra reads the add method, the
 * device type and the active-device list from the launching intent, and then initView wires both
 * buttons to onClick. Exit just finishes. Retry maps the stored method number to one of four setup
 * screens, passes the device type and list on, and finishes this screen.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smartconfig.UI.EsptouchActivity;
import com.cydeno.smarteye_neye.ui.DeviceIPCameraVoiceConfigNeyeOneActivity;

import java.util.ArrayList;
import java.util.HashMap;

import zxing.CaptureActivity;

public class AddDeviceFailedActivity extends BaseUI implements View.OnClickListener {
    private Button trybtn;
    private Button exitbtn;
    private int addmethod;
    private int devicetype;
    /**
     * Replaced in getIntentExtra by the launching intent's list, which is null if that extra is
     * absent; the empty list set here only lasts until then.
     */
    private ArrayList<HashMap<String, Object>> activeDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_failed);
        StatusBarUtil.transparentStatusBar(this);
        getIntentExtra();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_failed_exit_btn:
                finish();
                break;
            case R.id.add_device_failed_try_again_btn:
                Intent intent = new Intent();
                // Method codes: 1 reopens EsptouchActivity, 2 the zxing CaptureActivity scanner, 3
                // LanSearchWaitingActivity, and 4 the voice-config camera screen.
                if (addmethod == 1) {
                    intent.setClass(AddDeviceFailedActivity.this, EsptouchActivity.class);
                } else if (addmethod == 2) {
                    intent.setClass(AddDeviceFailedActivity.this, CaptureActivity.class);
                } else if (addmethod == 3) {
                    intent.setClass(AddDeviceFailedActivity.this, LanSearchWaitingActivity.class);
                } else if (addmethod == 4) {
                    intent.setClass(AddDeviceFailedActivity.this, DeviceIPCameraVoiceConfigNeyeOneActivity.class);
                }
                // Both extras are forwarded, so the retried flow starts with the same device type
                // and active-device list this screen received.
                intent.putExtra("add_device_type", devicetype);
                intent.putExtra("active_devices", activeDevices);
                startActivity(intent);
                // Finishing after startActivity removes this screen from the back stack, so Back
                // from the retried flow does not return here.
                finish();
                break;
            default:
                break;
        }
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        addmethod = intent.getIntExtra("add_device_method", -1);
        devicetype = intent.getIntExtra("add_device_type", -1);
        activeDevices = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("active_devices");
    }

    private void initView() {
        trybtn = (Button) findViewById(R.id.add_device_failed_try_again_btn);
        if (trybtn != null) {
            trybtn.setOnClickListener(AddDeviceFailedActivity.this);
        }
        exitbtn = (Button) findViewById(R.id.add_device_failed_exit_btn);
        if (exitbtn != null) {
            exitbtn.setOnClickListener(AddDeviceFailedActivity.this);
        }
    }
}
