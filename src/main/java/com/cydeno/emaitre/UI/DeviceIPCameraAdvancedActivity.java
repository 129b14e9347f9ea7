/*
 * Lets the user view and edit a camera's login username and password and its SD card recording
 * settings. At creation it reads the device MAC from the launching intent, loads the stored row
 * for that MAC from the local database into fields, fills the views, then binds the camera
 * service. Once the service is bound, it is asked to start the camera and to fetch user info and
 * SD card parameters. The listener callbacks copy the parsed responses into the same fields and
 * refresh the views. Saving sends the username and password over HTTP and, when a card is reported
 * inserted, pushes recording settings through the service.
 */
package com.cydeno.emaitre.UI;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.p2p.MSG_GET_SDCARD_REC_PARAM_RESP;
import com.p2p.MSG_GET_USER_INFO_RESP;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Custom.CustomDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.HTTP.HTTPUpdateDeviceData;
import com.cydeno.emaitre.Interface.HTTPUpdateDeviceDataListener;
import com.cydeno.emaitre.Interface.OnOKCustomDialogListener;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.WansViewService;
import com.cydeno.emaitre.Util.StatusBarUtil;

/**
 * *********************************************************************
 * 摄像头高级设置操作类
 * ***********************************************************************
 */
public class DeviceIPCameraAdvancedActivity extends BaseUI implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{

    /**
     * Compared against the status number parsed from the camera's SD card response; any other
     * value leaves the status text and the enabled state of the recording controls as they were.
     */
    private static final int SD_CARD_UNINSERTED = 0; // 摄像头SDcard状态：无SD卡
    private static final int SD_CARD_INSERTED = 1; // 摄像头SDcard状态：已插入SD卡

    /**
     * sdcardrecord holds one of these; it is set from the camera response and from the check box,
     * and passed back to the service on save.
     */
    private static final int SD_CARD_RECORD_DISABLED = 0; // 摄像头SDcard录像：关闭
    private static final int SD_CARD_RECORD_ENABLED = 1; // 摄像头SDcard录像：开启

    private Database mdatabase; // 本地数据库

    private ImageButton backbtn; // 返回按钮
    private Button savebtn; // 保存按钮

    private EditText usernameedit; // 用户名编辑框
    private EditText passwordedit; // 密码编辑框

    private TextView sdcardstatustxt; // 摄像头SDcard状态文本
    private EditText recordtimeedit; // 摄像头SDcard录像时长编辑框
    private CheckBox sdcardrecordbox; // 摄像头SDcard录像开关

    /**
     * Filled from the first database row matching the MAC; if no row matches, these keep their
     * defaults of null or 0.
     */
    private String devicename; // 设备名称
    private String devicemac; // 设备MAC
    private int devicetype; // 设备类型
    private int deviceproject; // 设备项目
    private String deviceip; // 设备IP
    private String devicedid; // 设备DID
    private int deviceonline; // 设备是否在线
    /**
     * Shown in the edit boxes, overwritten by the camera's user info response, and replaced with
     * the edit box text on save.
     */
    private String ipcusername; // 摄像头用户名
    private String ipcpassword; // 摄像头密码
    /**
     * These defaults are what the views show until the camera answers, so the card reads as not
     * inserted and its controls start disabled.
     */
    private int sdcardstatus = SD_CARD_UNINSERTED; // 摄像头SDcard状态
    private int recordtime = 0; // 摄像头SDcard录像时长
    private int sdcardrecord = SD_CARD_RECORD_DISABLED; // 摄像头SDcard录像状态

    /**
     * Null until onServiceConnected runs, which is why onClick and onDestroy check it before use.
     */
    private WansViewService wansviewservice; // WansView服务

    /**
     * Created and shown when the service connects; only the SD card parameter response dismisses
     * it.
     */
    private CustomDialog waitingdialog; // 自定义等待对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_device_ipcamera_advanced);
        StatusBarUtil.transparentStatusBar(this); // 状态栏

