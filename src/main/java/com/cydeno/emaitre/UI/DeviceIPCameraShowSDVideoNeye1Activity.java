/*
 * Plays back a recorded file from a camera's storage through a GlnkPlayer stream and offers
 * on-screen controls for pause, speed and seeking. onCreate reads the device id, file name and
 * list from the Intent, then posts a layout message and a play message to the handler. play builds
 * the renderer, the data source and the player. The data source reports connection, authorization,
 * rate, size and file events to this activity; most of these callbacks wrap their arguments in
 * Messages with numeric codes so the handler can update the text views. After authorization
 * succeeds the handler requests the file, and only then is seeking allowed. stop tears the player
 * down and is called from the back button, the back key and onDestroy.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeno.emaitre.R;
import com.cydeno.smarteye_neye.utils.Encrypt;
import com.cydeno.smarteye_neye.utils.ErrorCodeToStr;
import com.cydeno.smarteye_neye.utils.VersionManager;

import glnk.client.GlnkClient;
import glnk.client.RecPlayCtrl;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

/**
 * 设备回看(NEYE-1)界面
 */

public class DeviceIPCameraShowSDVideoNeye1Activity extends AppCompatActivity implements VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener, View.OnClickListener {
    /**
     * Created in play and read by the handler when the video size arrives; the cast to
     * AViewRenderer there relies on play creating that subclass.
     */
    private VideoRenderer renderer;
    private GlnkPlayer player = null;
    /**
     * Video window bounds in pixels. Left and top stay 0, so right and bottom serve as the window
     * width and height, both for layout and for the centring math in initMatrix.
     */
    private Rect rect = new Rect();

    private RelativeLayout videowindow = null;

    private AView mVideoView = null;

    private TextView infoView = null;
    private TextView rateView = null;

    /**
     * When null, the handler never requests a file after authorization.
     */
    private String vodfile = null;   // 点播文件名

    private byte[] lock = new byte[0];
    /**
     * On the version-0 path this moves by one step between -4 and 4. On the other path
     * newPlayBackSpeed keeps it on the ladder -4, -2, 1, 2, 4, where negative values mean
     * slow-down divisors.
     */
    private int speed_play = 1; // 当前播放倍速
    private ArrayList<String> filelist = null;
    /**
     * Reset in play and set only when authorization returns 1 with a file name present; the seek
     * listener refuses to act until it is true.
     */
    private boolean bIsLoginDev = false;

    private GlnkDataSource source = null;

    private static final String TAG = "DevIPCaShowSDVidNey1Act";

    private String ipCameraDid = null;
    /**
     * True means the middle controls and the speed label are showing; a click on the video window
     * flips it.
     */
    private boolean isHideControl = false;
    private LinearLayout llMiddleCenter;
    private ImageView ivVideoPlaySlow;
    private ImageView ivVideoPlayPause;
    private ImageView ivVideoPlayQuick;
    private ImageView ivBack;
    private SeekBar seekBarProgress;
    private TextView tvPlaySpeed;
    private int screenHeight;
    private int screenWidth;

    private static final int LAYOUT_INIT = 1;
    private static final int VIDEO_PLAY = 2;

    /**
     * Divides the screen height for the video window: 1 in landscape and 2 in portrait, as set by
     * changeLayout.
     */
    int heightDivisor = 1;
    Timer trackTimer = new Timer();

