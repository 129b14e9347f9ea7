/*
 * Drives the control screen for one IP camera, identified by the MAC address passed in its launch
 * intent. At creation it reads the camera's name, credentials and other attributes from the local
 * table keyed by that MAC, builds the screen, and binds to WansViewService so the camera is
 * started once the binding connects. Buttons open the player, the photo album and the video album,
 * passing on the MAC and the camera's id and credentials. An edit popup offers basic settings,
 * device information and deletion. Deletion removes the device over HTTP, reloads the device list,
 * and then closes this screen.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteDevice;
import com.cydeno.emaitre.HTTP.HTTPGetAllDevices;
import com.cydeno.emaitre.Interface.HTTPDeleteDeviceListener;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.ReceiveDataManager;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.WansViewService;
import com.cydeno.emaitre.Util.NetworkDetector;
import com.cydeno.emaitre.Util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceIPCameraControlActivity extends BaseUI implements View.OnClickListener {
    private static final String TAG = "DeviceIPCameraControlAc";

    /**
     * The name and MAC come from the launch intent; the name, ip, did, username and password are
     * then filled from the database row for that MAC when one exists.
     */
    private String devicemac, devicename, deviceip, devicedid, deviceusername, devicepassword;
    /**
     * These are read from the same row and stay 0 when no row matches; type and project are passed
     * on to the settings and information screens.
     */
    private int devicetype, deviceproject, deviceplace, devicestatus, deviceonline;
    private int deviceversioncode;
    private String devicerouterssid;

    /**
     * Stays null until onServiceConnected runs, so a non-null value means the binding completed.
     */
    private WansViewService wansviewservice;
    private ReceiveDataManager rcvdatamanager;
    private Database mdatabase;
    private SystemManager sysManager;

    private RelativeLayout editbtnlayout;
    private ImageView newlabel;
    private ImageButton backbtn, playerbtn, photoalbumbtn, videoalbumbtn;
    private TextView titletext;
    /**
     * Created each time the edit popup opens and kept so that dialogs and result handlers can
     * close it; code outside showPopUpWindow checks it for null because it may never have been
     * shown.
     */
    private PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters: the MAC from the intent keys the database query, the
        // queried name and version feed the views, and the service callback needs the MAC to start
        // the camera.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_ipcamera_control);

        StatusBarUtil.transparentStatusBar(this);

        getIntentExtra();
        initDatabase();
        initSystemManager();
        initView();
        initWansViewService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds only when onServiceConnected has set the service.
        if (wansviewservice != null)
            unbindService(wansviewserviceconnection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_ipcamera_control_back_btn:
                finish();
                break;

            // The whole edit area is the touch target, so taps beside the icon also open the
            // popup.
            case R.id.device_ipcamera_control_edit_button_layout:
                startPopUpWindow();
                break;

            // The player gets the camera id and credentials loaded from the database, not from the
            // intent, so they are null if no row matched the MAC.
            case R.id.device_ipcamera_control_player_btn:
                Intent player_intent = new Intent();

                player_intent.setClass(DeviceIPCameraControlActivity.this, DeviceIPCameraPlayerNewActivity.class);
                player_intent.putExtra("device_mac", devicemac);
                player_intent.putExtra("ipcamera_player_did", devicedid);
                player_intent.putExtra("ipcamera_player_username", deviceusername);
                player_intent.putExtra("ipcamera_player_password", devicepassword);

                startActivity(player_intent);
                break;

            case R.id.device_ipcamera_control_photo_album_btn:
                Intent intent0 = new Intent(DeviceIPCameraControlActivity.this, DeviceIPCameraImageListActivity.class);
                intent0.putExtra("ipcamera_player_did", devicedid);
                startActivity(intent0);
                break;

            case R.id.device_ipcamera_control_video_album_btn:
                Intent intent1 = new Intent(DeviceIPCameraControlActivity.this, DeviceIPCameraVideoListActivity.class);
                intent1.putExtra("ipcamera_player_did", devicedid);
                intent1.putExtra("device_mac", devicemac);
                startActivity(intent1);
                break;

            default:
                break;
        }
    }

    /**
     * Once bound, gets the service instance through the binder and asks it to start the camera
     * with this screen's MAC; the disconnect callback leaves the stored reference in place.
     */
    private ServiceConnection wansviewserviceconnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WansViewService.WansViewServiceBinder binder = (WansViewService.WansViewServiceBinder) service;

            wansviewservice = binder.getService();

            wansviewservice.startIPCamera(devicemac);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.device_ipcamera_control_back_btn);
        if (backbtn != null)
            backbtn.setOnClickListener(this);

        editbtnlayout = (RelativeLayout) findViewById(R.id.device_ipcamera_control_edit_button_layout);
        if (editbtnlayout != null)
            editbtnlayout.setOnClickListener(this);

        // The new-firmware badge follows checkFirmwareVersion, and refreshFirmwareVersion sets it
        // again when basic settings return.
        newlabel = (ImageView) findViewById(R.id.device_ipcamera_control_edit_new_label);
        if (newlabel != null) {
            if (checkFirmwareVersion())
                newlabel.setVisibility(View.VISIBLE);
            else
                newlabel.setVisibility(View.GONE);
        }

        titletext = (TextView) findViewById(R.id.device_ipcamera_control_title);
        // The name may have been replaced by the database value, and it is shown upper-cased, so
        // "Front door" is displayed as "FRONT DOOR".
        if (titletext != null)
            titletext.setText(devicename.toUpperCase());

        playerbtn = (ImageButton) findViewById(R.id.device_ipcamera_control_player_btn);
        if (playerbtn != null)
            playerbtn.setOnClickListener(this);

        photoalbumbtn = (ImageButton) findViewById(R.id.device_ipcamera_control_photo_album_btn);
        if (photoalbumbtn != null)
            photoalbumbtn.setOnClickListener(this);

        videoalbumbtn = (ImageButton) findViewById(R.id.device_ipcamera_control_video_album_btn);
        if (videoalbumbtn != null)
            videoalbumbtn.setOnClickListener(this);
    }

    /**
     * Only the name and MAC are read here; every other device attribute comes from the database.
     */
    private void getIntentExtra() {
        Intent intent = this.getIntent();

        devicename = intent.getStringExtra("device_name");
        devicemac = intent.getStringExtra("device_mac");
    }

    private void initDatabase() {
        mdatabase = new Database(this);
        getLocalDatabase();
    }

    /**
     * Opens the database, reads the first row of ipcamera_control_device whose mac matches, and
     * closes it again; with no match every field keeps its previous value. The push, rssi and
     * software_version columns are requested but not read.
     */
    private void getLocalDatabase() {
        mdatabase.open();

        String column[] = {"name", "type", "project", "place", "ip", "status", "did", "username", "password", "online", "push", "rssi", "rssid", "software_version", "version_code"};
        Cursor cursor = mdatabase.queryData("ipcamera_control_device", column, "mac", devicemac);
        // moveToFirst is false on an empty result, so a missing device leaves the name from the
        // intent in place.
        if (cursor.moveToFirst()) {
            devicename = cursor.getString(cursor.getColumnIndex("name"));
            devicetype = cursor.getInt(cursor.getColumnIndex("type"));
            deviceproject = cursor.getInt(cursor.getColumnIndex("project"));
            deviceplace = cursor.getInt(cursor.getColumnIndex("place"));
            deviceip = cursor.getString(cursor.getColumnIndex("ip"));
            devicestatus = cursor.getInt(cursor.getColumnIndex("status"));

            devicedid = cursor.getString(cursor.getColumnIndex("did"));
            deviceusername = cursor.getString(cursor.getColumnIndex("username"));
            devicepassword = cursor.getString(cursor.getColumnIndex("password"));

            deviceonline = cursor.getInt(cursor.getColumnIndex("online"));
            devicerouterssid = cursor.getString(cursor.getColumnIndex("rssid"));

            deviceversioncode = cursor.getInt(cursor.getColumnIndex("version_code"));
        }

        mdatabase.close();
    }

    private void initSystemManager() {
        sysManager = new SystemManager(this);
    }

    /**
     * Re-reads only the name column after basic settings return, since that screen may have
     * renamed the device, and then updates the title; if the row is gone the old name remains.
     */
    private void refreshDeviceName() {
        mdatabase.open();

        Cursor cursor = mdatabase.queryData("ipcamera_control_device", "name", "mac", devicemac);
        if (cursor.moveToFirst())
            devicename = cursor.getString(cursor.getColumnIndex("name"));

        mdatabase.close();

        titletext.setText(devicename.toUpperCase());
    }

    private void refreshFirmwareVersion() {
        if (checkFirmwareVersion())
            newlabel.setVisibility(View.VISIBLE);
        else
            newlabel.setVisibility(View.GONE);
    }

    private void initWansViewService() {
        Intent intent = new Intent(this, WansViewService.class);

        // BIND_AUTO_CREATE creates the service if it is not already running; the connection
        // callback then starts the camera.
        bindService(intent, wansviewserviceconnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Inflates a fresh copy of this activity's layout only to have a View to pass as the parent to
     * showAtLocation.
     */
    private void startPopUpWindow() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_device_ipcamera_control, null);

        showPopUpWindow(layout);
    }

    @SuppressLint("ResourceAsColor")
    private void showPopUpWindow(View parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_device_edit_popwindow, null);
        // MATCH_PARENT in both directions and focusable true make the popup cover the screen and
        // take input, so the back key and outside taps reach it rather than the activity.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);

        // Returning false here lets every touch continue to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // Older platform versions need a non-null background before an outside touch or the back
        // key will dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupWindow.setOutsideTouchable(true);

        // The empty area around the menu closes the popup on tap.
        LinearLayout pop_space = (LinearLayout) view.findViewById(R.id.device_edit_pop_space);
        pop_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RelativeLayout pop_basic_setting = (RelativeLayout) view.findViewById(R.id.device_edit_pop_basic_setting);
        pop_basic_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account type 0 may open basic settings. Type 1 only sees a warning dialog that
                // closes both itself and the popup. Any other value does nothing.
                if (sysManager.getSharedAccountType() == 0) {
                    Intent setting_intent = new Intent();

                    setting_intent.setClass(DeviceIPCameraControlActivity.this, DeviceBasicSettingActivity.class);
                    setting_intent.putExtra("device_mac", devicemac);
                    setting_intent.putExtra("device_type", devicetype);
                    setting_intent.putExtra("device_project", deviceproject);

                    // Request code 115 brings control back to onActivityResult, which closes the
                    // popup and reloads the name and firmware badge.
                    startActivityForResult(setting_intent, 115);
                } else if (sysManager.getSharedAccountType() == 1) {
                    CustomDialog memberdialog = new CustomDialog(DeviceIPCameraControlActivity.this);

                    memberdialog.setTitle(R.string.custom_dialog_warn_title_text);
                    memberdialog.setMessage(R.string.device_list_dialog_not_allow_setting_device);

                    memberdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();

                            popupWindow.dismiss();
                        }
                    });

                    memberdialog.setCanceledOnTouchOutside(false);
                    memberdialog.show();
                }
            }
        });

        // The popup has its own new-version badge on the basic settings row, driven by the same
        // check as the main screen's badge.
        RelativeLayout pop_basic_setting_version_new_label = (RelativeLayout) view.findViewById(R.id.device_edit_pop_basic_setting_version_new_text);
        if (pop_basic_setting_version_new_label != null) {
            if (checkFirmwareVersion())
                pop_basic_setting_version_new_label.setVisibility(View.VISIBLE);
            else
                pop_basic_setting_version_new_label.setVisibility(View.GONE);
        }

        // The advanced settings row gets disabled styling and no click listener, so tapping it
        // does nothing.
        RelativeLayout pop_advanced_setting = (RelativeLayout) view.findViewById(R.id.device_edit_pop_advanced_setting);
        pop_advanced_setting.setBackgroundResource(R.drawable.base_normalcy_button_normal_shape);

        TextView pop_advanced_setting_txt = (TextView) view.findViewById(R.id.device_edit_pop_advanced_setting_txt);
        pop_advanced_setting_txt.setTextColor(getResources().getColor(R.color.base_text_disable));

        RelativeLayout pop_device_infomation = (RelativeLayout) view.findViewById(R.id.device_edit_pop_device_information);
        pop_device_infomation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent info_intent = new Intent();

                info_intent.setClass(DeviceIPCameraControlActivity.this, DeviceInformationActivity.class);
                info_intent.putExtra("device_mac", devicemac);
                info_intent.putExtra("device_type", devicetype);
                info_intent.putExtra("device_project", deviceproject);

                // Request code 116 only closes the popup when the information screen returns.
                startActivityForResult(info_intent, 116);
            }
        });

        RelativeLayout pop_delete_device = (RelativeLayout) view.findViewById(R.id.device_edit_pop_delete_device);
        pop_delete_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion follows the same account-type rule as basic settings: type 0 gets the
                // confirmation dialog, type 1 a warning, other values nothing.
                if (sysManager.getSharedAccountType() == 0) {
                    deleteSwitchDevice();
                } else if (sysManager.getSharedAccountType() == 1) {
                    CustomDialog memberdialog = new CustomDialog(DeviceIPCameraControlActivity.this);

                    memberdialog.setTitle(R.string.custom_dialog_warn_title_text);
                    memberdialog.setMessage(R.string.device_list_dialog_not_allow_delete_device);

                    memberdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();

                            popupWindow.dismiss();
                        }
                    });

                    memberdialog.setCanceledOnTouchOutside(false);
                    memberdialog.show();
                }
            }
        });

        // Centered with no offset on the inflated parent; since the window is full-screen, the
        // gravity only decides where any leftover space goes.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a confirmation whose message is the device name placed between two string resources.
     * Confirming starts the HTTP delete with the MAC and leaves the popup open until the
     * device-list reload succeeds. Cancelling closes both the dialog and the popup.
     */
    private void deleteSwitchDevice() {
        final CustomDialog deletedialog = new CustomDialog(this);

        deletedialog.setTitle(R.string.custom_dialog_warn_title_text);
        // For example, with the name "Garage" the message reads the first resource, then "Garage",
        // then the second resource, with no spacing added here.
        deletedialog.setMessage(getResources().getString(R.string.device_list_dialog_delete_device) + devicename + getResources().getString(R.string.device_list_dialog_delete_device_continue));

        deletedialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();

                HTTPDeleteDevice httpdeletedevice = new HTTPDeleteDevice(DeviceIPCameraControlActivity.this, devicemac);
                httpdeletedevice.setHTTPDeleteDeviceListener(deletedevicelistener);
                httpdeletedevice.startHTTPDeleteDevice();
            }
        });

        deletedialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();

                popupWindow.dismiss();
            }
        });

        deletedialog.setCanceledOnTouchOutside(false);
        deletedialog.show();
    }

    /**
     * After a successful delete it reloads all devices, passing the current connection type from
     * NetworkDetector. A failed delete does nothing, so the popup and screen stay open.
     */
    private HTTPDeleteDeviceListener deletedevicelistener = new HTTPDeleteDeviceListener() {
        @Override
        public void onHttpDeleteDeviceFinish() {
            HTTPGetAllDevices httpgetalldevices = new HTTPGetAllDevices(DeviceIPCameraControlActivity.this);
            httpgetalldevices.setHTTPGetAllDevicesListener(getalldevicelistener);
            httpgetalldevices.startHTTPGetAllDevices(NetworkDetector.getConnectedType(DeviceIPCameraControlActivity.this));
        }

        @Override
        public void onHttpDeleteDeviceFailed() {

        }
    };

    /**
     * Both the success and no-device outcomes close the popup and finish the screen, since this
     * device has just been removed. A failed reload leaves the screen as it is.
     */
    private HTTPGetAllDevicesListener getalldevicelistener = new HTTPGetAllDevicesListener() {

        @Override
        public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> devices) {
            if (popupWindow != null)
                popupWindow.dismiss();

            finish();
        }

        @Override
        public void onHttpGetAllDevicesNoDevice() {
            if (popupWindow != null)
                popupWindow.dismiss();

            finish();
        }

        @Override
        public void onHttpGetAllDevicesFailed() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 115) {
            /********** Device Basic Setting **********/
            if (popupWindow != null)
                popupWindow.dismiss();

            refreshDeviceName();
            refreshFirmwareVersion();
        } else if (requestCode == 117) {
            /********** Device Advanced Setting **********/
            if (popupWindow != null)
                popupWindow.dismiss();
        } else if (requestCode == 116) {
            /********** Device Information **********/
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    }

    /**
     * Callers show the new-firmware badges only when this returns true. As written it returns the
     * flag's initial value, false, without reading deviceversioncode or anything else.
     */
    private boolean checkFirmwareVersion() {
        boolean state = false;

        return state;
    }
}
