/*
 * Plays one IP camera's live video in a full-screen view and overlays a popup of camera controls
 * that each tap on the video shows or hides. onCreate reads the device extras from the intent,
 * finds the player view and binds to the service that owns the camera connection. The bind
 * callback hands the listener and the view to the service, starts playback and asks for camera and
 * SD card parameters. Camera parameter replies set the flip flags, which the flip buttons later
 * combine into one flip code. The toggle flags live on the activity, so a newly built popup can
 * show which controls are already on.
 */
package com.cydeno.emaitre.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.p2p.MSG_GET_CAMERA_PARAM_RESP;
import com.p2p.MSG_GET_SDCARD_REC_PARAM_RESP;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.WansViewService;
import com.cydeno.smarteye.WansView.TouchedView;

/**
 * The popup view is inflated again on every show, so the button fields below are reassigned each
 * time, while the boolean flags keep their values across shows.
 */
public class DeviceIPCameraPlayerNewActivity extends BaseUI implements View.OnClickListener{

    /**
     * This stays null until onServiceConnected runs, which is why every handler checks it, and
     * usually the connection status, before calling the service.
     */
    private WansViewService wansviewservice;

    /* 显示播放界面 */
    private TouchedView playerview;

    /**
     * This is the key passed to startIPCamera and stopIPCPlayer to pick the player. It is null if
     * the starting intent lacked the extra.
     */
    private String devicemac;

    private String devicedid;

    private String deviceusername;

    private String devicepassword;

    /* 是否显示按钮 */
    private boolean isshowpopwindow = false;

    /**
     * hidePopupWindow dismisses only the instance held here, and each show replaces it with a new
     * one.
     */
    private PopupWindow popupTopWindow = null;

    private PopupWindow popupBottomWindow = null;

    /* 当前播放状态 */
    private boolean isplaying = false;

    /* 按钮页面 */
    /*上下翻转*/
    private ImageButton verticalreversalbtn;

    /*左右翻转*/
    private ImageButton horizontalreversalbtn;

    /* 上下巡航 */
    private ImageButton verticalcruisebtn;

    /* 左右巡航 */
    private ImageButton horizontalcruisebtn;

    /* 音频 */
    private ImageButton audiobtn;

    /* 对讲 */
    private ImageButton talkbtn;

    /* 拍照 */
    private ImageButton snapbtn;

    /* 录像 */
    private ImageButton videobtn;

    /* 是否上下翻转 */
    private boolean isvreversal = false;

    /* 是否左右翻转 */
    private boolean ishreversal = false;

    /* 是否上下巡航 */
    private boolean iscruisevmoving = false;

    /* 是否左右巡航 */
    private boolean iscruisehmoving = false;

    /* 是否打开音频 */
    private boolean isaudio = false;

    /* 是否开启对讲 */
    private boolean istalk = false;

    /* 是否录像 */
    private boolean isrecord = false;

    /*-------------------*/

    private int cpResolution = 0; //分辨率

    /**
     * onGetCameraParamResp overwrites these fields on every camera parameter response.
     */
    private int cpMode = 0; //电源模式

    private int cpBright = 0; //亮度

    private int cpContrast = 0; //对比度

    private int cpSaturation = 0; //饱和度

    /**
     * checkFlipData maps this value onto isvreversal and ishreversal. Any value outside 0 to 3
     * leaves both flags as they were.
     */
    private int cpFlip = 0; // 1: 上下翻转 2:左右翻转 3:上下左右翻转

    /**
     * Only the first element of the response's IR LED array is kept.
     */
    private int cpIRLed = 0; //红外灯

    private int cpOSD = 0; //时间戳叠加

    /**
     * 结束当前界面
     * */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go straight to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            // If back is pressed before the bind callback has run, no service reference exists yet
            // and stopping is skipped.
            if (null != wansviewservice) {
                wansviewservice.stopIPCPlayer(devicemac);
            }

            // Returning the superclass result keeps the default back behaviour after the player is
            // stopped.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ipcamera_player_new);

        /* Hide status bar */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Extras must be read before binding, because onServiceConnected passes devicemac to the
        // service.
        getIntentExtra();

        // The view must be found before binding as well, since onServiceConnected hands playerview
        // to startIPCamera.
        initView();

