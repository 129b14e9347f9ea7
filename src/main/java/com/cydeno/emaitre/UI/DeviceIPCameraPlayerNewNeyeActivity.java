/*
 * Full-screen live player for a networked camera. It reads the camera id from the launching intent
 * and binds WansViewNeyeService. Once bound, it hands the service the video container and an AView
 * so the service drives playback. Tapping the video area toggles a top popup whose buttons call
 * the service for pan/tilt, HD/SD, sound, talk, snapshot and recording. Boolean fields hold each
 * toggle's state, so a newly built popup shows it again. Camera events come back through
 * cameraListener as log lines and toasts, and every service call goes through wansviewservice,
 * which stays null until onServiceConnected runs.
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
import android.os.IBinder;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydeno.emaitre.Base.BaseUI;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.WansViewNeyeService;
import com.cydeno.emaitre.Util.StatusBarUtil;

import glnk.client.GlnkClient;
import glnk.media.AView;

// 播放控制
public class DeviceIPCameraPlayerNewNeyeActivity extends BaseUI implements View.OnClickListener, View.OnTouchListener{

    private static final String TAG = "DeviceIPCameraPlayerNew";
    private RelativeLayout videowindow = null;
    private AView mVideoView = null;
    /**
     * Whether the top popup is taken to be showing: onClick flips it, and the popup's touch
     * interceptor clears it whenever the popup receives a touch.
     */
    private boolean isshowpopwindow = false;
    private PopupWindow popupTopWindow = null;
    private PopupWindow popupBottomWindow = null;
    /**
     * Assigned only in onServiceConnected; onKeyDown and onDestroy check it for null because
     * binding finishes asynchronously after onCreate.
     */
    private WansViewNeyeService wansviewservice;
    private ImageButton backbtn;
    private ImageButton leftbtn;
    private ImageButton topbtn;
    private ImageButton rightbtn;
    private ImageButton bottombtn;
    private ImageButton hdbtn;
    private ImageButton audiobtn;
    private ImageButton talkbtn;
    private ImageButton snapbtn;
    private ImageButton videobtn;
    private String devicemac;
    private String devicedid;
    private String deviceusername;
    private String devicepassword;
    private boolean isplaying = false;
    /**
     * These toggle flags outlive any single popup: showTopPopUpWindow builds new buttons on every
     * call and picks each button's image from these values.
     */
    private boolean ishd = false;
    private boolean isaudio = false;
    private boolean istalk = false;
    private boolean isrecord = false;
    private RelativeLayout hdRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ipcamera_player_new_neye);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 透明状态栏
        StatusBarUtil.transparentStatusBar(this);
        // 获取意图、视图
        getIntentExtra();
        GlnkClient.getInstance().getGoosvrIp("bi195a5343");
        // getIntentExtra and initView both run before the bind below, so devicedid, videowindow
        // and mVideoView are already set when onServiceConnected passes them to the service.
        initView();
        // 绑定服务
        initWansViewNeyeService();
    }

    // 初始化服务
    private void initWansViewNeyeService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callback
        // arrives later on the main thread, so nothing in onCreate can use wansviewservice yet.
        Intent wanview = new Intent(this, WansViewNeyeService.class);
        bindService(wanview, wansviewserviceconnection, Context.BIND_AUTO_CREATE);
    }

    // 服务连接后设置监听和视频窗口
    private ServiceConnection wansviewserviceconnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            // The cast relies on the service returning its own WansViewServiceBinder; any other
            // binder type would throw ClassCastException here.
            WansViewNeyeService.WansViewServiceBinder thisbinder = (WansViewNeyeService.WansViewServiceBinder) binder;
            wansviewservice = thisbinder.getService();
            // The listener is attached first, then the service receives this activity, the
            // container layout, the AView, the camera id and the flag true.
            wansviewservice.setOnCameraListener(cameraListener);//设置监听
            wansviewservice.setVideoView(DeviceIPCameraPlayerNewNeyeActivity.this, videowindow, mVideoView, devicedid, true);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    // 摄像头状态回调
    WansViewNeyeService.onCameraListener cameraListener = new WansViewNeyeService.onCameraListener() {

        @Override
        public void onChanged(String did, int errcode) {
            // Status changes are only logged; the activity shows nothing to the user for them.
            MainDefine.LOGE(TAG, "onChanged: gid/status: "+did+"/"+errcode);
        }

        @Override
        public void onVideoConnecting() {
            MainDefine.LOGE(TAG, "onVideoConnecting: 正在连接");
            Toast.makeText(DeviceIPCameraPlayerNewNeyeActivity.this,
                    getResources().getString(R.string.device_ipcamera_neye_connecting_waite), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onVideoConnected(String did, int errcode, int nType) {
            MainDefine.LOGE(TAG, "onVideoConnected: 连接成功");
        }

        @Override
        public void onVideoDisconnected() {
            MainDefine.LOGE(TAG, "onVideoDisconnected: 断开连接");
            Toast.makeText(DeviceIPCameraPlayerNewNeyeActivity.this,
                    getResources().getString(R.string.device_ipcamera_neye_disconnect), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onDataRate(String date) {
            MainDefine.LOGE(TAG, "onDataRate: 流速率："+date);
        }

        @Override
        public void onTakePhoto(boolean isTake) {
            // isTake reports whether the snapshot started by snapbtn succeeded, and the toast text
            // follows it.
            if (isTake) {
                MainDefine.LOGE(TAG, "onTakePhoto: 拍照成功");
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.device_ipcamera_control_take_picture_ok), Toast.LENGTH_LONG).show();
            } else {
                MainDefine.LOGE(TAG, "onTakePhoto: 拍照失败");
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.device_ipcamera_control_take_picture_failed), Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onTakeVideo(boolean isTake) {
            // Per the log text, true means recording began and false means it ended, matching the
            // value videobtn last sent through setVideo.
            if (isTake) {
                MainDefine.LOGE(TAG, "onTakeVideo: 开始录像");
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.device_ipcamera_control_start_videoing), Toast.LENGTH_LONG).show();
            } else {
                MainDefine.LOGE(TAG, "onTakeVideo: 结束录像");
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.device_ipcamera_control_stop_videoing), Toast.LENGTH_LONG).show();
            }
        }
    };

    // 调用关闭直播
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the stream and finishes, then still passes the key to super so default back
        // handling runs too; onDestroy later calls stop a second time on the same service.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wansviewservice != null) {
                wansviewservice.stop();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    // 调用关闭直播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping and unbinding both sit under this guard, so they happen only once a connection
        // has delivered the service.
        if (wansviewservice != null) {
            wansviewservice.stop();
            unbindService(wansviewserviceconnection);
        }
    }

    // 点击视频窗口切换弹窗显示
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the video window registers this listener, so any other id falls through to
            // default.
            case R.id.rl_video_window:
                // Example: the first tap sets the flag and opens the popup, and a second tap
                // dismisses it. If the user touches the popup in between, the interceptor has
                // already cleared the flag, so the next tap builds a fresh popup instead.
                if (isshowpopwindow) {
                    isshowpopwindow = false;
                    hidePopupWindow();
                } else {
                    isshowpopwindow = true;
                    startPopUpWindow();
                }
                break;
            default:
                break;
        }
    }

    // 初始化视图
    private void initView() {
        videowindow = (RelativeLayout) findViewById(R.id.rl_video_window);
        videowindow.setOnClickListener(this);

        // The AView is created here with a black background but is not added to any layout in this
        // class; the service receives both it and the container.
        mVideoView = new AView(this);
        mVideoView.setBackgroundColor(0xFF000000);
    }

    // 获取意图的附加信息
    private void getIntentExtra() {
        // getStringExtra returns null for a missing key, so a launch without these extras leaves
        // the fields null, and devicedid flows on into setVideoView.
        Intent intent = getIntent();
        devicemac = intent.getStringExtra("device_mac");
        devicedid = intent.getStringExtra("ipcamera_player_did");
        deviceusername = intent.getStringExtra("ipcamera_player_username");
        devicepassword = intent.getStringExtra("ipcamera_player_password");
    }

    private void startPopUpWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This inflated layout is used only as the parent view handed to showAtLocation.
        View v = inflater.inflate(R.layout.activity_device_ipcamera_player, null);
        showTopPopUpWindow(v);
    }

    private void hidePopupWindow() {
        // Only the top popup is dismissed here; the caller has already updated isshowpopwindow.
        if (null != popupTopWindow) {
            popupTopWindow.dismiss();
        }
    }

    // 点击界面才显示
    @SuppressLint("ResourceAsColor")
    private void showTopPopUpWindow(View v) {
        // Each call inflates a new popup and overwrites popupTopWindow and every button field with
        // the new views.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_ipcamera_top_popwindow_neye, null);
        // Width fills the parent, height is a fixed 132 pixels, and focusable true lets the popup
        // take touch and key focus while shown.
        popupTopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 132, true);
        popupTopWindow.setTouchable(true);
        // The interceptor sees every touch dispatched to the popup. Returning false lets the touch
        // go on to the buttons or to outside-touch dismissal while the flag is reset.
        popupTopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isshowpopwindow = false;
                return false;
            }
        });

        // 后退
        backbtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_back_btn);
        // Mirrors the hardware back path: dismiss, stop the stream, finish.
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupTopWindow.dismiss();
                wansviewservice.stop();
                finish();
            }
        });
        // 左转
        leftbtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_left_btn);
        // The four direction buttons use the activity's onTouch so the camera moves while a button
        // is held and stops on release.
        leftbtn.setOnTouchListener(this);
        // 上转
        topbtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_top_btn);
        topbtn.setOnTouchListener(this);
        // 右转
        rightbtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_right_btn);
        rightbtn.setOnTouchListener(this);
        // 下转
        bottombtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_bottom_btn);
        bottombtn.setOnTouchListener(this);
        // 切换清晰/标清
        hdRl = (RelativeLayout) view.findViewById(R.id.ipc_top_popwindow_hd_rl);
        hdRl.setVisibility(View.VISIBLE);
        hdbtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_hd_btn);
        // Restores the current mode's image, because the button is new each time the popup opens.
        if (ishd) {
            hdbtn.setImageResource(R.drawable.ipcamera_top_button_hd);
        } else {
            hdbtn.setImageResource(R.drawable.ipcamera_top_button_sd);
        }
        hdbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips ishd and sends OWSP_VIEWMODE_HD (7) or OWSP_VIEWMODE_SD (6) through setHD,
                // then updates the image to match.
                if (!ishd) {
                    ishd = true;
                    wansviewservice.setHD(OWSP_VIEWMODE_HD);
                    hdbtn.setImageResource(R.drawable.ipcamera_top_button_hd);
                } else {
                    ishd = false;
                    wansviewservice.setHD(OWSP_VIEWMODE_SD);
                    hdbtn.setImageResource(R.drawable.ipcamera_top_button_sd);
                }
            }
        });
        // 是否开启声音
        audiobtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_audio_btn);
        if (isaudio) {
            audiobtn.setImageResource(R.drawable.ipcamera_audio_button_pressed);
        } else {
            audiobtn.setImageResource(R.drawable.ipcamera_audio_button_normal);
        }
        audiobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips before the call, so the service gets the new value: isaudio
                // false, tap, flag true, setMonitor(true).
                if (!isaudio) {
                    isaudio = true;
                    audiobtn.setImageResource(R.drawable.ipcamera_audio_button_pressed);
                } else {
                    isaudio = false;
                    audiobtn.setImageResource(R.drawable.ipcamera_audio_button_normal);
                }
                wansviewservice.setMonitor(isaudio);
            }
        });
        // 是否开启对讲
        talkbtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_talk_btn);
        if (istalk) {
            talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
        } else {
            talkbtn.setImageResource(R.drawable.ipcamera_talk_button_normal);
        }
        talkbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!istalk) {
                    // On API 23 and above without RECORD_AUDIO, this only requests the permission
                    // and istalk stays false. onRequestPermissionsResult turns talk on if the user
                    // grants it. Below 23, the branch turns talk on directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int hasWriteContactsPermission = ContextCompat.
                                checkSelfPermission(DeviceIPCameraPlayerNewNeyeActivity.this, Manifest.permission.RECORD_AUDIO);
                        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                            // Request code 127 is the value onRequestPermissionsResult matches to
                            // finish enabling talk.
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 127);
                        }else {
                            istalk = true;
                            talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
                            wansviewservice.setTalking(istalk);
                        }
                    }else {
                        istalk = true;
                        talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
                        wansviewservice.setTalking(istalk);
                    }
                } else {
                    // Turning talk off needs no permission check.
                    istalk = false;
                    talkbtn.setImageResource(R.drawable.ipcamera_talk_button_normal);
                    wansviewservice.setTalking(istalk);
                }
            }
        });
        // 照相
        snapbtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_snap_btn);
        snapbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Snapshots keep no local state; the outcome arrives through
                // cameraListener.onTakePhoto.
                wansviewservice.setTakePhoto();
            }
        });
        // 录像
        videobtn = (ImageButton) view.findViewById(R.id.ipc_top_popwindow_video_btn);
        if (isrecord) {
            videobtn.setImageResource(R.drawable.ipcamera_video_button_pressed);
        } else {
            videobtn.setImageResource(R.drawable.ipcamera_video_button_normal);
        }
        videobtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same flip-then-send pattern as the sound toggle, with the new isrecord value
                // passed to setVideo.
                if (!isrecord) {
                    isrecord = true;
                    videobtn.setImageResource(R.drawable.ipcamera_video_button_pressed);
                } else {
                    isrecord = false;
                    videobtn.setImageResource(R.drawable.ipcamera_video_button_normal);
                }
                wansviewservice.setVideo(isrecord);
            }
        });
        // 点击外部取消
        popupTopWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupTopWindow.setOutsideTouchable(true);
        // Anchored to the top edge with zero offsets.
        popupTopWindow.showAtLocation(v, Gravity.TOP, 0, 0);
    }

    @SuppressLint("ResourceAsColor")
    private void showBottomPopUpWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_ipcamera_bottom_popwindow, null);
        popupBottomWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 132, true);
        popupBottomWindow.setTouchable(true);
        popupBottomWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupBottomWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupBottomWindow.setOutsideTouchable(true);
        popupBottomWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 127:
                // The result is found by checking the permission again rather than by reading
                // grantResults. If it was denied, talk stays off and no message is shown.
                int hasWriteContactsPermission = ContextCompat.
                        checkSelfPermission(DeviceIPCameraPlayerNewNeyeActivity.this, Manifest.permission.RECORD_AUDIO);
                if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                    istalk = true;
                    // Relies on talkbtn from the popup that made the request; it sets the same
                    // state the direct path in the talk button sets.
                    talkbtn.setImageResource(R.drawable.ipcamera_talk_button_pressed);
                    wansviewservice.setTalking(istalk);
                }
                break;
            default:
                break;
        }
    }

    /**
     * View-mode values passed to setHD; these static fields are not final.
     */
    public static int OWSP_VIEWMODE_SD = 6;
    public static int OWSP_VIEWMODE_HD = 7;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getActionMasked drops the pointer index bits, so the switch compares plain action codes.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On press, each button sends its own direction code, as its comments show (2 up,
                // 1 left, 3 right, 4 down), and switches its image and background to the pressed
                // look.
                if (v.getId() == R.id.ipc_top_popwindow_top_btn) {
                    wansviewservice.setPTZDirection(2);//上
                    topbtn.setImageResource(R.drawable.ipcamera_top_button_pressed);
                    topbtn.setBackgroundResource(R.drawable.base_normalcy_button_pressed_shape);
                    MainDefine.LOGE(TAG, "onTouch: 上");
                }else if (v.getId() == R.id.ipc_top_popwindow_left_btn) {
                    wansviewservice.setPTZDirection(1);//左
                    leftbtn.setImageResource(R.drawable.ipcamera_left_button_pressed);
                    leftbtn.setBackgroundResource(R.drawable.base_normalcy_button_pressed_shape);
                    MainDefine.LOGE(TAG, "onTouch: 左");
                }else if (v.getId() == R.id.ipc_top_popwindow_right_btn) {
                    wansviewservice.setPTZDirection(3);//右
                    rightbtn.setImageResource(R.drawable.ipcamera_right_button_pressed);
                    rightbtn.setBackgroundResource(R.drawable.base_normalcy_button_pressed_shape);
                    MainDefine.LOGE(TAG, "onTouch: 右");
                }else if (v.getId() == R.id.ipc_top_popwindow_bottom_btn) {
                    wansviewservice.setPTZDirection(4);//下
                    bottombtn.setImageResource(R.drawable.ipcamera_bottom_button_pressed);
                    bottombtn.setBackgroundResource(R.drawable.base_normalcy_button_pressed_shape);
                    MainDefine.LOGE(TAG, "onTouch: 下");
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release sends 0 to stop and resets all four buttons whichever one was held, so
                // one branch serves them all.
                wansviewservice.setPTZDirection(0);//停止
                topbtn.setImageResource(R.drawable.ipcamera_top_button_normal);
                leftbtn.setImageResource(R.drawable.ipcamera_left_button_normal);
                rightbtn.setImageResource(R.drawable.ipcamera_right_button_normal);
                bottombtn.setImageResource(R.drawable.ipcamera_bottom_button_normal);
                topbtn.setBackgroundResource(R.drawable.base_normalcy_button_normal_shape);
                leftbtn.setBackgroundResource(R.drawable.base_normalcy_button_normal_shape);
                rightbtn.setBackgroundResource(R.drawable.base_normalcy_button_normal_shape);
                bottombtn.setBackgroundResource(R.drawable.base_normalcy_button_normal_shape);
                MainDefine.LOGE(TAG, "onTouch: 抬起");
                break;
            // Other actions, such as move or cancel, return false and are not consumed. Down and
            // up return true, which keeps the button's own touch handling from running for them.
            default:
                return false;
        }
        return true;
    }
}
