/*
 * Plays a live stream from a P2P camera named and authenticated by extras in the launching intent,
 * and lets the user control it. onCreate reads those extras, creates the shared camera object,
 * starts CallbackService and begins connecting. The camera object reports progress through
 * updateMsg, which forwards each message to MsgHandler; a connected status starts video and sets
 * isplaying. Tapping the video view toggles a top pop-up whose buttons flip the image, run pan
 * cruises, and toggle audio, talk, snapshots and recording, all through m_arrObjCam[0]. Boolean
 * fields keep each toggle's state, so a rebuilt pop-up shows matching icons; doDestroy stops every
 * stream and disconnects.
 */
package com.cydeno.emaitre.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.p2p.MSG_GET_CAMERA_PARAM_RESP;
import com.p2p.MSG_GET_USER_INFO_RESP;
import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.R;
import com.cydeno.smarteye.WansView.CallbackService;
import com.cydeno.smarteye.WansView.CamObj;
import com.cydeno.smarteye.WansView.IAVListener;
import com.cydeno.smarteye.WansView.TouchedView;

/**
 * Three roles: IAVListener delivers frames and protocol messages, CallbackService.IEvent delivers
 * device events, and OnClickListener handles taps on the video view.
 */
public class DeviceIPCameraPlayerActivity extends BaseUI
        implements IAVListener, CallbackService.IEvent, View.OnClickListener {

    /**
     * devicedid, deviceusername and devicepassword come from the intent and are copied onto the
     * camera before connecting. devicedid also filters onEvent. strMsg keeps the name of the last
     * alarm onEvent matched.
     */
    private String devicedid, deviceusername, devicepassword, strMsg = "";
    /**
     * Tracks whether the top pop-up is taken to be showing. The pop-up's touch interceptor clears
     * it on every touch it sees, so the next tap on the video view opens the pop-up again instead
     * of hiding it.
     */
    private boolean isshowpopwindow = false;
    private PopupWindow popupTopWindow = null, popupBottomWindow = null;
    private ImageButton audiobtn, talkbtn, videobtn, snapbtn, verticalreversalbtn, horizontalreversalbtn, verticalcruisebtn, horizontalcruisebtn;
    /**
     * isplaying becomes true only after the handler sees the connected status, and it gates the
     * flip and cruise buttons. The two reversal flags mirror the camera's flip state. At most one
     * cruise flag is true, because starting either cruise clears the other.
     */
    private boolean isplaying = false, isvreversal = false, ishreversal = false, iscruisevmoving = false, iscruisehmoving = false;
    private boolean isaudio = false, istalk = false, isrecord = false;
    /**
     * Filled from the camera-parameter response in MsgHandler. cpFlip also goes through
     * checkFlipData so the flip toggles start from the camera's reported state.
     */
    private int cpResolution, cpBright, cpContrast, cpSaturation, cpMode, cpFlip, cpIRLed, cpOSD;

    /**
     * The arrays have room for two cameras; this activity creates and drives only index 0.
     */
    public static final int MAX_NUM_CAM_OBJ = 2;
    private TouchedView m_arrViewLive[] = new TouchedView[MAX_NUM_CAM_OBJ];
    /**
     * Static, so the camera array belongs to the class rather than to one activity instance.
     */
    public static CamObj[] m_arrObjCam = new CamObj[MAX_NUM_CAM_OBJ];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ipcamera_player);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The order matters: the extras must be read before startConnectIPCamera copies them, and
        // initIPCamera must create m_arrObjCam[0] before anything dereferences it.
        getIntentExtra();
        initIPCamera();
        startConnectIPCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back runs the teardown before the default handling closes the activity. onDestroy later
        // runs doDestroy again, so the same stop and disconnect calls repeat on that path.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            doDestroy();
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        doDestroy();
        super.onDestroy();
    }

    /**
     * Stops recording, talk, audio and video before disconnecting, then stops the callback
     * service. Clearing isplaying disables the flip and cruise buttons. stopPlayer and
     * stopConnectIPCamera repeat stopVideo and disconnectDev. Relies on m_arrObjCam[0] having been
     * created in initIPCamera.
     */
    protected void doDestroy()
    {
        m_arrObjCam[0].stopRecord();
        m_arrObjCam[0].stopTalk();
        m_arrObjCam[0].stopAudio();
        m_arrObjCam[0].stopVideo();
        m_arrObjCam[0].disconnectDev();

        Intent it = new Intent();
        it.setClass(this, CallbackService.class);
        this.stopService(it);

        isplaying = false;
        stopPlayer();
        stopConnectIPCamera();
    }

    @Override
    public void onClick(View v){
        // Only the video view registers this listener, and only in startPlayer, so the pop-up can
        // be opened only after a connection.
        if(v.getId() == R.id.device_ipcamera_player_view) {
            MainDefine.DEBUG_PRINTLN("->In m_arrViewLive click");
            if(isshowpopwindow) {
                isshowpopwindow = false;
                hidePopupWindow();
            }else{
                isshowpopwindow = true;
                startPopUpWindow();
            }
        }
    }

    /**
     * Each value is null if the extra is absent; it is passed on to the camera unchanged.
     */
    private void getIntentExtra(){
        Intent intent = getIntent();
        this.devicedid = intent.getStringExtra("ipcamera_player_did");
        this.deviceusername = intent.getStringExtra("ipcamera_player_username");
        this.devicepassword = intent.getStringExtra("ipcamera_player_password");
    }

    private void initIPCamera(){
        // The API is initialised with the package name before any CamObj is created.
        CamObj.initAPI(getPackageName());

        m_arrObjCam[0] = new CamObj();
        // Registering this activity as the AV listener is what routes status and response messages
        // into updateMsg.
        m_arrObjCam[0].regAVListener(this);

        Intent it = new Intent();
        it.setClass(this, CallbackService.class);
        this.startService(it);

        // Device alarm events for every camera now reach onEvent, which keeps only those for
        // devicedid.
        CallbackService.setEventInterface(this);

        // The view is only looked up here. startPlayer attaches it to the camera once the
        // connection succeeds.
        m_arrViewLive[0] = (TouchedView)findViewById(R.id.device_ipcamera_player_view);

        for(CamObj cam:m_arrObjCam){
        }
    }

    private void startConnectIPCamera(){
        int nRet;
        m_arrObjCam[0].setDid(this.devicedid);
        m_arrObjCam[0].setUser(this.deviceusername);
        m_arrObjCam[0].setPwd(this.devicepassword);
        m_arrObjCam[0].setName("abcd");
        // connectDev returns before the link is up; its code is only logged. The outcome arrives
        // later as a status message that MsgHandler handles.
        nRet = m_arrObjCam[0].connectDev();
        System.out.println("->m_arrObjCam[0].connectDev() = " + nRet);
        Toast.makeText(DeviceIPCameraPlayerActivity.this, "P2P connecting...", Toast.LENGTH_SHORT).show();
    }

    private void stopConnectIPCamera(){
        m_arrObjCam[0].disconnectDev();
    }

    /**
     * Called from MsgHandler when the status reports a connection. It attaches the view and starts
     * video, then sends a fixed parameter set. getCameraParam asks for the current parameters, and
     * the reply updates the flip flags through checkFlipData.
     */
    private void startPlayer(){
        m_arrViewLive[0].attachCamera(m_arrObjCam[0]);
        m_arrViewLive[0].setOnClickListener(this);
        m_arrObjCam[0].startVideo();
        m_arrObjCam[0].setCameraParam(6,
                0, 0, 0, 0, 0, 0,
                1, 1, 0, 0, "");
        m_arrObjCam[0].getCameraParam();
    }

    private void stopPlayer(){
        m_arrObjCam[0].stopVideo();
    }

    /**
     * True only for MEDIA_MOUNTED; any other state, including a read-only mount, returns false.
     */
    private boolean existSdcard(){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }

        return false;
    }

    private void startPopUpWindow(){
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // This inflated copy of the activity layout serves only as the parent view handed to
        // showTopPopUpWindow.
        View popUpView = inflater.inflate(R.layout.activity_device_ipcamera_player, null);

        showTopPopUpWindow(popUpView);
    }

    /**
     * Dismisses only the top pop-up. onClick updates isshowpopwindow itself before calling here.
     */
    private void hidePopupWindow(){
        if(popupTopWindow!=null) {
            popupTopWindow.dismiss();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void showTopPopUpWindow(View parent){
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_ipcamera_top_popwindow, null);
        // A new PopupWindow and a fresh set of buttons are built on each showing, 132 pixels tall
        // and focusable. The icons are therefore restored from the state fields below.
        popupTopWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.FILL_PARENT, 132, true);
        popupTopWindow.setTouchable(true);

        // Returning false lets the touch go on to normal dispatch; the only side effect is
        // clearing isshowpopwindow.
        popupTopWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                MainDefine.DEBUG_PRINTLN("--->In showPopUpWindow onTouch");
                isshowpopwindow = false;
                return false;
            }
        });

        verticalreversalbtn = (ImageButton)popupWindowView.findViewById(R.id.ipc_top_popwindow_vertical_reversal_btn);
        if(isvreversal)
            verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_pressed);
        // Each branch sends the flip code for both flags as they will be after the toggle, so the
        // camera always receives the combined state. Example: horizontal on, vertical off; a click
        // sets vertical on and sends flip code 3.
        verticalreversalbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isplaying)
                    return;

                if(!isvreversal && ishreversal) {
                    isvreversal = true;
                    verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_pressed);
                    //垂直翻转+水平翻转
                    m_arrObjCam[0].setCameraParam(6, 0, 0, 0, 0, 3, 0,
                            128, 1, 0, 0, "");
                }else if(!isvreversal){
                    isvreversal = true;
                    verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_pressed);
                    //垂直翻转
                    m_arrObjCam[0].setCameraParam(6, 0, 0, 0, 0, 1, 0,
                            128, 1, 0, 0, "");
                }else if(ishreversal){
                    isvreversal = false;
                    verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_normal);
                    //水平翻转
                    m_arrObjCam[0].setCameraParam(6, 0, 0, 0, 0, 2, 0,
                            128, 1, 0, 0, "");
                }else{
                    isvreversal = false;
                    verticalreversalbtn.setImageResource(R.drawable.ipcamera_vertical_reversal_button_normal);
                    //正常显示
                    m_arrObjCam[0].setCameraParam(6, 0, 0, 0, 0, 0, 0,
                            128, 1, 0, 0, "");
                }
            }
        });

        horizontalreversalbtn = (ImageButton)popupWindowView.findViewById(R.id.ipc_top_popwindow_horizontal_reversal_btn);
        if(ishreversal)
            horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_pressed);
        // Mirrors the vertical handler. Example: both flips on; a click turns horizontal off and
        // sends code 1, keeping the vertical flip.
        horizontalreversalbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isplaying)
                    return;

                if(!ishreversal && isvreversal) {
                    ishreversal = true;
                    horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_pressed);
                    //垂直翻转+水平翻转
                    m_arrObjCam[0].setCameraParam(6, 0, 0, 0, 0, 3, 0,
                            128, 1, 0, 0, "");
                }else if(!ishreversal){
                    ishreversal = true;
                    horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_pressed);
                    //水平翻转
                    m_arrObjCam[0].setCameraParam(6, 0, 0, 0, 0, 2, 0,
                            128, 1, 0, 0, "");
                }else if(isvreversal){
                    ishreversal = false;
                    horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_normal);
                    //垂直翻转
                    m_arrObjCam[0].setCameraParam(6, 0, 0, 0, 0, 1, 0,
                            128, 1, 0, 0, "");
                }else{
                    ishreversal = false;
                    horizontalreversalbtn.setImageResource(R.drawable.ipcamera_horizontal_reversal_button_normal);
                    //正常显示
                    m_arrObjCam[0].setCameraParam(6, 0, 0, 0, 0, 0, 0,
                            128, 1, 0, 0, "");
                }
            }
        });

        verticalcruisebtn = (ImageButton)popupWindowView.findViewById(R.id.ipc_top_popwindow_vertical_cruise_btn);
        if(iscruisevmoving)
            verticalcruisebtn.setImageResource(R.drawable.ipcamera_vertical_cruise_button_pressed);
        // horizontalcruisebtn is assigned further down in this method, but this listener runs only
        // on a later click, by which time the field is set. Starting the vertical cruise clears
        // the horizontal flag and icon. Stopping sends PTZCtrol(0, 0).
        verticalcruisebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isplaying)
                    return;

                if (!iscruisevmoving) {
                    iscruisevmoving = true;
                    iscruisehmoving = false;
                    verticalcruisebtn.setImageResource(R.drawable.ipcamera_vertical_cruise_button_pressed);
                    horizontalcruisebtn.setImageResource(R.drawable.ipcamera_horizontal_cruise_button_normal);
                    m_arrObjCam[0].PTZCtrol(49, 1);
                } else {
                    iscruisevmoving = false;
                    verticalcruisebtn.setImageResource(R.drawable.ipcamera_vertical_cruise_button_normal);
                    m_arrObjCam[0].PTZCtrol(0, 0);
                }
            }
        });

        horizontalcruisebtn = (ImageButton)popupWindowView.findViewById(R.id.ipc_top_popwindow_horizontal_cruise_btn);
        if(iscruisehmoving)
            horizontalcruisebtn.setImageResource(R.drawable.ipcamera_horizontal_cruise_button_pressed);
        // Mirror of the vertical cruise: starting clears the vertical cruise state; stopping sends
        // PTZCtrol(0, 0).
        horizontalcruisebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isplaying)
                    return;

                if (!iscruisehmoving) {
                    iscruisehmoving = true;
                    iscruisevmoving = false;
                    verticalcruisebtn.setImageResource(R.drawable.ipcamera_vertical_cruise_button_normal);
                    horizontalcruisebtn.setImageResource(R.drawable.ipcamera_horizontal_cruise_button_pressed);
                    m_arrObjCam[0].PTZCtrol(48, 1);
                } else {
                    iscruisehmoving = false;
                    horizontalcruisebtn.setImageResource(R.drawable.ipcamera_horizontal_cruise_button_normal);
                    m_arrObjCam[0].PTZCtrol(0, 0);
                }
            }
        });

        audiobtn = (ImageButton)popupWindowView.findViewById(R.id.ipc_top_popwindow_audio_btn);
        if(isaudio)
            audiobtn.setImageResource(R.drawable.ipcamera_audio_button_pressed);
        // Unlike the flip and cruise buttons, audio is not gated on isplaying.
        audiobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isaudio){
                    isaudio = true;
                    audiobtn.setImageResource(R.drawable.ipcamera_audio_button_pressed);
                    m_arrObjCam[0].startAudio();
                }else{
                    isaudio = false;
                    audiobtn.setImageResource(R.drawable.ipcamera_audio_button_normal);
                    m_arrObjCam[0].stopAudio();
                }
            }
        });

        talkbtn = (ImageButton)popupWindowView.findViewById(R.id.ipc_top_popwindow_talk_btn);
        if(istalk)
            talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
        // On Android M and later, if RECORD_AUDIO is not granted, permission is requested with
        // code 127 and istalk stays false. onRequestPermissionsResult then starts talk. Below M
        // the permission is granted at install, so talk starts at once.
        talkbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!istalk) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(DeviceIPCameraPlayerActivity.this, Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {
                            MainDefine.DEBUG_PRINTLN("->request RECORD AUDIO.");
                            DeviceIPCameraPlayerActivity.this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 127);
                        } else {
                            istalk = true;
                            talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
                            m_arrObjCam[0].startTalk();
                        }
                    } else {
                        istalk = true;
                        talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
                        m_arrObjCam[0].startTalk();
                    }
                }else{
                    istalk = false;
                    talkbtn.setImageResource(R.drawable.ipcamera_talk_button_normal);
                    m_arrObjCam[0].stopTalk();
                }
            }
        });

        snapbtn = (ImageButton)popupWindowView.findViewById(R.id.ipc_top_popwindow_snap_btn);
        // Only raises isTakepic on the camera object, which performs the capture. The success
        // toast appears as soon as the flag is set.
        snapbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(existSdcard()){
                    m_arrObjCam[0].isTakepic = true;
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_control_take_picture_ok),
                            Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_control_take_picture_failed),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        videobtn = (ImageButton)popupWindowView.findViewById(R.id.ipc_top_popwindow_video_btn);
        if(isrecord)
            videobtn.setImageResource(R.drawable.ipcamera_video_button_pressed);
        // A non-negative return from startRecord counts as a started recording. Only then are the
        // start toast and pressed icon shown.
        videobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nRet;
                String strPath;
                if(!isrecord) {
                    isrecord = true;
                    if(existSdcard()){
                        strPath = m_arrObjCam[0].getRecordFilename();
                        nRet = m_arrObjCam[0].startRecord(strPath);
                        System.out.println("--->nRet = " + nRet);
                        if(nRet >= 0){
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_control_start_videoing),
                                    Toast.LENGTH_LONG).show();
                            videobtn.setImageResource(R.drawable.ipcamera_video_button_pressed);
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_control_check_sd_card),
                                Toast.LENGTH_LONG).show();
                    }
                }else{
                    isrecord = false;
                    m_arrObjCam[0].stopRecord();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_control_stop_videoing),
                            Toast.LENGTH_LONG).show();
                    videobtn.setImageResource(R.drawable.ipcamera_video_button_normal);
                }
            }
        });

        // An empty BitmapDrawable background together with outside-touchable lets a touch outside
        // the pop-up dismiss it.
        popupTopWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupTopWindow.setOutsideTouchable(true);
        popupTopWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    @SuppressLint("ResourceAsColor")
    private void showBottomPopUpWindow(View parent){
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_ipcamera_bottom_popwindow, null);
        popupBottomWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.FILL_PARENT, 132, true);
        popupBottomWindow.setTouchable(true);

        popupBottomWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                MainDefine.DEBUG_PRINTLN("--->In showBottomUpWindow onTouch");
                return false;
            }
        });

        popupBottomWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupBottomWindow.setOutsideTouchable(true);
        popupBottomWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Inverse of the codes the flip buttons send. Values outside 0 to 3 leave both flags as they
     * were.
     */
    private void checkFlipData(int nFlipData){
        if(nFlipData == 0){ //normal
            isvreversal = false;
            ishreversal = false;
        }else if(nFlipData == 1){ //vflip
            isvreversal = true;
            ishreversal = false;
        }else if(nFlipData == 2){ //hflip
            isvreversal = false;
            ishreversal = true;
        }else if(nFlipData == 3){ //vhflip
            isvreversal = true;
            ishreversal = true;
        }
    }

    @Override
    public void updateFrameInfo(Object sender, int nFrmCount, int nIFrmCount) {

    }

    @Override
    public void updateBmpFrame(Object sender, byte[] bits, Bitmap bimap) {
    }

    @Override
    public void updateMsg(Object sender, int msg, byte[] bits, int len,
                          int itype) {
        Message message;
        message = MsgHandler.obtainMessage();
        message.what = msg;
        message.obj = bits;
        MsgHandler.sendMessage(message);
    }

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that constructs the activity. Toasts and view changes below run there.
     */
    Handler MsgHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256: {
                    // connection status changed: 11 means connected, the listed failure states drop the link
                    int res = m_arrObjCam[0].getStatus();
                    switch (res) {
                        // startPlayer runs before isplaying becomes true. Once set, the flip and
                        // cruise buttons respond.
                        case 11:
                            Toast.makeText(DeviceIPCameraPlayerActivity.this, "P2P connected success!!", Toast.LENGTH_SHORT).show();
                            startPlayer();
                            isplaying = true;
                            break;
                        // These statuses drop the link with disconnectDev; any other status is
                        // ignored.
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 10:
                            m_arrObjCam[0].disconnectDev();
                            break;
                        default:
                            break;
                    }
                }
                break;
                case 289: {
                    // A missing payload ends handleMessage without touching the fields.
                    if (msg.obj == null)
                        return;

                    byte[] palyloadbytes6 = (byte[]) msg.obj;
                    MSG_GET_CAMERA_PARAM_RESP param = new MSG_GET_CAMERA_PARAM_RESP(palyloadbytes6);

                    // Copies the response into the cp fields; the IR LED value is taken from the
                    // first element of its array.
                    cpResolution = param.getnResolution();
                    cpBright = param.getnBright();
                    cpContrast = param.getnContrast();
                    cpSaturation = param.getnSaturation();
                    cpMode = param.getnMode();
                    cpFlip = param.getnFlip();
                    cpIRLed = param.getnIRLed()[0];
                    cpOSD = param.getbOSD();
                    // Syncing the flip flags here means the next flip click computes its code from
                    // the camera's reported state.
                    checkFlipData(cpFlip);
                }
                break;
                case 321: {
                    if (msg.obj == null)
                        return;

                    byte[] cmd = (byte[]) msg.obj;
                    // The parsed user info is only logged.
                    MSG_GET_USER_INFO_RESP pinfo = new MSG_GET_USER_INFO_RESP(cmd);
                    MainDefine.DEBUG_PRINTLN("--->visitor=" + pinfo.getchVisitor() + "; admin=" + pinfo.getchAdmin());
                }
                break;
                case 295: {
                    if (msg.obj == null)
                        return;

                    byte[] palyloadbytes9 = (byte[]) msg.obj;
                    // Builds a listing of the payload bytes. For bytes {5, -1} it becomes
                    // "ptzbyts:ptzbyts0=5; ptzbyts1=-1; ".
                    String strPTZ = "ptzbyts:";
                    for (int i = 0; i < palyloadbytes9.length; i++) {
                        strPTZ += "ptzbyts" + i + "=" + palyloadbytes9[i] + "; ";
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onEvent(String did, int event, int arg) {
        if (!this.devicedid.equals(did)) {
            return;
        }
        switch (event) {
            case 3:
                strMsg = "EVENT_TYPE_AUDIO_ALARM";
                System.out.println(strMsg);
                break;
            case 2:
                strMsg = "EVENT_TYPE_INPUT_ALARM";
                System.out.println(strMsg);
                break;
            case 1:
                strMsg = "EVENT_TYPE_MOTION_ALARM";
                System.out.println(strMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions,
                                            @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MainDefine.DEBUG_PRINTLN("->In DeviceIPCameraPlayerActivity onRequestPermissionsResult");

        switch (requestCode){
            case 127:
                if(ContextCompat.checkSelfPermission(DeviceIPCameraPlayerActivity.this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED){
                    istalk = true;
                    talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
                    m_arrObjCam[0].startTalk();
                }
                break;
            default:
                break;
        }
    }

}
