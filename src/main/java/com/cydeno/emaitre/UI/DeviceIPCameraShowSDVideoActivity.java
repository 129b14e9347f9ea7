/*
 * Plays a video stored on a camera's SD card through the bound WansViewService, with play/pause,
 * seek and tap-to-hide controls. onCreate reads the intent extras into fields, sets up the views
 * and binds the service. Once the service connects, it starts the camera by mac, registers a
 * playback listener and starts playback at currentTime. The listener's callbacks are posted to a
 * Handler, which updates the play state, icon, time text and seek bar. currentTime, in
 * milliseconds, is the shared position: the service callbacks, seek bar drags and saved instance
 * state all write it, and every play call reads it.
 */
package com.cydeno.emaitre.UI;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydeno.emaitre.Model.ImageVideoBean;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.WansViewService;
import com.cydeno.smarteye.WansView.TouchedView;

import java.util.Formatter;
import java.util.Locale;

public class DeviceIPCameraShowSDVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null until onServiceConnected assigns it; onDestroy uses that to tell whether a binding
     * exists to undo.
     */
    private WansViewService wansviewservice;
    //布局控件
    private TouchedView touchedView;
    private ImageView ivBack;
    private ImageView ivPlayPause;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private SeekBar seekBar;
    private RelativeLayout rlBottomFunction;
    // 设备mac
    private String devicemac;
    // 播放状态
    private boolean isPlaying = false;
    // 视频当前播放时间，单位毫秒
    private long currentTime = 0;
    /**
     * Total length in milliseconds, from the bean's getVideoLength() seconds times 1000; for
     * example 90 gives 90000.
     */
    private long totalTime = 0;
    // 是否显示底部功能区域
    private boolean isDisplayBottomFunction = true;
    // SD卡视频路径
    private String videoPath;
    /**
     * Read from the "IMAGEVIDEOBEAN" extra; it supplies both the playback path and the length that
     * sizes the seek bar.
     */
    private ImageVideoBean imageVideoBean;
    // ipcamera did
    private String deviceDID;
    // 保存当前播放时间
    private static final String SAVECURRENTTIME = "save_current_time";

    /**
     * Message codes for the handler below; the playback listener posts them.
     */
    private static final int MESSAGE_UPDATE_CURRENT_TIME = 101;
    private static final int MESSAGE_START_PLAY_BACK = 102;
    private static final int MESSAGE_STOP_PLAY_BACK = 103;

    /**
     * Created on the activity's thread, so the view updates in handleMessage run there whatever
     * thread the service callbacks come from.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_STOP_PLAY_BACK:
                    isPlaying = false;
                    ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_play);
                    break;
                case MESSAGE_START_PLAY_BACK:
                    isPlaying = true;
                    ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_pause);
                    break;
                case MESSAGE_UPDATE_CURRENT_TIME:
                    // msg.obj is the millisecond position boxed as an Integer by onGetCurrentTime,
                    // so it works directly as seek bar progress.
                    tvCurrentTime.setText(millisecond2MinuteSecond((Integer) msg.obj));
                    seekBar.setProgress((int) ((Integer) msg.obj));
                    // 比较当前时间和总时间的近似值(1s以内)判断播放是否已经结束.
                    if (Math.abs(((Integer) msg.obj) - totalTime) <= 1 * 1000) {
                        // Example: with totalTime 90000, a report of 89200 differs by 800, which
                        // is within 1000, so playback stops and the controls are reset.
                        stopSDVideo(touchedView,videoPath);
                        // 初始化控件
                        seekBar.setProgress(0);
                        isPlaying = false;
                        ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_play);
                        tvCurrentTime.setText("00:00");
                        // Reset so the next press of play starts the video from the beginning.
                        currentTime = 0;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//适应横竖屏
        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_device_ipcamera_show_sdvideo);
        if (savedInstanceState != null) {
            // A restored position is used when the service connects and playback restarts from it.
            currentTime = savedInstanceState.getLong(SAVECURRENTTIME);
        }

        // Must run before binding, because the connection callback reads devicemac, videoPath and
        // touchedView set here.
        initView();//初始化控件
        initWansViewService();//绑定服务

        setSeekbar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the position across recreation, which rotation causes since the orientation
        // follows the sensor.
        outState.putLong(SAVECURRENTTIME, currentTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        // Stores the same key in the variant that also receives a PersistableBundle.
        savedInstanceState.putLong(SAVECURRENTTIME, currentTime);
        super.onSaveInstanceState(savedInstanceState, outPersistentState);

    }

    private void setSeekbar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    //更新当前时间
                    currentTime = progress;
                    tvCurrentTime.setText(millisecond2MinuteSecond((int) currentTime));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback stops while the thumb is dragged; only the time text follows the drag.
                stopSDVideo(touchedView, videoPath);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts playback from the position the user released at.
                playSDVideo(touchedView, videoPath, (int) currentTime);
            }
        });
    }

    private void playSDVideo(TouchedView touchedView, String sdVideoPath, int seekTime) {
        // Delegates to the service, so it needs wansviewservice to be connected.
        wansviewservice.startSDVideo(touchedView, sdVideoPath, seekTime);
    }

    /**
     * Delegates to the service; like playSDVideo, it needs wansviewservice to be connected.
     */
    private void stopSDVideo(TouchedView touchedView, String sdVideoPath) {
        wansviewservice.stopSDVideo(touchedView, sdVideoPath);
    }

    private void initView() {
        deviceDID = getIntent().getStringExtra("ipcamera_player_did");
        devicemac = getIntent().getStringExtra("device_mac");
        imageVideoBean = (ImageVideoBean) getIntent().getSerializableExtra("IMAGEVIDEOBEAN");
        // The bean's URL is the SD card video path handed to every start and stop call.
        videoPath = imageVideoBean.getUrl();
        touchedView = (TouchedView) findViewById(R.id.show_sd_video);
        touchedView.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        ivPlayPause.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        totalTime = imageVideoBean.getVideoLength() * 1000;
        tvTotalTime.setText(millisecond2MinuteSecond((int) totalTime));//设置播放总时长
        // Max in milliseconds so the positions reported by the service map straight onto progress.
        seekBar.setMax(imageVideoBean.getVideoLength() * 1000);
        rlBottomFunction = (RelativeLayout) findViewById(R.id.ll_bottom_function);
    }

    private void initWansViewService() {
        // BIND_AUTO_CREATE creates the service if needed; the connection callback arrives
        // asynchronously, after onCreate returns.
        bindService(new Intent(DeviceIPCameraShowSDVideoActivity.this, WansViewService.class), wansviewserviceconnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection wansviewserviceconnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's own binder class to get the service instance
            // directly.
            WansViewService.WansViewServiceBinder wansviewservice1 = (WansViewService.WansViewServiceBinder) service;
            wansviewservice = wansviewservice1.getService();
            // The camera is started by its mac before the listener is set and playback begins.
            wansviewservice.startIPCamera(devicemac);//启动摄像机

            setPlaybackListener();//设置播放监听事件

            // Starts at currentTime: 0 on a fresh start, or the restored position after
            // recreation.
            playSDVideo(touchedView, videoPath, (int) currentTime);//播放视频
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void setPlaybackListener() {
        // 回放回调
        wansviewservice.setIPCameraSDPlaybackListener(new WansViewService.OnIPCameraSDPlaybackListener() {
            @Override
            public void onStartPlayback() {
                handler.sendEmptyMessage(MESSAGE_START_PLAY_BACK);
            }

            @Override
            public void onStopPlayback() {
                handler.sendEmptyMessage(MESSAGE_STOP_PLAY_BACK);
            }

            @Override
            public void onGetCurrentTime(long time) {
                // Stored here as well, so pausing, seeking and saving state use the latest
                // reported position.
                currentTime = time;
                Message msg = new Message();
                // Narrowed to int because the handler unboxes obj as an Integer.
                msg.obj = (int) time;
                msg.what = MESSAGE_UPDATE_CURRENT_TIME;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when onServiceConnected has run and assigned the service.
        if (wansviewservice != null) {
            unbindService(wansviewserviceconnection);
        }
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped only when running before the activity closes.
        if (isPlaying) {
            stopSDVideo(touchedView, videoPath);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回键
            case R.id.iv_back:
                if (isPlaying) {
                    stopSDVideo(touchedView, videoPath);
                }
                finish();
                break;
            case R.id.iv_play_pause:
                // The state and icon change at once here; the service's start and stop callbacks
                // later set them through the handler too.
                if (isPlaying) {
                    isPlaying = false;
                    ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_play);
                    // 停止SD卡视频
                    stopSDVideo(touchedView, videoPath);
                } else {
                    isPlaying = true;
                    ivPlayPause.setImageResource(R.drawable.ipcamera_video_play_pause);
                    // Resumes from currentTime, the last reported or dragged position.
                    playSDVideo(touchedView, videoPath, (int) currentTime);
                }
                break;
            case R.id.show_sd_video:
                // Tapping the video toggles the bottom control bar.
                if (isDisplayBottomFunction) {
                    isDisplayBottomFunction = false;
                    rlBottomFunction.setVisibility(View.GONE);
                } else {
                    isDisplayBottomFunction = true;
                    rlBottomFunction.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 将毫秒转化成分钟和秒
     */
    private String millisecond2MinuteSecond(int millisecond) {
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        // Example: 125000 ms gives 125 s, which is 2 minutes and 5 seconds, formatted as "02:05".
        int second = millisecond / 1000;
        int timeDouble = second % 60;
        int timeSingle = second / 60;
        // Below 100 minutes both parts are padded to two digits.
        if (timeSingle >= 0 && timeSingle < 100) {
            String resultTime = formatter.format("%02d:%02d", timeSingle, timeDouble).toString();
            return resultTime;
        } else if (timeSingle >= 100) {
            // From 100 minutes the minutes are unpadded; 6000000 ms gives "100:00".
            String resultTime = formatter.format("%d:%02d", timeSingle, timeDouble).toString();
            return resultTime;
        } else {
            // Integer division truncates toward zero, so only inputs of -60000 ms or less give
            // negative minutes and reach this branch.
            return null;
        }

    }
}