        // Binding is asynchronous. The service reference only arrives later, in
        // wansviewserviceconnection.
        initWansViewService();
    }

    /**
     * 初始化显示窗口
     * */
    private void initView () {
        // The cast requires the layout's view with this id to be a TouchedView. The null check
        // covers a layout without the id.
        playerview = (TouchedView)findViewById(R.id.device_ipcamera_player_new_view);
        if (null != playerview) {
            // Taps on the video go to this activity's onClick, which toggles the control popup.
            playerview.setOnClickListener(DeviceIPCameraPlayerNewActivity.this);
        }
    }

    /**
     * 获取intent 携带的数据
     * */
    private void getIntentExtra () {
        Intent intent = getIntent();

        // Each of these four strings is null if the intent did not carry that key.
        devicemac = intent.getStringExtra("device_mac");
        devicedid = intent.getStringExtra("ipcamera_player_did");
        deviceusername = intent.getStringExtra("ipcamera_player_username");
        devicepassword = intent.getStringExtra("ipcamera_player_password");

    }

    /**
     * 连接服务获取连接通道
     * */
    private void initWansViewService() {
        Intent intent = new Intent(DeviceIPCameraPlayerNewActivity.this,WansViewService.class);
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while bound.
        // onDestroy releases this binding.
        bindService(intent,wansviewserviceconnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取服务的连接通道
     * */
    private ServiceConnection wansviewserviceconnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the service returning its WansViewServiceBinder from onBind.
            WansViewService.WansViewServiceBinder binder = (WansViewService.WansViewServiceBinder) service;
            wansviewservice = binder.getService();
            // The listener is registered before playback starts, so any response the service
            // reports from here on reaches ipcameralistener.
            wansviewservice.setIPCameraListener(ipcameralistener);

            /*从连接处获取到连接通道之后开始渲染画面*/
            wansviewservice.startIPCamera(devicemac,playerview);

            /* 获取当前设置好的 */
            if (wansviewservice.getConnectedStatus()) {
                // If the connection is already up, parameters are requested at once. Otherwise
                // onConnectStatus asks for them when the service reports a status.
                wansviewservice.getCameraParam();
                wansviewservice.getSDCardInfo();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    /**
     * 向服务设置监听，用于更新UI
     * */
    private WansViewService.OnIPCameraListener ipcameralistener = new WansViewService.OnIPCameraListener() {
        // Both requests go out on every status report, whatever the status value. Their answers
        // come back in onGetCameraParamResp and onGetSDCardRecParamResp.
        @Override
        public void onConnectStatus(int status) {
        /* 获取当前设置好的 */
            wansviewservice.getCameraParam();
            wansviewservice.getSDCardInfo();
        }

        @Override
        public void onGetUserInfoResp(byte[] bytes) {

        }

        @Override
        public void onPTZControlResp(byte[] bytes) {

        }

        @Override
        public void onGetCameraParamResp(byte[] bytes) {

            // The response class decodes the raw bytes, and the getters below return its parsed
            // fields.
            MSG_GET_CAMERA_PARAM_RESP msg_get_camera_param_resp = new MSG_GET_CAMERA_PARAM_RESP(bytes);

            cpResolution = msg_get_camera_param_resp.getnResolution();
            cpBright = msg_get_camera_param_resp.getnBright();
            cpContrast = msg_get_camera_param_resp.getnContrast();
            cpSaturation = msg_get_camera_param_resp.getnSaturation();
            cpMode = msg_get_camera_param_resp.getnMode();
            cpFlip = msg_get_camera_param_resp.getnFlip();
            cpIRLed = msg_get_camera_param_resp.getnIRLed()[0];
            cpOSD = msg_get_camera_param_resp.getbOSD();

            // Only the flags change here. Flip buttons already on screen keep their images until
            // the popup is shown again, when the flags pick the pressed image.
            checkFlipData(cpFlip);

        }

        @Override
        public void onGetSDCardRecParamResp(byte[] bytes) {

            // A status of exactly 1 is the only case acted on. Any other status leaves the
            // recording settings unchanged.
            MSG_GET_SDCARD_REC_PARAM_RESP msg_get_sdcard_rec_param_resp = new MSG_GET_SDCARD_REC_PARAM_RESP(bytes);

            if (msg_get_sdcard_rec_param_resp.getnSDCardStatus() == 1) {
                /* 存在SDcard，设置录像参数 */
                wansviewservice.setSDcardInfo(1, 15, 1);
            }

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player for devicemac is stopped first, then the binding made in initWansViewService
        // is released.
        if (null != wansviewservice) {
            wansviewservice.stopIPCPlayer(devicemac);
            unbindService(wansviewserviceconnection);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the player view is registered with this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.device_ipcamera_player_new_view:
                MainDefine.DEBUG_PRINTLN("->In m_arrViewLive click");

                if (null != wansviewservice) {
                    // isplaying is refreshed on each tap so the flip and cruise buttons in the
                    // popup about to be shown see the service's current state. Without a service
                    // it keeps its previous value, false at start.
                    isplaying = wansviewservice.getPlayingStatus();

                }

                // The popup's touch interceptor clears this flag on any touch it sees. So after
                // the focusable popup is touched or dismissed, the next tap on the video shows a
                // fresh popup instead of trying to hide it.
                if (isshowpopwindow) {
                    /* Hide pop window */
                    isshowpopwindow = false;
                    hidePopupWindow();
                } else {
                    /* Show pop window */
                    isshowpopwindow = true;
                    startPopUpWindow();
                }

                break;
        }
    }

    /* 弹出窗口 */
    private void startPopUpWindow() {
        // topview is used only as the parent argument of showAtLocation.
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);

        /* Start top window */
        View topview = inflater.inflate(R.layout.activity_device_ipcamera_player, null);
        showTopPopUpWindow(topview);

    }

    /* 结束窗口 */
    private void hidePopupWindow() {
        // This does nothing before the first popup has been created.
        if (popupTopWindow != null) {
            popupTopWindow.dismiss();
        }
    }

    /* 显示上面按钮页面 */
    @SuppressLint("ResourceAsColor")
    private void showTopPopUpWindow(View parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_ipcamera_top_popwindow, null);

        // PopupWindow sizes are in pixels, so the bar is full width and 132 pixels high. The final
        // true makes the popup focusable.
        popupTopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, 132, true);
        popupTopWindow.setTouchable(true);
        // The interceptor returns false, so the touch still reaches the buttons. It only marks the
        // popup as no longer shown.
        popupTopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MainDefine.DEBUG_PRINTLN("->In showPopUpWindow onTouch");
                isshowpopwindow = false;
                return false;

            }
        });

        /* 设置上下翻转 */
        verticalreversalbtn = (ImageButton)view.findViewById(R.id.ipc_top_popwindow_vertical_reversal_btn);
        // Pressed images are restored from the activity flags because this view is new on each
        // show.
        if (isvreversal) {
            verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_pressed);
        }
        verticalreversalbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip clicks are ignored unless the service reported playing at the last tap on
                // the video.
                if (isplaying) {
                    // The branches combine the new vertical state with the current horizontal one
                    // into one code. Vertical off with horizontal on sends 3, and vertical on with
                    // horizontal on sends 2. Flags and images change even when disconnected; only
                    // the command is skipped.
                    if (!isvreversal && ishreversal) {
                        isvreversal = true;
                        verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_pressed);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            wansviewservice.setIPCameraFlip(3);
                        }
                    } else if (!isvreversal) {
                        isvreversal = true;
                        verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_pressed);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            wansviewservice.setIPCameraFlip(1);
                        }
                    } else if (ishreversal) {
                        isvreversal = false;
                        verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_normal);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            wansviewservice.setIPCameraFlip(2);
                        }
                    } else {
                        isvreversal = false;
                        verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_normal);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            wansviewservice.setIPCameraFlip(0);
                        }
                    }
                }
            }
        });

        /* 设置左右翻转 */
        horizontalreversalbtn = (ImageButton)view.findViewById(R.id.ipc_top_popwindow_horizontal_reversal_btn);
        if (ishreversal) {
            horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_pressed);
        }
        horizontalreversalbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isplaying) {
                    // This mirrors the vertical handler. For example, horizontal off with vertical
                    // on sends 3, and horizontal on with vertical off sends 0.
                    if (!ishreversal && isvreversal) {
                        ishreversal = true;
                        horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_pressed);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            wansviewservice.setIPCameraFlip(3);
                        }
                    } else if (!ishreversal) {
                        ishreversal = true;
                        horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_pressed);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            wansviewservice.setIPCameraFlip(2);
                        }
                    } else if (isvreversal) {
                        ishreversal = false;
                        horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_normal);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            wansviewservice.setIPCameraFlip(1);
                        }
                    } else {
                        ishreversal = false;
                        horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_normal);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            wansviewservice.setIPCameraFlip(0);
                        }
                    }
                }
            }
        });

        /* 设置上下巡航 */
        verticalcruisebtn = (ImageButton)view.findViewById(R.id.ipc_top_popwindow_vertical_cruise_btn);
        if (iscruisevmoving) {
            verticalcruisebtn.setImageResource(R.drawable.ipcamera_vertical_cruise_button_pressed);
        }
        verticalcruisebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isplaying) {
                    // Starting one cruise clears the other's flag and image, so at most one shows
                    // as active. horizontalcruisebtn is assigned further down this method, before
                    // any click can run.
                    if (!iscruisevmoving) {
                        iscruisevmoving = true;
                        iscruisehmoving = false;
                        verticalcruisebtn.setImageResource(R.drawable.ipcamera_vertical_cruise_button_pressed);
                        horizontalcruisebtn.setImageResource(R.drawable.ipcamera_horizontal_cruise_button_normal);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            /**
                             * 0x31：上下巡航 0x30：左右巡航，第二个参数 1：开始 0：停止
                             * */
                            wansviewservice.setIPCameraCruise(0x31, 1);
                        }
                    } else {
                        iscruisevmoving = false;
                        verticalcruisebtn.setImageResource(R.drawable.ipcamera_vertical_cruise_button_normal);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            // Stopping sends 0, 0 whichever direction was running.
                            wansviewservice.setIPCameraCruise(0, 0);
                        }
                    }
                }
            }
        });

        /* 设置左右巡航 */
        horizontalcruisebtn = (ImageButton)view.findViewById(R.id.ipc_top_popwindow_horizontal_cruise_btn);
        if (iscruisehmoving) {
            horizontalcruisebtn.setImageResource(R.drawable.ipcamera_horizontal_cruise_button_pressed);
        }
        horizontalcruisebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isplaying) {
                    if (!iscruisehmoving) {
                        iscruisehmoving = true;
                        iscruisevmoving = false;
                        // Starting horizontal cruise resets the vertical flag and image, for the
                        // same one-at-a-time rule as the vertical handler.
                        verticalcruisebtn.setImageResource(R.drawable.ipcamera_vertical_cruise_button_normal);
                        horizontalcruisebtn.setImageResource(R.drawable.ipcamera_horizontal_cruise_button_pressed);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            /**
                             * 0x31：上下巡航 0x30：左右巡航，第二个参数 1：开始 0：停止
                             * */
                            wansviewservice.setIPCameraCruise(0x30, 1);
                        }
                    } else {
                        iscruisehmoving = false;
                        horizontalcruisebtn.setImageResource(R.drawable.ipcamera_horizontal_cruise_button_normal);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            // This is the same stop command the vertical handler sends.
                            wansviewservice.setIPCameraCruise(0, 0);
                        }
                    }
                }
            }
        });

        /* 设置音频开关 */
        audiobtn = (ImageButton)view.findViewById(R.id.ipc_top_popwindow_audio_btn);
        if (isaudio) {
            audiobtn.setImageResource(R.drawable.ipcamera_audio_button_pressed);
        }
        audiobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike flip and cruise, the audio toggle does not depend on isplaying.
                if (!isaudio) {
                    isaudio = true;
                    audiobtn.setImageResource(R.drawable.ipcamera_audio_button_pressed);
                    if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                        wansviewservice.setStartAudio();
                    }
                } else {
                    isaudio = false;
                    audiobtn.setImageResource(R.drawable.ipcamera_audio_button_normal);
                    if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                        wansviewservice.setStopAudio();
                    }
                }
            }
        });

        /* 设置对讲 */
        talkbtn = (ImageButton)view.findViewById(R.id.ipc_top_popwindow_talk_btn);
        if (istalk) {
            talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
        }
        talkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!istalk) {
                    // Runtime permission checks exist from API 23. Below that, permission is
                    // granted at install, so talk starts directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(DeviceIPCameraPlayerNewActivity.this,
                                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            /* Permission not granted,request permission from the user */
                            MainDefine.DEBUG_PRINTLN("->request RECORD AUDIO.");

                            // The request is asynchronous, so istalk stays false here.
                            // onRequestPermissionsResult, under code 127, starts the talk if the
                            // user grants it.
                            DeviceIPCameraPlayerNewActivity.this.requestPermissions(new String[]{
                                    Manifest.permission.RECORD_AUDIO}, 127);
                        } else {
                            istalk = true;
                            talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
                            if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                                wansviewservice.setStartTalk();
                            }
                        }
                    } else {
                        istalk = true;
                        talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            wansviewservice.setStartTalk();
                        }
                    }
                } else {
                    istalk = false;
                    talkbtn.setImageResource(R.drawable.ipcamera_talk_button_normal);
                    if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                        wansviewservice.setStopTalk();
                    }
                }
            }
        });

        /* 设置拍照 */
        snapbtn = (ImageButton)view.findViewById(R.id.ipc_top_popwindow_snap_btn);
        snapbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Which toast appears depends only on the external storage state.
                if (existSdcard()) {
                    if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                        wansviewservice.setTakePicture();
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_control_take_picture_ok), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_control_take_picture_failed), Toast.LENGTH_LONG).show();
                }
            }
        });

        /* 设置录像 */
        videobtn = (ImageButton)view.findViewById(R.id.ipc_top_popwindow_video_btn);
        if (isrecord) {
            videobtn.setImageResource(R.drawable.ipcamera_video_button_pressed);
        }
        videobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isrecord) {
                    // isrecord becomes true before the checks. So after a missing card or a failed
                    // start, the next click still takes the stop branch.
                    isrecord = true;

                    if (existSdcard()) {
                        // nRet stays -1 when no connected service exists, so neither toast nor
                        // pressed image appears. Any non-negative result from setStartRecord
                        // counts as success.
                        int nRet = -1;
                        if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                            nRet = wansviewservice.setStartRecord();
                        }

                        System.out.println("--->nRet = " + nRet);
                        if (nRet >= 0) {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.device_ipcamera_control_start_videoing),
                                    Toast.LENGTH_LONG).show();

                            videobtn.setImageResource(R.drawable.ipcamera_video_button_pressed);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_control_check_sd_card), Toast.LENGTH_LONG).show();
                    }
                } else {
                    isrecord = false;

                    if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                        wansviewservice.setStopRecord();
                    }

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_control_stop_videoing), Toast.LENGTH_LONG).show();

                    videobtn.setImageResource(R.drawable.ipcamera_video_button_normal);
                }
            }
        });

        // An empty background together with outside touchable lets a touch outside the popup
        // dismiss it.
        popupTopWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupTopWindow.setOutsideTouchable(true);
        // Gravity.TOP with zero offsets pins the popup to the top edge of the window that holds
        // the parent view.
        popupTopWindow.showAtLocation(parent, Gravity.TOP, 0, 0);

    }

    /* 显示下面按钮页面 */
    @SuppressLint("ResourceAsColor")
    private void showBottomPopUpWindow(View parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_ipcamera_bottom_popwindow, null);

        // This popup has the same 132-pixel full-width size as the top one, but is anchored to the
        // bottom edge.
        popupBottomWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, 132, true);
        popupBottomWindow.setTouchable(true);
        popupBottomWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MainDefine.DEBUG_PRINTLN("--->In showBottomUpWindow onTouch");
                // Returning false lets the touch reach the popup as usual. Unlike the top popup's
                // interceptor, this one leaves isshowpopwindow alone.
                return false;
            }
        });
        popupBottomWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));

        popupBottomWindow.setOutsideTouchable(true);
        popupBottomWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 检查是SD卡是否存在并Mount
     */
    private boolean existSdcard() {
        // MEDIA_MOUNTED matches only a read-write mount. A read-only card reports a different
        // state and counts as absent.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据上下左右反转数据情况改变按钮状态
     * */
    private void checkFlipData (int checkbytes) {
        // Values outside 0 to 3 leave both flags untouched. For example, 3 sets both, so a later
        // vertical click takes the branch that sends 2.
        if (checkbytes == 0) {
            isvreversal = false;
            ishreversal = false;
        } else if (checkbytes == 1) {
            isvreversal = true;
            ishreversal = false;
        } else if (checkbytes == 2) {
            isvreversal = false;
            ishreversal = true;
        } else if (checkbytes == 3) {
            isvreversal = true;
            ishreversal = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MainDefine.DEBUG_PRINTLN("->In DeviceIPCameraPlayerActivity onRequestPermissionsResult");

        switch (requestCode) {
            // 127 must match the request code the talk button passes to requestPermissions.
            case 127:
                // The grant is checked again with checkSelfPermission rather than read from
                // grantResults. If it was denied, nothing changes and the talk button stays
                // normal.
                if (ContextCompat.checkSelfPermission(DeviceIPCameraPlayerNewActivity.this, Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED) {
                    istalk = true;
                    // talkbtn holds the button of the most recently shown popup, so the pressed
                    // image goes to that view.
                    talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
                    if (null != wansviewservice && wansviewservice.getConnectedStatus()) {
                        wansviewservice.setStartTalk();
                    }
                }

                break;

            default:
                break;
        }
    }
}