        // Order matters: the database query needs devicemac, initView fills the boxes from the
        // loaded credentials, and the service callbacks write to views that initView must already
        // have found.
        getIntentExtra(); // 获取设备MAC和类型等信息
        initDatabase(); // 初始化数据库并获取本地数据库数据
        initView(); // 初始化界面
        initWansViewService(); // 初始化WansView服务

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The service reference is set only in onServiceConnected, so unbinding happens only after
        // a connection has been delivered.
        if(wansviewservice != null) { // 解除WansView服务绑定
            unbindService(wansviewserviceconnection);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 返回按钮
            case R.id.device_ipcamera_advanced_back_btn:
                this.finish();
                break;

            // 保存按钮
            case R.id.device_ipcamera_advanced_save_btn:
                // The credential step and the SD card step are independent, so a failed credential
                // check still lets recording settings be sent. Because && short-circuits, when
                // both boxes are empty only the username warning appears.
                if(checkDeviceUserName() && checkDevicePassword()) { // 检查用户名和密码
                    startUpdateIPCameraData(); // 开始更新摄像头用户名和密码
                }
                // Recording settings go out only when the last camera response reported a card and
                // the duration text is non-empty and non-zero; for example, a text of 30 is parsed
                // to 30 and sent with the current sdcardrecord value.
                if(sdcardstatus == SD_CARD_INSERTED && checkRecordTime()) { // 检查录像时长
                    if (wansviewservice != null) { // 更新SDcard参数
                        wansviewservice.setSDcardInfo(sdcardrecord, Integer.valueOf(recordtimeedit.getText().
                                        toString()),
                                sdcardrecord);
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            // 录像开关
            case R.id.device_ipcamera_advanced_recording_check_box:
                // Keeps sdcardrecord in step with the box; a setChecked call from
                // refreshIPCameraSDCard that changes the box also lands here and stores the same
                // value it came from.
                if(isChecked) {
                    sdcardrecord = SD_CARD_RECORD_ENABLED;
                }
                else {
                    sdcardrecord = SD_CARD_RECORD_DISABLED;
                }
                break;

            default:
                break;

        }

    }

    // 初始化界面
    private void initView() {

        backbtn = (ImageButton)findViewById(R.id.device_ipcamera_advanced_back_btn); // 返回按钮初始化
        // Each view is null-checked here, but the refresh methods use the same views without
        // checks and rely on these lookups having succeeded.
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }
        savebtn = (Button)findViewById(R.id.device_ipcamera_advanced_save_btn); // 保存按钮初始化
        if(savebtn != null) {
            savebtn.setOnClickListener(this);
        }

        usernameedit = (EditText)findViewById(R.id.device_ipcamera_advanced_username_edit);
        if(usernameedit != null) {
            usernameedit.setText(ipcusername);
        }
        passwordedit = (EditText)findViewById(R.id.device_ipcamera_advanced_password_edit);
        if(passwordedit != null) {
            passwordedit.setText(ipcpassword);
        }

        sdcardstatustxt = (TextView)findViewById(R.id.device_ipcamera_advanced_sdcard_status);
        recordtimeedit = (EditText)findViewById(R.id.device_ipcamera_advanced_record_time_edit);
        sdcardrecordbox = (CheckBox)findViewById(R.id.device_ipcamera_advanced_recording_check_box);
        if(sdcardrecordbox != null) {
            sdcardrecordbox.setOnCheckedChangeListener(this);
        }

        // Runs with the database credentials and the default SD card fields, before any camera
        // response.
        refreshIPCameraSettings();

    }

    // 获取Intent携带数据
    private void getIntentExtra() {

        Intent intent = getIntent();
        devicemac = intent.getStringExtra("device_mac"); // 设备MAC
        // A missing type falls back to 0x08; getLocalDatabase overwrites it when a row for this
        // MAC exists.
        devicetype = intent.getIntExtra("device_type",0x08); // 设备类型

    }

    // 初始化数据库及数据
    private void initDatabase() {

        mdatabase = new Database(this);
        getLocalDatabase(); // 获取本地数据库数据

    }

    // 获取本地数据库数据
    private void getLocalDatabase() {

        String[] column = new String[] {"name","type","project","place","ip","did","username","password","online"};
        mdatabase.open();
        // Queries the ipcamera_control_device table by the mac column using the MAC from the
        // intent.
        Cursor cursor = mdatabase.queryData("ipcamera_control_device",column,"mac",devicemac);
        if (cursor != null) {
            // Only the first row is read; with no row, every field stays unset.
            if (cursor.moveToFirst()) {
                devicename = cursor.getString(cursor.getColumnIndex("name"));
                devicetype = cursor.getInt(cursor.getColumnIndex("type"));
                deviceproject = cursor.getInt(cursor.getColumnIndex("project"));
                deviceip = cursor.getString(cursor.getColumnIndex("ip"));
                deviceonline = cursor.getInt(cursor.getColumnIndex("online"));
                devicedid = cursor.getString(cursor.getColumnIndex("did"));
                ipcusername = cursor.getString(cursor.getColumnIndex("username"));
                ipcpassword = cursor.getString(cursor.getColumnIndex("password"));
            }
        }
        // Closed right after reading, so the database is held open only for this lookup.
        mdatabase.close();

    }