    /**
     * Runs UI work posted by the listener callbacks. Codes 15 to 22, 37 and 38 match the what
     * values those callbacks set, while LAYOUT_INIT and VIDEO_PLAY come from onCreate and
     * changeLayout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LAYOUT_INIT:
                    initVideoWindowLayout();
                    break;
                case VIDEO_PLAY:
                    play();
                    break;
                case 15:
                    int w = msg.arg1;
                    int h = msg.arg2;
                    // Recomputes the renderer matrix for the new frame size so the picture is
                    // centred, or scaled to fit, inside the current rect.
                    initMatrix(((AViewRenderer) renderer).getMatrix(), w, h);
                    infoBuffer.append(String.format("\n[%s]onDisplay: %dx%d", dateFormat.format(new Date()), w, h));
                    infoView.setText(infoBuffer.toString());
                    break;
                case 16:
                    infoBuffer.append(String.format("\n[%s]onConnecting", dateFormat.format(new Date())));
                    infoView.setText(infoBuffer.toString());
                    break;
                case 17:
                    Bundle data = msg.getData();
                    int port = data.getInt("port");
                    String ip = data.getString("ip");
                    int mode = data.getInt("mode");
                    // port为0时只显示ip中带回的状态信息
                    if (port == 0) {
                        infoBuffer.append(String.format("\nonState: %s", ip));
                        infoView.setText(infoBuffer.toString());
                    } else {
                        infoBuffer.append(String.format("\n[%s]onConnected\nmode: %d, ip: %s, port: %d", dateFormat.format(new Date()), mode, ip, port));
                        infoView.setText(infoBuffer.toString());
                    }
                    break;
                case 18:
                    int result = msg.arg1;
                    // A null string from the lookup falls back to logging only the numeric code;
                    // the disconnect case below works the same way.
                    String errStrByErrcode = ErrorCodeToStr.getAuthErrStrByErrcode(result);
                    if (errStrByErrcode != null) {
                        infoBuffer.append(String.format("\n[%s]onAuthorized\nresult: %s [%d]", dateFormat.format(new Date()), errStrByErrcode, result));
                    } else {
                        infoBuffer.append(String.format("\n[%s]onAuthorized\nresult: %d", dateFormat.format(new Date()), result));
                    }
                    infoView.setText(infoBuffer.toString());
                    // A file request is sent only when there is a file name, the result is 1 and a
                    // live player exists. Any other result leaves bIsLoginDev false, so seeking
                    // stays blocked.
                    if (vodfile != null) {
                        if (result == 1) {
                            bIsLoginDev = true;
                            if (vodfile != null && player != null)
                                ((GlnkDataSource) player.getDataSource()).remoteFileRequest(vodfile);
                        }
                    }
                    break;
                case 19:
                    int speed = msg.arg1;
                    // Integer division truncates, so 2560 shows as 2KB/s. A value of exactly 1024
                    // is not above the threshold and shows as 1024B/s.
                    if (speed > 1024) {
                        rateView.setText(speed / 1024 + "KB/s");
                    } else
                        rateView.setText(speed + "B/s");
                    break;
                case 20:
                    int eno = msg.arg1;
                    String errStrBy = ErrorCodeToStr.getConnErrStrByErrcode(eno);
                    if (errStrBy != null) {
                        infoBuffer.append(String.format("\n[%s]onDisconnected\nresult:%s [%d]", dateFormat.format(new Date()), errStrBy, eno));
                    } else {
                        infoBuffer.append(String.format("\n[%s]onDisconnected\nresult: %d", dateFormat.format(new Date()), eno));
                    }
                    infoView.setText(infoBuffer.toString());
                    break;
                case 21:
                    Bundle mode_data = msg.getData();
                    int mode_port = mode_data.getInt("port");
                    String ip_mode_ip = mode_data.getString("ip");
                    int mode_mode = mode_data.getInt("mode");
                    infoBuffer.append(String.format("\n[%s]onModeChanged\nmode: %d, ip: %s, port: %d",
                            dateFormat.format(new Date()), mode_mode, ip_mode_ip, mode_port));
                    infoView.setText(infoBuffer.toString());
                    break;
                case 22:
                    infoBuffer.append(String.format("\n[%s]onReConnecting", dateFormat.format(new Date())));
                    infoView.setText(infoBuffer.toString());
                    break;
                case 37:
                    // Only logged here; arg2 carries the file duration from onRemoteFileResp.
                    int play_result = msg.arg1;
                    Log.e(TAG, "onRemoteFileResp: " + play_result + ", fileDuration : " + msg.arg2);
                    if (play_result == 1) {
                        Log.e(TAG, "handleMessage: PB_FILE_PLAY_RSP1:播放文件成功");
                    } else if (play_result == 5) {
                        Log.e(TAG, "handleMessage: PB_FILE_PLAY_RSP1:超过最大用户数");
                    } else {
                        Log.e(TAG, "handleMessage: PB_FILE_PLAY_RSP1:播放文件失败,result = " + play_result);
                    }
                    break;
                case 38:
                    infoBuffer.append(String.format("\n[%s]onRemoteFileEOF", dateFormat.format(new Date())));
                    infoView.setText(infoBuffer.toString());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Time stamp prefix, with milliseconds, for each line in infoBuffer.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
    /**
     * Grows for the life of the activity; every event appends a line, and the whole buffer is
     * written back to infoView.
     */
    private StringBuffer infoBuffer = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and status bar are removed before setContentView, because window features must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_device_ipcamera_show_sdvideo_neye1);
        // changeLayout posts LAYOUT_INIT instead of laying out directly, so it can run here before
        // videowindow is looked up; the message is handled after onCreate returns.
        changeLayout(getResources().getConfiguration());
        videowindow = (RelativeLayout) this.findViewById(R.id.video_window0);
        videowindow.setOnClickListener(this);
        // The AView is the surface the AViewRenderer in play draws into. It fills the video
        // window, and videoviewLocateTo later sets its size.
        mVideoView = new AView(this);
        mVideoView.setBackgroundColor(0xff000000);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 0;
        lp.topMargin = 0;
        videowindow.addView(mVideoView, lp);

        //控件
        //中间控制部分
        llMiddleCenter = (LinearLayout) this.findViewById(R.id.ll_middle_control);
        // Controls start hidden, which matches isHideControl being false; tapping the video window
        // shows them.
        llMiddleCenter.setVisibility(View.GONE);
        ivVideoPlaySlow = (ImageView) this.findViewById(R.id.iv_video_play_slow);
        ivVideoPlaySlow.setOnClickListener(this);
        ivVideoPlayPause = (ImageView) this.findViewById(R.id.iv_video_play_pause);
        ivVideoPlayPause.setOnClickListener(this);
        ivVideoPlayQuick = (ImageView) this.findViewById(R.id.iv_video_play_quick);
        ivVideoPlayQuick.setOnClickListener(this);
        //返回按键
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        //进度条
        seekBarProgress = (SeekBar) this.findViewById(R.id.seekbar);
        seekBarProgress.setOnSeekBarChangeListener(seekChangeListener);
        seekBarProgress.setVisibility(View.GONE);
        //当前播放速度
        tvPlaySpeed = (TextView) this.findViewById(R.id.tv_play_speed);
        tvPlaySpeed.setText("x" + speed_play);

        tvPlaySpeed.setVisibility(View.GONE);

        rateView = (TextView) this.findViewById(R.id.textview0);
        infoView = (TextView) this.findViewById(R.id.textview1);

        filelist = new ArrayList<>();
        Intent intent = getIntent();
        ipCameraDid = intent.getStringExtra("ipcamera_player_did");
        vodfile = intent.getStringExtra("_vodfile");
        filelist = intent.getStringArrayListExtra("list");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, filelist);
        // Both messages join the queue behind the one from changeLayout, so the window is sized
        // before play builds the player, even with the zero delay.
        handler.sendEmptyMessage(LAYOUT_INIT);
        handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_window0:
                // Toggles the middle controls and the speed label together, keeping both in step
                // with isHideControl.
                if (isHideControl) {
                    isHideControl = false;
                    llMiddleCenter.setVisibility(View.GONE);
                    tvPlaySpeed.setVisibility(View.GONE);
                } else {
                    isHideControl = true;
                    llMiddleCenter.setVisibility(View.VISIBLE);
                    tvPlaySpeed.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_back:
                // The player is stopped before finishing so it is released here rather than in
                // onDestroy, where stop then finds a null player and does nothing.
                stop();
                DeviceIPCameraShowSDVideoNeye1Activity.this.finish();
                break;
            case R.id.iv_video_play_slow://慢播
                // Lower bound for slow play; both paths stop at -4.
                if (speed_play <= -4) {
                    Log.e(TAG, "onClick: 已经慢放到最低倍数");
                    return;
                }
                // Version type 0 steps the speed by one through the data source's speed call, for
                // example from 1 to 0. Other versions follow the newPlayBackSpeed ladder and send
                // a control request instead.
                if (VersionManager.getInstance().getVersionType() == 0) {
                    if (player != null) {
                        //慢放
                        int ret = ((GlnkDataSource) player.getDataSource()).speed(2, --speed_play);
                        System.out.println("-----------:" + ret);
                    }
                } else {
                    //慢放
                    newPlayBackSpeed(false);
                    GlnkDataSource m_source = (GlnkDataSource) player.getDataSource();
                    // Negative speeds go out as a Minus command with the positive magnitude, so -2
                    // becomes Play_Ctrl_Minus with 2; other values use Plus.
                    if (speed_play < 0) {
                        m_source.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_Minus, speed_play * -1, 0, 0);
                    } else {
                        m_source.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_Plus, speed_play, 0, 0);
                    }
                    // The label is refreshed only on this path; the version-0 branch leaves
                    // tvPlaySpeed unchanged.
                    showSpeedToase(speed_play);
                }
                break;
            case R.id.iv_video_play_pause://暂停
                if (player != null) {
                    // isPlaying decides the direction, and the icon switches to show the action
                    // the next tap will perform.
                    if (player.isPlaying()) {
                        //暂停播放
                        this.player.pause();
                        this.ivVideoPlayPause.setImageResource(R.drawable.ipcamera_video_play_play);
                    } else {
                        //恢复播放
                        this.player.resume();
                        this.ivVideoPlayPause.setImageResource(R.drawable.ipcamera_video_play_pause);
                    }
                }

                break;
            case R.id.iv_video_play_quick://快放
                // Upper bound; at 4 the tap is ignored before any speed change or request is made.
                if (speed_play >= 4) {
                    Log.e(TAG, "onClick: 已经快放到最大倍数了");
                    return;
                }
                if (VersionManager.getInstance().getVersionType() == 0) {
                    if (player != null) {
                        //快放
                        int ret = ((GlnkDataSource) player.getDataSource()).speed(2, ++speed_play);
                        System.out.println("++++++++++:" + ret);
                    }
                } else {
                    // Moves one rung up the ladder first, for example from 1 to 2, then sends the
                    // new value as a Plus command. While the value is still below zero it sends
                    // Minus with the magnitude instead, so -4 becomes -2 and is sent as Minus 2.
                    newPlayBackSpeed(true);
                    //快放
                    GlnkDataSource m_source = (GlnkDataSource) player.getDataSource();
                    if (speed_play < 0) {
                        m_source.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_Minus, speed_play * -1, 0, 0);
                    } else {
                        m_source.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_Plus, speed_play, 0, 0);
                    }
                    showSpeedToase(speed_play);
                }
                break;
        }
    }

    /**
     * Maps a speed value to the label text. Both -1 and 1 show x1, negatives show fractions such
     * as x1/4, and any value without a case, such as 0, leaves the text as just x.
     */
    public void showSpeedToase(int speed) {
        String speedStr = "";
        switch (speed) {
            case -4:
                speedStr = "1/4";
                break;
            case -3:
                speedStr = "1/3";
                break;
            case -2:
                speedStr = "1/2";
                break;
            case -1:
                speedStr = "1";
                break;
            case 1:
                speedStr = "1";
                break;
            case 2:
                speedStr = "2";
                break;
            case 3:
                speedStr = "3";
                break;
            case 4:
                speedStr = "4";
                break;
            case 8:
                speedStr = "8";
                break;
        }
        Log.e(TAG, "当前播放倍数为" + speedStr + "倍");
        tvPlaySpeed.setText("x" + speedStr);
    }

    /**
     * Steps speed_play one rung along -4, -2, 1, 2, 4: up when isKuai is true and down otherwise,
     * holding at either end. A value off the ladder, such as 3 left by the version-0 path, stays
     * unchanged.
     */
    public void newPlayBackSpeed(boolean isKuai) {
        if (isKuai) {
            switch (speed_play) {
                case -4:
                    speed_play = -2;
                    break;
                case -2:
                    speed_play = 1;
                    break;
                case 1:
                    speed_play = 2;
                    break;
                case 2:
                    speed_play = 4;
                    break;
                case 4:
                    speed_play = 4;
                    break;
            }
        } else {
            switch (speed_play) {
                case -4:
                    speed_play = -4;
                    break;
                case -2:
                    speed_play = -4;
                    break;
                case 1:
                    speed_play = -2;
                    break;
                case 2:
                    speed_play = 1;
                    break;
                case 4:
                    speed_play = 2;
                    break;
            }
        }
    }


    /**
     * Builds the pipeline once, in this order: the renderer on the AView, a data source with the
     * device id, account, channel and data type from VersionManager, this activity as listener,
     * then player prepare, source, display and start. While a player already exists it returns
     * false and does nothing.
     */
    private boolean play() {
        if (player == null) {
            bIsLoginDev = false;
            renderer = new AViewRenderer(this, mVideoView);
            // Size changes come back through onVideoSizeChanged, which posts code 15.
            renderer.setOnVideoSizeChangedListener(this);
            int channel = -1;
            boolean ifenc = false;

            ifenc = VersionManager.getInstance().getIfEnc();
            channel = VersionManager.getInstance().getChannelNo();
            int glnktype = VersionManager.getInstance().getDataType();
            // 设置数据源
            source = new GlnkDataSource(GlnkClient.getInstance());
            // With encryption off the password is passed as a string; otherwise Encrypt turns it
            // into bytes for the byte-array overload.
            if (!ifenc)
                source.setMetaData(ipCameraDid, "admin", "123456", channel, 2, glnktype);
            else {
                byte[] pwd = Encrypt.getEncryPwdByte("123456");
                source.setMetaData(ipCameraDid, "admin", pwd, channel, 2, glnktype);
            }
            // Connection and file events from this source arrive at the listener methods below.
            source.setGlnkDataSourceListener(this);
            player = new GlnkPlayer();
            player.prepare();
            player.setDataSource(source);
            player.setDisplay(renderer);
            player.start();
            return true;
        }
        return false;
    }

    /**
     * Stops the stream, waits 200 ms, then stops and releases the player and clears the field so a
     * later play can rebuild it. With no player it does nothing, so repeated calls from the back
     * button, onKeyDown and onDestroy only act once.
     */
    private void stop() {
        if (player != null) {
            // 停止流
            ((GlnkDataSource) player.getDataSource()).stopStream();
            // The pause sits between stopStream and player.stop; an interrupt only prints the
            // trace, and teardown continues.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * Reads the current display size and sets rect to the full width and the height divided by
     * heightDivisor. For a 1080x1920 portrait screen this gives a 1080x960 window.
     */
    private void initVideoWindowLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // init the screen coordinate
        this.rect.left = 0;
        this.rect.top = 0;
        this.rect.right = screenWidth;
        this.rect.bottom = screenHeight / heightDivisor;
        this.setVideowindowLayoutParams(this.rect);
    }

    /**
     * Applies rect as margins and size to the video window, then gives the AView the same size so
     * the two stay matched.
     */
    private void setVideowindowLayoutParams(Rect rect) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videowindow
                .getLayoutParams();
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        lp.width = rect.right;
        lp.height = rect.bottom;
        videowindow.setLayoutParams(lp);
        videoviewLocateTo(rect.right, rect.bottom);
    }

    private void videoviewLocateTo(int cx, int cy) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView
                .getLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.width = cx;
        lp.height = cy;
        mVideoView.setLayoutParams(lp);
    }

    /**
     * A frame that fits is only centred: 640x480 in a 1080x960 window shifts by (220, 240).
     * Otherwise the side that overflows more sets the scale. For example, 1280x720 overflows the
     * width by 200 and the height by -240, so s = 1080/1280 = 0.84375, and the frame moves down by
     * (960 - 607.5)/2 = 176.25.
     */
    private void initMatrix(Matrix m, int mw, int mh) {
        m.reset();
        int ww = rect.right;
        int wh = rect.bottom;
        if (mw <= ww && mh <= wh) {
            m.postTranslate((ww - mw) / 2.0f, (wh - mh) / 2.0f);
        } else if (mw - ww > mh - wh) {
            float s = ww / (mw * 1.0f);
            m.postScale(s, s);
            m.postTranslate(0, (wh - mh * s) / 2.0f);
        } else {
            float s = wh / (mh * 1.0f);
            m.postScale(s, s);
            m.postTranslate((ww - mw * s) / 2.0f, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        changeLayout(newConfig);
    }

    /**
     * Any other orientation keeps the previous divisor. In every case a LAYOUT_INIT is posted, so
     * the window is resized on the handler.
     */
    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            heightDivisor = 1;
            Log.e(TAG, "横屏");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightDivisor = 2;
            Log.e(TAG, "竖屏");
        }
        handler.sendEmptyMessage(LAYOUT_INIT);
    }

    @Override
    public void onConnecting() {
        handler.sendEmptyMessage(16);
    }

    @Override
    public void onConnected(int mode, String ip, int port) {
        // The connection details go in a Bundle because a Message holds only two int arguments;
        // the handler reads them back under the same keys.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("mode", mode);
        data.putString("ip", ip);
        data.putInt("port", port);
        msg.setData(data);
        msg.what = 17;
        handler.sendMessage(msg);
    }

    @Override
    public void onAuthorized(int result) {
        Message msg = new Message();
        msg.arg1 = result; // 1 表示成功
        msg.what = 18;
        handler.sendMessage(msg);
    }

    @Override
    public void onDataRate(int bytesPerSecond) {
        Message msg = new Message();
        msg.arg1 = bytesPerSecond;
        msg.what = 19;
        handler.sendMessage(msg);
    }

    @Override
    public void onVideoSizeChanged(VideoRenderer renderer, int width, int height) {
        // Width and height travel in arg1 and arg2, so the matrix is rebuilt on the handler rather
        // than inside this callback.
        Message msg = new Message();
        msg.arg1 = width;
        msg.arg2 = height;
        msg.what = 15;
        handler.sendMessage(msg);
    }

    @Override
    public void onDisconnected(int errnno) {
        Message msg = new Message();
        msg.arg1 = errnno;
        msg.what = 20;
        handler.sendMessage(msg);
    }

    @Override
    public void onOpenVideoProcess(int step) {
        // Step 12 and any value above 13 have no text. In that case s stays the same empty
        // literal, and the reference comparison below skips appending. Unlike the other callbacks,
        // this one writes to infoView directly instead of posting to the handler.
        String s = "";
        if (step == 1)
            s = "启动 p2p udp";
        else if (step == 2)
            s = "启动 p2p tcp";
        else if (step == 3)
            s = "启动conn fwdsvr流程";
        else if (step == 4)
            s = "开始连接goosvr获取fwdsvr地址";
        else if (step == 5)
            s = "开始连接fwdsvr";
        else if (step == 6)
            s = "未从lbs获取到 goosvr addr";
        else if (step == 7)
            s = "已连接到goosvr,开始请求fwd地址";
        else if (step == 8)
            s = "连接goosvr 失败";
        else if (step == 9)
            s = "已连接到goosvr,等待数据返回失败，重新连接goosvr";
        else if (step == 10)
            s = "断开fwd连接";
        else if (step == 11)
            s = "fwd已连接，开始发送登录设备请求";
        else if (step == 13)
            s = "请求fwd连接失败";

        if (s != "") {
            infoBuffer.append(String.format("\n[%s]ProState: %s ", dateFormat.format(new Date()), s));
            infoView.setText(infoBuffer.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the back button, and the event is still passed to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stop();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAppVideoFrameRate(int i) {

    }

    @Override
    public void onVideoFrameRate(int i) {

    }

    @Override
    public void onPermision(int i) {

    }

    @Override
    public void onIOCtrl(int i, byte[] bytes) {

    }

    @Override
    public void onReConnecting() {
        handler.sendEmptyMessage(22);
    }

    @Override
    public void onJsonDataRsp(byte[] bytes) {

    }

    @Override
    public void onIOCtrlByManu(byte[] bytes) {

    }

    @Override
    public void onLocalFileOpenResp(int i, int i1) {

    }

    @Override
    public void onLocalFilePlayingStamp(int i) {

    }

    @Override
    public void onLocalFileEOF() {

    }

    @Override
    public void onRemoteFileResp(int fileHandle, int result, int fileDuration) {
        // result and fileDuration are forwarded under code 37; fileHandle is not passed on.
        System.out.println("fileDuration: " + fileDuration);
        Message msg = new Message();
        msg.arg1 = result;
        msg.arg2 = fileDuration;
        msg.what = 37;
        handler.sendMessage(msg);
    }

    @Override
    public void onEndOfFileCtrl(int i) {

    }

    @Override
    public void onTalkingResp(int i) {

    }

    @Override
    public void onRemoteFileEOF() {
        // Code 38 only appends an end-of-file line; playback is not stopped here.
        handler.sendEmptyMessage(38);
    }

    @Override
    public void onRemoteFileCtrlResp2(int i, int i1) {

    }

    @Override
    public void onGetFwdAddr(int i, String s, int i1) {

    }

    @Override
    public void onModeChanged(int mode, String ip, int port) {
        // Same Bundle layout as onConnected, sent under code 21.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("mode", mode);
        data.putString("ip", ip);
        data.putInt("port", port);
        msg.setData(data);
        msg.what = 21;
        handler.sendMessage(msg);
    }

    /**
     * 拖动条拖动的回调
     */
    SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {// 响应SeekBar的拖拽事件

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The progress value is sent unchanged as the seek target. Connection and login are
            // checked first, and each failed check shows a toast instead.
            int currentProg = seekBar.getProgress();
            if (DeviceIPCameraShowSDVideoNeye1Activity.this.player == null) {
                Toast.makeText(DeviceIPCameraShowSDVideoNeye1Activity.this, "尚未 连接设备，不能拖动", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!bIsLoginDev) {
                Toast.makeText(DeviceIPCameraShowSDVideoNeye1Activity.this, "尚未登录设备，不能拖动", Toast.LENGTH_SHORT).show();
                return;
            }
            int ret = DeviceIPCameraShowSDVideoNeye1Activity.this.source.getGlnkChannel()
                    .remoteFileCtrlRequest(RecPlayCtrl.Play_Ctrl_SeekTo, currentProg, 0, 0);
            // A return of 0 counts as the command being sent; any other value is shown in the
            // failure toast.
            if (ret != 0) {
                Toast.makeText(DeviceIPCameraShowSDVideoNeye1Activity.this, "发送拖动命令失败ret = " + ret, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DeviceIPCameraShowSDVideoNeye1Activity.this, "发送拖动命令成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

    };


}
