/*
 * Shows the control screen for one IP camera, picked by the MAC address in the launching intent.
 * onCreate reads the intent, loads that camera's row from the local database into fields, wires
 * the buttons and registers as the Glnk client's device-status listener. The project field then
 * decides which player, photo-list and video-list screens the buttons open. The edit button opens
 * a full-screen popup menu whose rows open settings or information screens for a result, or delete
 * the device through two chained HTTP calls. Returning results and finished deletes dismiss the
 * popup, and a finished delete also finishes this screen.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeno.emaitre.Base.BaseApplication;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPDeleteDevice;
import com.cydeno.emaitre.HTTP.HTTPGetAllDevices;
import com.cydeno.emaitre.Interface.HTTPDeleteDeviceListener;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Interface.OnCancelCustomDialogListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Util.NetworkDetector;
import com.cydeno.emaitre.Util.StatusBarUtil;
import com.cydeno.smarteye_neye.utils.VersionManager;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click handler for its own buttons and as the Glnk device-status listener; all device
 * state sits in the fields below and is filled once in onCreate, in the order that method sets.
 */
public class DeviceIPCameraControlNeyeActivity extends BaseUI implements OnClickListener, OnDeviceStatusChangedListener {
    private static final String TAG = "DeviceIPCameraControlNe"; //DeviceIPCameraControlNeyeActivity
    private Database mdatabase;
    private ImageButton backbtn;
    private ImageButton playerbtn;
    private ImageButton photoalbumbtn;
    private ImageButton videoalbumbtn;
    private RelativeLayout editbtnlayout;
    private ImageView newlabel;
    private TextView titletext;
    /**
     * Stays null until the edit button is first pressed; each press builds a new window and
     * replaces this reference, so the callbacks below check for null before dismissing.
     */
    private PopupWindow popupWindow = null;
    /**
     * Starts as the intent's device_name and is overwritten by the database name when a row for
     * the MAC exists; it is shown upper-cased in the title and inside the delete prompt.
     */
    private String devicename;
    private int devicetype;
    private int devicestatus;
    /**
     * Key for every database lookup here and the value passed to the child screens and to the
     * delete request.
     */
    private String devicemac;
    private int deviceproject; // 1 = IOTCAMERA, 2 = NEYE
    private String deviceip;
    private String devicedid;
    private String deviceusername;
    private String devicepassword;
    private int deviceonline;
    private int deviceplace;
    private int deviceversioncode;
    private SystemManager sysManager;
    private String devicerouterssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ipcamera_control);
        StatusBarUtil.transparentStatusBar(this);
        // On phones without new-camera support the toast shows and onCreate stops, so the layout
        // appears with no fields loaded, no click handlers and no Glnk listener.
        if (!BaseApplication.isSupportNewCamera) {
            Toast.makeText(this, getResources().getString(R.string.device_ipcamera_neye_phone_not_support), Toast.LENGTH_LONG).show();
            return;
        }
        // Order matters: the intent supplies the MAC used as the database key, the database fills
        // devicename and deviceproject, and initView then reads devicename for the title.
        getIntentExtra();
        initDatabase();
        initSystemManager();
        initView();
        initNeye();
    }

    private void initNeye() {
        // Gives VersionManager a context before any onDevFunInfo callback can hand it device data.
        VersionManager.getInstance().setContext(this);
        // Routes the Glnk client's status events to the on* callbacks at the end of this class.
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_ipcamera_control_back_btn:
                finish();
                break;
            case R.id.device_ipcamera_control_edit_button_layout:
                startPopUpWindow();
                break;
            // Player, photo and video buttons each pick the old IOTCAMERA screen for project 1 or
            // the NEYE screen for project 2; any other value leaves the intent without a target
            // class.
            case R.id.device_ipcamera_control_player_btn: {
                Intent controlintent = new Intent();
                // old iotcamera
                if (deviceproject == 1) {
                    controlintent.setClass(DeviceIPCameraControlNeyeActivity.this, DeviceIPCameraPlayerNewActivity.class);
                }
                // neye
                else if (deviceproject == 2) {
                    controlintent.setClass(DeviceIPCameraControlNeyeActivity.this, DeviceIPCameraPlayerNewNeyeActivity.class);
                }
                // The player gets MAC, DID, username and password from the database row; the photo
                // list below gets only the DID and the video list gets DID and MAC.
                controlintent.putExtra("device_mac", devicemac);
                controlintent.putExtra("ipcamera_player_did", devicedid);
                controlintent.putExtra("ipcamera_player_username", deviceusername);
                controlintent.putExtra("ipcamera_player_password", devicepassword);
                DeviceIPCameraControlNeyeActivity.this.startActivity(controlintent);
            }
            break;
            case R.id.device_ipcamera_control_photo_album_btn: {
                Intent photointent = new Intent();
                // old iotcamera
                if (deviceproject == 1) {
                    photointent.setClass(DeviceIPCameraControlNeyeActivity.this, DeviceIPCameraImageListActivity.class);
                }
                // neye
                else if (deviceproject == 2) {
                    photointent.setClass(DeviceIPCameraControlNeyeActivity.this, DeviceIPCameraImageListNeyeActivity.class);
                }
                photointent.putExtra("ipcamera_player_did", devicedid);
                DeviceIPCameraControlNeyeActivity.this.startActivity(photointent);
            }
            break;
            case R.id.device_ipcamera_control_video_album_btn: {
                Intent videointent = new Intent();
                // old iotcamera
                if (deviceproject == 1) {
                    videointent.setClass(DeviceIPCameraControlNeyeActivity.this, DeviceIPCameraVideoListActivity.class);
                }
                // neye
                else if (deviceproject == 2) {
                    videointent.setClass(DeviceIPCameraControlNeyeActivity.this, DeviceIPCameraVideoListNeyeActivity.class);
                }
                videointent.putExtra("ipcamera_player_did", devicedid);
                videointent.putExtra("device_mac", devicemac);
                DeviceIPCameraControlNeyeActivity.this.startActivity(videointent);
            }
            break;
        }
    }

    private void initView() {
        backbtn = (ImageButton) findViewById(R.id.device_ipcamera_control_back_btn);
        // Each view is looked up and wired only if the layout has it, so a layout without one of
        // these IDs does not stop the rest from being set up.
        if (null != backbtn) {
            backbtn.setOnClickListener(this);
        }
        editbtnlayout = (RelativeLayout) findViewById(R.id.device_ipcamera_control_edit_button_layout);
        if (null != editbtnlayout) {
            editbtnlayout.setOnClickListener(this);
        }
        // refresh New Icon label on the edit button
        newlabel = (ImageView) findViewById(R.id.device_ipcamera_control_edit_new_label);
        if (null != newlabel) {
            // check firmware version
            if (checkFirmwareVersion()) {
                newlabel.setVisibility(View.VISIBLE);
            } else {
                newlabel.setVisibility(View.GONE);
            }
        }
        titletext = (TextView) findViewById(R.id.device_ipcamera_control_title);
        if (null != titletext) {
            // Always Set Device's Name to Upper Size
            titletext.setText(devicename.toUpperCase());
        }
        playerbtn = (ImageButton) findViewById(R.id.device_ipcamera_control_player_btn);
        if (null != playerbtn) {
            playerbtn.setOnClickListener(this);
        }
        photoalbumbtn = (ImageButton) findViewById(R.id.device_ipcamera_control_photo_album_btn);
        if (null != photoalbumbtn) {
            photoalbumbtn.setOnClickListener(this);
        }
        videoalbumbtn = (ImageButton) findViewById(R.id.device_ipcamera_control_video_album_btn);
        if (null != videoalbumbtn) {
            videoalbumbtn.setOnClickListener(this);
        }
    }

    private void getIntentExtra() {
        Intent intent = this.getIntent();
        // Extras missing from the intent leave these fields null; devicemac must be set before
        // getLocalDatabase runs because it is the query's match value.
        devicename = intent.getStringExtra("device_name");
        devicemac = intent.getStringExtra("device_mac");
    }

    private void initDatabase() {
        mdatabase = new Database(this);
        getLocalDatabase();
    }

    private void getLocalDatabase() {
        // The database is opened for this one query and closed right after, so every lookup in
        // this class opens and closes it itself.
        mdatabase.open();
        String[] column = new String[]{"name", "type", "project",
                "place", "ip", "status", "did",
                "username", "password", "online",
                "push", "rssi", "rssid", "software_version",
                "version_code"};
        // Selects the listed columns from ipcamera_control_device where mac equals devicemac.
        Cursor cursor = mdatabase.queryData("ipcamera_control_device", column, "mac", devicemac);
        // Only the first matching row is read; with no row every field keeps its default (0 or
        // null) and devicename keeps the intent value.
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
     * Runs after the basic-settings screen returns, since a rename there is stored in the
     * database; only the name column is read again.
     */
    private void refreshDeviceName() {
        mdatabase.open();
        Cursor cursor = mdatabase.queryData("ipcamera_control_device", "name", "mac", devicemac);
        if (cursor.moveToFirst()) {
            devicename = cursor.getString(cursor.getColumnIndex("name"));
        }
        mdatabase.close();
        // Relies on initView having found titletext, as this runs only after a result comes back.
        titletext.setText(devicename.toUpperCase());
    }

    private void refreshFirmwareVersion() {
        // check firmware version
        if (checkFirmwareVersion()) {
            newlabel.setVisibility(View.VISIBLE);
        } else {
            newlabel.setVisibility(View.GONE);
        }
    }

    private void startPopUpWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh copy of the activity layout and hands it to showPopUpWindow as the
        // anchor view for showAtLocation.
        View v = mLayoutInflater.inflate(R.layout.activity_device_ipcamera_control, null);
        showPopUpWindow(v);
    }

    @SuppressLint("ResourceAsColor")
    private void showPopUpWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_device_edit_popwindow, null);
        // The popup fills the screen and is focusable, so it takes key and touch input until
        // dismissed.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's own views instead of being
        // consumed here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // An empty BitmapDrawable is set as background together with outside-touchable so that
        // touches outside the content can dismiss the window.
        Drawable popdrawable = new BitmapDrawable(getResources());
        popupWindow.setBackgroundDrawable(popdrawable);
        popupWindow.setOutsideTouchable(true);
        // 响应空白区域点击
        LinearLayout spacebt = (LinearLayout) contentView.findViewById(R.id.device_edit_pop_space);
        spacebt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RelativeLayout bs = (RelativeLayout) contentView.findViewById(R.id.device_edit_pop_basic_setting);
        bs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared account type 0 opens basic settings for result 115; type 1 shows a
                // warning dialog instead; any other value does nothing.
                if(sysManager.getSharedAccountType() == 0){
                    Intent it = new Intent();
                    it.setClass(DeviceIPCameraControlNeyeActivity.this, DeviceBasicSettingActivity.class);
                    it.putExtra("device_mac", devicemac);
                    it.putExtra("device_type", devicetype);
                    it.putExtra("device_project", deviceproject);
                    it.putExtra("ipcamera_player_did", devicedid);
                    startActivityForResult(it, 115);
                }
                else if(sysManager.getSharedAccountType() == 1){
                    final CustomDialog dialog = new CustomDialog(DeviceIPCameraControlNeyeActivity.this);
                    dialog.setTitle(R.string.custom_dialog_warn_title_text);
                    dialog.setMessage(R.string.device_list_dialog_not_allow_setting_device);
                    // Closing the warning also closes the popup menu, leaving the control screen
                    // as it was.
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                            popupWindow.dismiss(); // *** dismiss pop menu ***
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
        // Uses the same firmware check as the edit button, so this marker is hidden too.
        RelativeLayout newicon = (RelativeLayout) contentView.findViewById(R.id.device_edit_pop_basic_setting_version_new_text);
        if (null != newicon) {
            // check firmware version
            if (checkFirmwareVersion()) {
                newicon.setVisibility(View.VISIBLE);
            } else {
                newicon.setVisibility(View.GONE);
            }
        }
        RelativeLayout as = (RelativeLayout) contentView.findViewById(R.id.device_edit_pop_advanced_setting);
        // The advanced-setting row gets a plain background and disabled text colour and no click
        // listener, so tapping it does nothing.
        as.setBackgroundResource(R.drawable.base_normalcy_button_normal_shape);
        TextView astext = (TextView) contentView.findViewById(R.id.device_edit_pop_advanced_setting_txt);
        astext.setTextColor(getResources().getColor(R.color.base_text_disable));
        RelativeLayout di = (RelativeLayout) contentView.findViewById(R.id.device_edit_pop_device_information);
        di.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceIPCameraControlNeyeActivity.this, DeviceInformationActivity.class);
                intent.putExtra("device_mac", devicemac);
                intent.putExtra("device_type", devicetype);
                intent.putExtra("device_project", deviceproject);
                // Request code 116 lets onActivityResult close the popup when the information
                // screen returns.
                startActivityForResult(intent, 116);
            }
        });
        RelativeLayout de = (RelativeLayout) contentView.findViewById(R.id.device_edit_pop_delete_device);
        de.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same account rule as basic settings: type 0 asks for delete confirmation, type 1
                // shows a not-allowed warning, other values do nothing.
                if(sysManager.getSharedAccountType() == 0){
                    deleteSwitchDevice();
                }
                else if(sysManager.getSharedAccountType() == 1){
                    final CustomDialog dialog = new CustomDialog(DeviceIPCameraControlNeyeActivity.this);
                    dialog.setTitle(R.string.custom_dialog_warn_title_text);
                    dialog.setMessage(R.string.device_list_dialog_not_allow_delete_device);
                    dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                            popupWindow.dismiss(); // *** dismiss pop menu ***
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
        // 显示悬浮窗
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void deleteSwitchDevice() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(R.string.custom_dialog_warn_title_text);
        // The prompt is built from two string resources with the device name between them.
        dialog.setMessage(getResources().getString(R.string.device_list_dialog_delete_device) + devicename + getResources().getString(R.string.device_list_dialog_delete_device_continue));
        dialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                // Delete Devices
                HTTPDeleteDevice deletedevice = new HTTPDeleteDevice(DeviceIPCameraControlNeyeActivity.this, devicemac);
                deletedevice.setHTTPDeleteDeviceListener(deletedevicelistener);
                deletedevice.startHTTPDeleteDevice();
            }
        });
        dialog.setOnCancelButtonListener(R.string.custom_dialog_cancel_btn_text, new OnCancelCustomDialogListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                // Cancelling closes both the dialog and the popup menu.
                popupWindow.dismiss();// *** dismiss pop menu ***
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * First step of the delete chain: when the delete finishes, the full device list is fetched
     * again with the current network connection type, and that result decides when this screen
     * closes.
     */
    private HTTPDeleteDeviceListener deletedevicelistener = new HTTPDeleteDeviceListener() {
        @Override
        public void onHttpDeleteDeviceFinish() {
            // Use Get All Device's API to Refresh the Whole List
            HTTPGetAllDevices gethttpalldevices = new HTTPGetAllDevices(DeviceIPCameraControlNeyeActivity.this);
            gethttpalldevices.setHTTPGetAllDevicesListener(getalldevicelistener);
            gethttpalldevices.startHTTPGetAllDevices(NetworkDetector.getConnectedType(DeviceIPCameraControlNeyeActivity.this));
        }

        @Override
        public void onHttpDeleteDeviceFailed() {

        }
    };

    private HTTPGetAllDevicesListener getalldevicelistener = new HTTPGetAllDevicesListener() {
        @Override
        public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> hashMapArrayList) {
            // A refreshed list, or a list with no devices left, both mean the deleted camera no
            // longer needs this screen, so the popup is closed and the activity finishes.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            DeviceIPCameraControlNeyeActivity.this.finish();
        }

        @Override
        public void onHttpGetAllDevicesFailed() {

        }

        @Override
        public void onHttpGetAllDevicesNoDevice() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            DeviceIPCameraControlNeyeActivity.this.finish();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Basic Setting Activity
        if (requestCode == 115) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // refresh device name
            refreshDeviceName();
            // refresh firmware version
            refreshFirmwareVersion();
        }
        else if (requestCode == 117) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
        // Device Information Activity
        else if (requestCode == 116) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }


    @Override
    public void onChanged(String s, int i) {
        // Most Glnk callbacks below only write their arguments to the log through MainDefine.LOGE
        // and change no state.
        MainDefine.LOGE(TAG, "onChanged: gid:"+s+" ,status:"+i);
    }

    @Override
    public void onPushSvrInfo(String s, String s1, int i) {
        MainDefine.LOGE(TAG, "onPushSvrInfo gid,sPushIp,nPushPort:"+s+","+s1+","+i);
    }

    @Override
    public void onDevFunInfo(String gid, String devFunInfo) {
        MainDefine.LOGE(TAG, "onDevFunInfo gid,sDevFunInfo:"+gid+",sDevFunInfo,"+devFunInfo);
        // The one callback that stores data: the device's function info is handed to
        // VersionManager under its gid.
        VersionManager.getInstance().addDevFun(gid, devFunInfo);
    }

    @Override
    public void onDevNewLbs(String arg0, int arg1) {
        MainDefine.LOGE(TAG, "onDevNewLbs arg0,arg1:"+arg0+","+arg1);
    }

    @Override
    public void onDevStVersion(String s, int i) {
        MainDefine.LOGE(TAG, "onDevStVersion s,i:"+s+","+i);
    }

    @Override
    public void onStAuthResult(String s) {
        MainDefine.LOGE(TAG, "onStAuthResult:"+s);
    }

    @Override
    public void onStDevList(String sGid, String sVas) {
        MainDefine.LOGE(TAG, "onStDevList sGid,sVas:"+sGid+","+sVas);
    }

    @Override
    public void onDevVersion(String s, String s1) {
        MainDefine.LOGE(TAG, "onDevVersion s,s1: "+s+","+s1);
    }

    @Override
    public void onDevLbsSvrTimeStamp(String s, int i) {
        MainDefine.LOGE(TAG, "onDevLbsSvrTimeStamp s,i: "+s+","+i);
    }

    @Override
    public void onDevDoorDellWebDomain(String s, String s1, int i) {
        MainDefine.LOGE(TAG, "onDevDoorDellWebDomain s,s1,i: "+s+","+s1+","+i);
    }

    // no firmware update check is performed; the "new" label is never shown
    private boolean checkFirmwareVersion() {
        // Because of this constant, initView, refreshFirmwareVersion and the popup all set their
        // new-firmware markers to GONE.
        return false;
    }
}