    // 初始化WansView服务
    private void initWansViewService() {

        Intent wansviewserviceintent = new Intent(DeviceIPCameraAdvancedActivity.this,
                WansViewService.class);
        // BIND_AUTO_CREATE creates the service if needed; the result arrives later through
        // onServiceConnected.
        bindService(wansviewserviceintent,wansviewserviceconnection,Context.BIND_AUTO_CREATE);

    }

    // WansView服务连接对象
    private ServiceConnection wansviewserviceconnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            WansViewService.WansViewServiceBinder wansviewservicebinder =
                    (WansViewService.WansViewServiceBinder)service;
            wansviewservice = wansviewservicebinder.getService();

            // Blocks the screen while camera data loads; touching outside cannot close it, and it
            // stays up until the SD card response arrives.
            waitingdialog = new CustomDialog(DeviceIPCameraAdvancedActivity.this);
            waitingdialog.setWaitProgressBar();
            waitingdialog.setMessage(R.string.device_ipcamera_control_dialog_wait_for_camera_information);
            waitingdialog.setCanceledOnTouchOutside(false);
            waitingdialog.show();

            // Set before startIPCamera so that callbacks raised from then on reach this activity.
            wansviewservice.setIPCameraListener(ipcameralistener); // 设置摄像头控制监听
            wansviewservice.startIPCamera(devicemac);
            // If the camera is already connected, the requests are sent here directly; otherwise
            // they wait for onConnectStatus.
            if(wansviewservice.getConnectedStatus()) {
                wansviewservice.getUserInfo();
                wansviewservice.getSDCardInfo();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    // 摄像头控制监听
    private WansViewService.OnIPCameraListener ipcameralistener = new WansViewService.OnIPCameraListener() {

        @Override
        public void onConnectStatus(int status) {

            // Both requests are sent for any status value, since the status is not checked.
            wansviewservice.getUserInfo();
            wansviewservice.getSDCardInfo();

        }

        @Override
        public void onGetUserInfoResp(byte[] msg) { // 获取用户信息响应

            // The raw response bytes are parsed into admin name and password, which replace the
            // values loaded from the database.
            MSG_GET_USER_INFO_RESP getuserinforesp = new MSG_GET_USER_INFO_RESP(msg); // 实例化用户信息变量
            ipcusername = getuserinforesp.getchAdmin(); // 获取用户信息
            ipcpassword = getuserinforesp.getchAdminPwd();
            refreshIPCameraUser(); // 刷新摄像头用户信息

        }

        @Override
        public void onGetSDCardRecParamResp(byte[] msg) { // 获取SDcard录像参数响应

            MSG_GET_SDCARD_REC_PARAM_RESP getSDcardrecparamresp = new MSG_GET_SDCARD_REC_PARAM_RESP(msg);
            // The three SD card fields are replaced together and then redrawn, which enables or
            // disables the controls by card status.
            sdcardstatus = getSDcardrecparamresp.getnSDCardStatus();
            recordtime = getSDcardrecparamresp.getbRecordTime();
            sdcardrecord = getSDcardrecparamresp.getbRecordCoverInSDCard();
            refreshIPCameraSDCard();

            // Ends the loading wait started in onServiceConnected; a user info response alone does
            // not close it.
            waitingdialog.dismiss();

        }

        @Override
        public void onGetCameraParamResp(byte[] msg) {

        }

        @Override
        public void onPTZControlResp(byte[] msg) {

        }

    };

    // 刷新摄像头设置
    private void refreshIPCameraSettings() {

        refreshIPCameraUser(); // 刷新摄像头用户
        refreshIPCameraSDCard(); // 刷新摄像头SDcard

    }

    // 刷新摄像头用户
    private void refreshIPCameraUser() {

        // Writes whatever the fields hold, including null when neither the database nor the camera
        // supplied credentials.
        usernameedit.setText(ipcusername); // 设置用户名等信息
        passwordedit.setText(ipcpassword);

    }

    // 刷新摄像头SDcard
    private void refreshIPCameraSDCard() {

        if(sdcardstatus == SD_CARD_UNINSERTED) {
            sdcardstatustxt.setText(getResources().getText(R.string.device_ipcamera_advanced_sdcard_no_insert_txt));
            // Without a card, both the duration box and the recording switch are disabled so they
            // cannot be edited.
            recordtimeedit.setEnabled(false);
            sdcardrecordbox.setEnabled(false);
        }
        else if(sdcardstatus == SD_CARD_INSERTED) {
            sdcardstatustxt.setText(getResources().getText(R.string.device_ipcamera_advanced_sdcard_insert_txt));
            recordtimeedit.setEnabled(true);
            sdcardrecordbox.setEnabled(true);
        }

        // The duration is shown even when no card is inserted, for example 0 before any response
        // arrives.
        recordtimeedit.setText(String.valueOf(recordtime));

        // Values other than disabled or enabled leave the box as it was.
        if(sdcardrecord == SD_CARD_RECORD_DISABLED) {
            sdcardrecordbox.setChecked(false);
        }
        else if(sdcardrecord == SD_CARD_RECORD_ENABLED) {
            sdcardrecordbox.setChecked(true);
        }

    }

    // 检查设备用户名
    private boolean checkDeviceUserName() {

        boolean ckeckusername = true;

        // A new dialog is built on every call, but it is shown only when the check fails.
        final CustomDialog checkdialog = new CustomDialog(this);
        checkdialog.setTitle(R.string.custom_dialog_warn_title_text);

        // Only an empty string fails; whitespace-only text passes.
        if(usernameedit.getText().toString().equals("")) {
            checkdialog.setMessage(R.string.device_ipcamera_control_dialog_device_username_is_empty);
            ckeckusername = false;
        }

        if(!ckeckusername) {
            checkdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }
            });
            checkdialog.setCanceledOnTouchOutside(false);
            checkdialog.show();
        }

        return ckeckusername;
    }

    // 检查设备密码
    private boolean checkDevicePassword() {

        boolean ckecktpassword = true;

        final CustomDialog checkdialog = new CustomDialog(this);
        checkdialog.setTitle(R.string.custom_dialog_warn_title_text);

        // Same rule as the username check: only empty text fails.
        if(passwordedit.getText().toString().equals("")) {
            checkdialog.setMessage(R.string.device_ipcamera_control_dialog_device_password_is_empty);
            ckecktpassword = false;
        }

        if(!ckecktpassword) {
            checkdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }
            });
            checkdialog.setCanceledOnTouchOutside(false);
            checkdialog.show();
        }

        return ckecktpassword;
    }

    // 检查录像时长
    private boolean checkRecordTime() {

        boolean checkrecordtime = true;

        // Unlike the credential checks, this dialog gets no title.
        final CustomDialog checkdialog = new CustomDialog(this);

        if(recordtimeedit.getText().toString().equals("")) {
            checkdialog.setMessage(R.string.device_ipcamera_control_dialog_device_record_time_is_empty);
            checkrecordtime = false;
        }
        else if(Integer.valueOf(recordtimeedit.getText().toString()) == 0) {
            checkdialog.setMessage(R.string.device_ipcamera_control_dialog_device_record_time_is_zero);
            checkrecordtime = false;
        }

        if(!checkrecordtime) {
            checkdialog.setOnOKButtonListener(R.string.custom_dialog_ok_btn_text, new OnOKCustomDialogListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }
            });
            checkdialog.setCanceledOnTouchOutside(false);
            checkdialog.show();
        }

        return checkrecordtime;
    }

    // 开始更新摄像头数据
    private void startUpdateIPCameraData() {

        // 获取摄像头用户名密码
        ipcusername = usernameedit.getText().toString();
        // The boxes are copied into the fields first, so the values sent to the server match what
        // the user sees.
        ipcpassword = passwordedit.getText().toString();

        // 开始提交数据到服务器
        HTTPUpdateDeviceData httpupdatedevicedata = new HTTPUpdateDeviceData(this);
        httpupdatedevicedata.setHTTPUpdateDeviceDataListener(updateipcameradatalistener);
        // The outcome comes back through updateipcameradatalistener.
        httpupdatedevicedata.startHTTPUpdateIPCameraSettings(devicemac, ipcusername, ipcpassword);

    }

    // 更新摄像头数据监听器
    private HTTPUpdateDeviceDataListener updateipcameradatalistener = new HTTPUpdateDeviceDataListener() {

        @Override
        public void onHttpUpdateDeviceDataSuccess() { // 成功更新数据

            // The screen closes only after the server accepts the change.
            finish();

        }

        // On failure nothing happens, and the user stays on the page with the edited values.
        @Override
        public void onHttpUpdateDeviceDataFailed() { // 失败更新数据

        }

    };

}
