/*
 * Lets the user pick how to add a device: smart-config, LAN search, or a camera flow chosen
 * through a radio dialog. onCreate takes the active-device list from the intent, initView attaches
 * onClick to the back button and three layouts, and initData fills the three camera choices the
 * dialog is given. Each route forwards the active-device list to the next screen. The third camera
 * entry opens the voice-config screen only when BaseApplication.isSupportNewCamera is set and
 * shows a warning otherwise. The other entries open the scanner, asking for camera permission
 * first if needed, and onRequestPermissionsResult resumes that launch with the remembered
 * position.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydeno.emaitre.Base.BaseApplication;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Custom.CustomRadioGroupDialog;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomRadioDialogListener;
import com.cydeno.emaitre.Interface.OnRadioGroupDialogListener;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smartconfig.UI.EsptouchActivity;
import com.cydeno.smarteye_neye.ui.DeviceIPCameraVoiceConfigNeyeOneActivity;

import java.util.ArrayList;
import java.util.HashMap;

import zxing.CaptureActivity;

public class AddDeviceMethodActivity extends BaseUI implements View.OnClickListener {
    /**
     * Keys used inside each SparseArray in devicelist: SPARSE_DEVICE_TYPE holds the shared bytes
     * array and SPARSE_DEVICE_MAC holds the text label.
     */
    public static final int SPARSE_DEVICE_TYPE = 0;
    public static final int SPARSE_DEVICE_MAC = 1;
    private ImageButton backbtn;
    private RelativeLayout onekeyconfigure;
    private RelativeLayout ipconekeyconfigure;
    private RelativeLayout lansearchdevice;
    private ArrayList<SparseArray<Object>> devicelist = new ArrayList<SparseArray<Object>>();
    /**
     * All three entries built in initData share this single array instance under
     * SPARSE_DEVICE_TYPE.
     */
    byte[] bytes = new byte[]{0, 8};
    /**
     * Last radio position picked, kept in a field so that onRequestPermissionsResult can pass it
     * as CameraType after the permission prompt returns.
     */
    int position = 0;
    private ArrayList<HashMap<String, Object>> activeDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_method);
        StatusBarUtil.transparentStatusBar(this);
        Intent intent = getIntent();
        // Overwrites the empty default; every navigation route below forwards this list unchanged.
        activeDevices = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("active_devices");
        initView();
        initData();
    }

    /**
     * Entries are added in a fixed order, device1 to device3, and the click handler in showDialog
     * treats position 2 specially, which lines up with the third entry here.
     */
    private void initData() {
        SparseArray<Object> device1 = new SparseArray<Object>();
        device1.put(SPARSE_DEVICE_TYPE, bytes);
        device1.put(SPARSE_DEVICE_MAC, "WY01");
        devicelist.add(device1);

        SparseArray<Object> device2 = new SparseArray<Object>();
        device2.put(SPARSE_DEVICE_TYPE, bytes);
        device2.put(SPARSE_DEVICE_MAC, "WY02");
        devicelist.add(device2);

        SparseArray<Object> device3 = new SparseArray<Object>();
        device3.put(SPARSE_DEVICE_TYPE, bytes);
        device3.put(SPARSE_DEVICE_MAC, "WY03 / WY04");
        devicelist.add(device3);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_method_ipc_one_key_configure_layout:
                // The IPC layout does not navigate directly; the camera type chosen in the dialog
                // decides the target.
                showDialog();
                break;
            case R.id.add_device_method_back:
                finish();
                break;
            case R.id.add_device_method_lan_search_device_layout:
                Intent intent2 = new Intent();
                intent2.putExtra("active_devices", activeDevices);
                intent2.setClass(AddDeviceMethodActivity.this, LanSearchWaitingActivity.class);
                startActivity(intent2);
                break;
            case R.id.add_device_method_one_key_configure_layout:
                Intent intent3 = new Intent();
                intent3.putExtra("active_devices", activeDevices);
                intent3.setClass(AddDeviceMethodActivity.this, EsptouchActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on every call; it closes only by explicit dismiss on selection or
     * cancel, since touching outside is disabled.
     */
    private void showDialog() {
        CustomRadioGroupDialog dialog = new CustomRadioGroupDialog(AddDeviceMethodActivity.this);
        dialog.setTitle(getString(R.string.camera_type));
        dialog.setOnRadioGroupListener(devicelist, 0, new OnRadioGroupDialogListener() {
            @Override
            public void onClick(CustomRadioGroupDialog dialog, int position) {
                dialog.dismiss();
                // Saved before any branching, so a permission grant that arrives later launches
                // the scanner with this same choice.
                AddDeviceMethodActivity.this.position = position;
                // Third entry: goes to the voice-config screen without any camera permission check
                // and is gated only by BaseApplication.isSupportNewCamera.
                if (position == 2) {
                    if (BaseApplication.isSupportNewCamera) {
                        Intent intent = new Intent();
                        intent.setClass(AddDeviceMethodActivity.this, DeviceIPCameraVoiceConfigNeyeOneActivity.class);
                        intent.putExtra("active_devices", activeDevices);
                        startActivity(intent);
                        AddDeviceMethodActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        CustomDialog dialog1 = new CustomDialog(AddDeviceMethodActivity.this);
                        dialog1.setTitle(getResources().getString(R.string.custom_dialog_warn_title_text));
                        dialog1.setMessage(getResources().getString(R.string.device_ipcamera_neye_phone_not_support));
                        dialog1.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog1.setCanceledOnTouchOutside(false);
                        dialog1.show();
                    }
                } else {
                    // The scanner needs the camera; if permission is not yet granted, the launch
                    // is deferred to onRequestPermissionsResult instead of starting here.
                    if (ActivityCompat.checkSelfPermission(AddDeviceMethodActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //没有权限需要申请
                        try {
                            ActivityCompat.requestPermissions(AddDeviceMethodActivity.this, PERMISSIONS_CAMERA, REQUEST_CAMERA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(AddDeviceMethodActivity.this, CaptureActivity.class);
                        // CameraType carries the raw dialog position.
                        intent.putExtra("CameraType", position);
                        intent.putExtra("active_devices", activeDevices);
                        startActivity(intent);
                        AddDeviceMethodActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                }
            }
        });
        dialog.setOnOKButtonListener(R.string.custom_dialog_cancel_btn_text, new OnOKCustomRadioDialogListener() {
            @Override
            public void onClick(CustomRadioGroupDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Each view is null-checked before wiring, so a layout missing one of these ids leaves
        // that row without a listener.
        backbtn = (ImageButton) findViewById(R.id.add_device_method_back);
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        onekeyconfigure = (RelativeLayout) findViewById(R.id.add_device_method_one_key_configure_layout);
        if (onekeyconfigure != null) {
            onekeyconfigure.setOnClickListener(this);
        }

        ipconekeyconfigure = (RelativeLayout) findViewById(R.id.add_device_method_ipc_one_key_configure_layout);
        if (ipconekeyconfigure != null) {
            ipconekeyconfigure.setOnClickListener(this);
        }

        lansearchdevice = (RelativeLayout) findViewById(R.id.add_device_method_lan_search_device_layout);
        if (lansearchdevice != null) {
            lansearchdevice.setOnClickListener(this);
        }
    }


    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera prompt started
     * from showDialog.
     */
    private static final int REQUEST_CAMERA = 22;
    /**
     * 权限数组
     */
    private static String[] PERMISSIONS_CAMERA = {
            android.Manifest.permission.CAMERA
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which matches the single-entry PERMISSIONS_CAMERA
        // array; a denial, or an empty result from a cancelled prompt, does nothing and leaves the
        // user on this screen.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Repeats the scanner launch from showDialog using the saved position, because the
            // dialog callback has already returned.
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("CameraType", position);
            intent.putExtra("active_devices", activeDevices);
            startActivity(intent);
            AddDeviceMethodActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
