/*
 * Plays back a camera's SD-card recording over the Glnk client library in a full-screen view, with
 * pause, speed, seek and a scrolling connection log. onCreate reads the device id and start/end
 * times from the Intent, then queues two messages: the first sizes the video window and the second
 * builds and starts the player. The data-source and renderer callbacks only post messages to
 * `handler`, which updates the views. After a successful authorization it requests the recording
 * from the start time and starts a once-a-second clock tick. That tick drives the time label and
 * the seek bar, and the seek bar sends seek requests back to the device.
 */
package com.cydeno.emaitre.UI;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydeno.emaitre.Model.MainDefine;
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
import java.util.Date;
import java.util.Locale;

/**
 * The activity is its own renderer size listener, data-source listener and click handler, so every
 * SDK event arrives as a method on this class.
 */
public class DeviceIPCameraShowSDVideoNeye2Activity extends AppCompatActivity
        implements VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener, View.OnClickListener {

    private final static String TAG = "DevIPCamShSDVidNey2Act";
    /**
     * Handler message codes for internal steps; they do not collide with the MSG_ codes declared
     * further down, which run from 15 to 48.
     */
    private final static int LAYOUT_INIT = 1;
    private final static int VIDEO_PLAY = 2;
    private final static int VIDEO_TIME = 3;
    private GlnkPlayer player;
    private VideoRenderer renderer;
    /**
     * Target video window in pixels. right holds the width and bottom the height, since left and
     * top stay 0. It is filled by initVideoWindowLayout and read by initMatrix.
     */
    private Rect rect = new Rect();
    private RelativeLayout videowindow = null;
    private AView mVideoView = null;
    private int screenWidth;
    private int screenHeight;
    private TextView infoView = null;
    private TextView rateView = null;
    /**
     * Start time of the recording as colon-separated fields, parsed only after authorization
     * succeeds; endTime has the same format and is parsed in onCreate.
     */
    private String vodTime = null;
    private String endTime =null;
    private byte[] lock = new byte[0];
    /**
     * Current speed step, starting at 1. Negative values mean slow playback and positive values
     * fast; the click handlers keep it between -4 and 4.
     */
    private int speed_play = 1;
    private boolean bIsAuth = false;
    private GlnkDataSource source = null;
    private TextView timeTv = null;
    private String ipCameraDid = null;
    /**
     * True while the middle controls and speed label are visible, since each tap on the video
     * window flips both the flag and their visibility.
     */
    private boolean isHideControl = false;
    private ImageView ivBack;
    private LinearLayout llMiddleControl;
    private ImageView ivVideoPlaySlow;
    private ImageView ivVideoPlayQuick;
    private ImageView ivVideoPlayPause;
    private SeekBar seekBarProgress;
    private TextView tvPlaySpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_device_ipcamera_show_sdvideo_neye2);
        videowindow = (RelativeLayout) findViewById(R.id.video_window0);
        videowindow.setOnClickListener(this);
        // The video surface fills the container; -1 for both sizes is MATCH_PARENT, and its
        // margins are later rewritten by videoviewLocateTo.
        mVideoView = new AView(this);
        mVideoView.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.leftMargin = 0;
        lp.topMargin = 0;
        videowindow.addView(mVideoView, lp);
        this.rateView = ((TextView) findViewById(R.id.textview0));
        this.infoView = ((TextView) findViewById(R.id.textview1));
        infoView.setMovementMethod(new ScrollingMovementMethod());
        timeTv = (TextView) findViewById(R.id.time_tv);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        llMiddleControl = (LinearLayout) findViewById(R.id.ll_middle_control);
        // The controls, seek bar and speed label start hidden. The seek bar stays hidden because
        // nothing in this class shows it again.
        llMiddleControl.setVisibility(View.GONE);
        ivVideoPlaySlow = (ImageView) findViewById(R.id.iv_video_play_slow);
        ivVideoPlaySlow.setOnClickListener(this);
        ivVideoPlayQuick = (ImageView) findViewById(R.id.iv_video_play_quick);
        ivVideoPlayQuick.setOnClickListener(this);
        ivVideoPlayPause = (ImageView) findViewById(R.id.iv_video_play_pause);
        ivVideoPlayPause.setOnClickListener(this);
        seekBarProgress = (SeekBar) findViewById(R.id.seekbar);
        seekBarProgress.setOnSeekBarChangeListener(seekbarListener);
        seekBarProgress.setVisibility(View.GONE);
        tvPlaySpeed = (TextView) findViewById(R.id.tv_play_speed);
        tvPlaySpeed.setText("x"+speed_play);
        tvPlaySpeed.setVisibility(View.GONE);

        // Extras set by the caller: the device id and the start and end times of the recording to
        // play.
        Intent intent = getIntent();
        ipCameraDid = intent.getStringExtra("ipcamera_player_did");
        vodTime = intent.getStringExtra("_vodTime");
        endTime = intent.getStringExtra("_endTime");
        // Must run before the clock starts, because allPosition is the end of the seek bar range.
        parseEndTime();
        // Both messages go on the same queue, so the window is sized before play() builds the
        // renderer. A 0 ms delay still places VIDEO_PLAY after LAYOUT_INIT.
        handler.sendEmptyMessage(LAYOUT_INIT);
        handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
    }

    /**
     * End of the recording in milliseconds since midnight, used as the 100% point of the seek bar.
     */
    long allPosition;
    /**
     * Expects at least six numeric fields, year:month:day:hour:min:sec. Only the time fields feed
     * allPosition, so the span is assumed to lie within one day. Non-numeric fields make
     * Integer.valueOf throw NumberFormatException, and fewer than six fields leave allPosition at
     * 0.
     */
    private void parseEndTime() {
        if (endTime != null) {
            String[] split = endTime.split(":");
            if (split.length >= 6) {
                nEndtYear = Integer.valueOf(split[0]);
                nEndMonth = Integer.valueOf(split[1]);
                nEndDay = Integer.valueOf(split[2]);
                nEndHour = Integer.valueOf(split[3]);
                nEndMin = Integer.valueOf(split[4]);
                nEndSec = Integer.valueOf(split[5]);
                // For example, end fields 1:30:0 give 3,600,000 + 1,800,000 + 0 = 5,400,000 ms.
                // The largest value, 23:59:59, is about 86.4 million and fits in an int.
                allPosition = nEndHour * 60 * 60 * 1000 + nEndMin * 60 * 1000 + nEndSec * 1000;
            }
        }

    }

    /**
     * Turns milliseconds into "h-m-s" with two trailing spaces and no zero padding. For example,
     * 3,723,000 gives "1-2-3  ". The seek listener splits this on '-' and trims the last part.
     */
    private String mSecondToTime(long postion) {
        long hour = postion / (60 * 60 * 1000);
        long min = ((postion / (60 * 1000)) % 60);
        long sec = (postion / 1000) % 60;
        String time = String.format("%d-%d-%d  ", hour, min, sec);
        return time;
    }

    /**
     * stop() releases the player before the activity finishes. Because stop() nulls the player,
     * the extra call from onDestroy does nothing.
     */
    @Override
    public void onBackPressed() {
        stop();
        finish();
        super.onBackPressed();
    }

    /**
     * Handles the back button, tap-to-toggle controls, pause/resume and the two speed buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                stop();
                finish();
                break;
            case R.id.video_window0:
                if (isHideControl) {
                    isHideControl = false;
                    llMiddleControl.setVisibility(View.GONE);
                    tvPlaySpeed.setVisibility(View.GONE);
                } else {
                    isHideControl = true;
                    llMiddleControl.setVisibility(View.VISIBLE);
                    tvPlaySpeed.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_video_play_pause:
                // The play/pause icon always reflects the action the next tap will take.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        ivVideoPlayPause.setImageResource(R.drawable.ipcamera_video_play_play);
                    } else {
                        player.resume();
                        ivVideoPlayPause.setImageResource(R.drawable.ipcamera_video_play_pause);
                    }
                }
                break;
            case R.id.iv_video_play_quick:
                // Fast is refused at step 4 or above. The return skips the speed label update.
                if (speed_play >= 4) {
                    Log.e(TAG, "已经快放到最大倍数");
                    return;
                }
                // Version type 0 moves the speed one step at a time through ds.speed. For example,
                // 1 goes to 2, and -1 goes to 0. Other version types use the -4, -2, 1, 2, 4
                // ladder in newPlayBackSpeed and send a remote control request.
                if (VersionManager.getInstance().getVersionType() == 0) {
                    if (player != null) {
                        GlnkDataSource ds = (GlnkDataSource) player.getDataSource();
                        ds.speed(2, ++speed_play);
                    }
                } else {
                    newPlayBackSpeed(true);
                    GlnkDataSource ds = (GlnkDataSource)player.getDataSource();
                    // The remote request takes a positive magnitude, so a negative step is sent as
                    // Play_Ctrl_Minus with its absolute value. For example, -2 becomes Minus 2,
                    // and 4 becomes Plus 4.
                    if(this.speed_play < 0) {
                        ds.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_Minus, speed_play * -1, 0, 0);
                    } else {
                        ds.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_Plus, speed_play, 0, 0);
                    }

                    this.showSpeedToase(this.speed_play);
                }
                break;
            case R.id.iv_video_play_slow:
                // Slow is refused at step -4 or below, which mirrors the fast guard.
                if (speed_play <= -4) {
                    MainDefine.LOGE(TAG, "已经慢放到最低倍数");
                    return;
                }
                // Same split as the fast button, but it steps down: --speed_play for version type
                // 0, or one rung lower on the ladder for other types.
                if (VersionManager.getInstance().getVersionType() == 0) {
                    if (player != null) {
                        GlnkDataSource ds = (GlnkDataSource) player.getDataSource();
                        ds.speed(2, --speed_play);
                    }
                } else {
                    newPlayBackSpeed(false);
                    GlnkDataSource ds = (GlnkDataSource)player.getDataSource();
                    if(this.speed_play < 0) {
                        ds.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_Minus, this.speed_play * -1, 0, 0);
                    } else {
                        ds.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_Plus, this.speed_play, 0, 0);
                    }

                    this.showSpeedToase(this.speed_play);
                }
                break;
        }
    }

    /**
     * Sets the speed label text from the step; it does not show a toast. Both -1 and 1 display
     * "x1". A step with no case, such as 0 or -3's neighbours outside the list, displays a bare
     * "x".
     */
    public void showSpeedToase(int speed) {
        CharSequence text = "";
        switch(speed) {
            case -4:
                text = "0.25";
                break;
            case -3:
                text = "0.3";
                break;
            case -2:
                text = "0.5";
                break;
            case -1:
                text = "1";
                break;
            case 1:
                text = "1";
                break;
            case 2:
                text = "2";
                break;
            case 3:
                text = "3";
                break;
            case 4:
                text = "4";
                break;
            case 8:
                text = "8";
        }

        tvPlaySpeed.setText("x"+text);
    }

    /**
     * Moves one rung along the ladder -4, -2, 1, 2, 4 and clamps at both ends. Steps that are not
     * on the ladder, such as 3 or -1, hit default and stay unchanged.
     */
    public void newPlayBackSpeed(boolean forFast) {
        if(forFast) {
            switch(this.speed_play) {
                case -4:
                    this.speed_play = -2;
                    break;
                case -2:
                    this.speed_play = 1;
                    break;
                case 1:
                    this.speed_play = 2;
                    break;
                // Fast from 2 sets 4, then falls through to the empty case 3/default and its
                // break. The result is the same as case 4, which keeps 4.
                case 2:
                    this.speed_play = 4;
                case 3:
                default:
                    break;
                case 4:
                    this.speed_play = 4;
            }
        } else {
            switch(this.speed_play) {
                case -4:
                    this.speed_play = -4;
                    break;
                case -2:
                    this.speed_play = -4;
                    break;
                case 1:
                    this.speed_play = -2;
                    break;
                case 2:
                    // Slow from 2 sets 1, then falls through to the break. Slow from 4 sets 2.
                    this.speed_play = 1;
                case 3:
                default:
                    break;
                case 4:
                    this.speed_play = 2;
            }
        }

    }

    /**
     * Builds the renderer, data source and player only when none exists, and returns false
     * otherwise. Order matters: prepare, then attach the source and display, then start.
     * Connection progress then arrives through the listener callbacks below.
     */
    private boolean play() {
        if (player == null) {
            bIsAuth = false;
            renderer = new AViewRenderer(this, this.mVideoView);
            renderer.setOnVideoSizeChangedListener(this);
            // Encryption, channel and data type come from the shared VersionManager singleton. The
            // encrypted branch passes the password as bytes produced by Encrypt instead of as a
            // string.
            boolean ifEnc = VersionManager.getInstance().getIfEnc();
            int channelNo = VersionManager.getInstance().getChannelNo();
            int dataType = VersionManager.getInstance().getDataType();
            source = new GlnkDataSource(GlnkClient.getInstance());
            if (!ifEnc) {
                source.setMetaData(this.ipCameraDid, "admin", "123456", channelNo, 2, dataType);
            } else {
                byte[] password = Encrypt.getEncryPwdByte("123456");
                source.setMetaData(this.ipCameraDid, "admin", password, channelNo, 2, dataType);
            }
            // The activity is registered for data-source events before start(), so no early
            // connection callback is lost.
            source.setGlnkDataSourceListener(this);
            player = new GlnkPlayer();
            player.prepare();
            player.setDataSource(this.source);
            player.setDisplay(this.renderer);
            player.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shuts down in this order: stop the stream, wait 200 ms on the calling thread, stop and
     * release the player, and drop it. Setting player to null makes repeat calls, such as from
     * back handling and onDestroy, do nothing.
     */
    private void stop() {
        if (this.player != null) {
            ((GlnkDataSource) player.getDataSource()).stopStream();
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
     * Sizes the video window to the full screen width and to screen height divided by h. The
     * result is stored in rect so that initMatrix can fit frames to it later.
     */
    private void initVideoWindowLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        rect.left = 0;
        rect.top = 0;
        rect.right = screenWidth;
        rect.bottom = screenHeight / h;
        setVideowindowLayoutParams(rect);

    }

    /**
     * Divisor for the window height. At 1 the window is full screen height.
     */
    int h = 1;


    /*
    * 设置视频窗口大小位置
    */
    private void setVideowindowLayoutParams(Rect paramRect) {
        // Copies rect into the container's layout params (right as width, bottom as height) and
        // then sizes the video view to match.
        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) videowindow.getLayoutParams();
        Params.leftMargin = paramRect.left;
        Params.topMargin = paramRect.top;
        Params.width = paramRect.right;
        Params.height = paramRect.bottom;
        videowindow.setLayoutParams(Params);
        videoviewLocateTo(paramRect.right, paramRect.bottom);
    }

    /*
    * 标记视频显示的位置
    */
    private void videoviewLocateTo(int paramInt1, int paramInt2) {
        // Pins the video view to the container's top-left corner at the given size.
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        localLayoutParams.leftMargin = 0;
        localLayoutParams.topMargin = 0;
        localLayoutParams.width = paramInt1;
        localLayoutParams.height = paramInt2;
        mVideoView.setLayoutParams(localLayoutParams);
    }

    /**
     * Fits a video frame into the window without changing its aspect ratio. A frame larger than
     * the window is scaled down and centred; a smaller one is centred at its own size.
     */
    private void initMatrix(Matrix matrix, int videoW, int videoH) {
        matrix.reset();
        int windowW = rect.right;
        int windowH = rect.bottom;
        if ((videoW > windowW) || (videoH > windowH)) {
            // Scales along the axis that overflows more. For example, a 1280x720 frame in a
            // 1080x1920 window overflows by 200 in width and by -1200 in height. The ratio is then
            // 1080/1280 = 0.84375, the scaled height is 607.5, and top = (1920 - 607.5)/2 =
            // 656.25.
            if (videoW - windowW > videoH - windowH) {
                float ratio = windowW / (1.0F * videoW);
                matrix.postScale(ratio, ratio);
                float left = 0.0F;
                float top = (windowH - videoH * ratio) / 2.0F;
                matrix.postTranslate(left, top);
            } else {
                float ratio = windowH / (1.0F * videoH);
                matrix.postScale(ratio, ratio);
                float left = (windowW - videoW * ratio) / 2.0F;
                float top = 0.0F;
                matrix.postTranslate(left, top);
            }
        } else {
            // No scaling here. For example, a 640x360 frame in a 1080x1920 window gets left 220
            // and top 780.
            float left = (windowW - videoW) / 2.0F;
            float top = (windowH - videoH) / 2.0F;
            matrix.postTranslate(left, top);
        }
    }

    /**
     * The connection callbacks below only pack their arguments into a Message. All view work then
     * happens in handleMessage on the handler's thread.
     */
    @Override
    public void onConnecting() {
        this.handler.sendEmptyMessage(MSG_ON_CONNECTING);
    }

    /**
     * Mode, address and port travel in the Bundle because a Message carries only two int args.
     */
    @Override
    public void onConnected(int mode, String addr, int port) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putString("ip", addr);
        bundle.putInt("port", port);
        msg.setData(bundle);
        msg.what = MSG_ON_CONNECTED;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onAuthorized(int result) {
        Message msg = new Message();
        msg.arg1 = result;
        msg.what = MSG_ON_AUTHORIZED;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onModeChanged(int mode, String addr, int port) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putString("ip", addr);
        bundle.putInt("port", port);
        msg.setData(bundle);
        msg.what = MSG_ON_MODE_CHANGED;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onDisconnected(int result) {
        Message msg = new Message();
        msg.arg1 = result;
        msg.what = MSG_ON_DISCONNECTED;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onReConnecting() {
        this.handler.sendEmptyMessage(MSG_ON_RECONNECTING);
    }

    /**
     * Only resp_type is forwarded. A value of 1 shows the success toast and anything else the
     * retry toast.
     */
    @Override
    public void onRemoteFileResp(int type, int resp_type, int resp_data) {
        Message msg = new Message();
        msg.arg1 = resp_type;
        msg.what = MSG_REMOTE_FILE_RESP;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onEndOfFileCtrl(int type) {
        this.handler.sendEmptyMessage(MSG_ON_END_OF_FILE_CTRL);
    }

    @Override
    public void onDataRate(int rate) {
        Message msg = new Message();
        msg.arg1 = rate;
        msg.what = MSG_ON_DATA_RATE;
        this.handler.sendMessage(msg);
    }

    /**
     * The frame size travels in arg1 and arg2, and the handler rescales the renderer matrix with
     * it.
     */
    @Override
    public void onVideoSizeChanged(VideoRenderer renderer, int width, int height) {
        Message msg = new Message();
        msg.arg1 = width;
        msg.arg2 = height;
        msg.what = MSG_RENDERER_ON_DISPLAY;
        this.handler.sendMessage(msg);
    }

    /**
     * True until the first tick that reports a non-zero position. That tick replaces beginPostion,
     * so the seek bar starts at the position the player actually reports.
     */
    boolean isBeginTimeRight = true;
    long beginPostion;
    /**
     * Created during activity construction, so it is bound to the main thread's looper. All view
     * updates from the SDK callbacks run here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The clock tick runs once a second while a player exists. After stop() nulls the
                // player, the next tick is not re-posted and the loop ends.
                case VIDEO_TIME:
                    if (player != null) {
                        long currentPosition = player.getCurrentPosition();
                        if (currentPosition > 0) {
                            currentPosition = player.getCurrentPosition();
                        } else {
                            currentPosition = 0;
                        }
                        // Splits the position into fields. For example, 3,723,000 ms gives hour 1,
                        // min 62-60 = 2 and sec 3723-3600-120 = 3, shown as "01:02:03".
                        long hour = currentPosition / (60 * 60 * 1000);
                        long min = ((currentPosition / (60 * 1000))
                                - hour * 60);
                        long sec = (currentPosition / 1000) - hour * 60 * 60 - min * 60;
                        String time = String.format("%02d:%02d:%02d  "
                                , hour, min, sec
                        );
                        timeTv.setText(time
                        );
                        MainDefine.LOGE(TAG, "time 当前播放的时间 = " + time);

                        if(currentPosition != 0 && isBeginTimeRight){
                            isBeginTimeRight = false;
                            beginPostion = currentPosition;
                        }
                        MainDefine.LOGE(TAG, "handleMessage: seekbar当前位置："+((currentPosition-beginPostion) * 100/(allPosition-beginPostion)));
                        // Progress is the percentage between beginPostion and allPosition. For
                        // example, begin 3,600,000, end 7,200,000 and current 5,400,000 give
                        // 1,800,000*100/3,600,000 = 50.
                        seekBarProgress.setProgress((int)((currentPosition-beginPostion) * 100/(allPosition-beginPostion)));
                        sendEmptyMessageDelayed(VIDEO_TIME, 1000);
                    }
                    break;
                // Runs before VIDEO_PLAY, as queued in onCreate.
                case LAYOUT_INIT:
                    initVideoWindowLayout();
                    break;
                case VIDEO_PLAY:
                    play();
                    break;
                case MSG_ON_CONNECTING:
                    infoBuffer.append(String.format("\n[%s]onConnecting", dateFormat.format(new Date())));
                    infoView.setText(infoBuffer.toString());
                    break;
                case MSG_ON_CONNECTED:
                    Bundle bundle = msg.getData();
                    int port = bundle.getInt("port");
                    String ip = bundle.getString("ip");
                    int mode = bundle.getInt("mode");
                    // A port of 0 is logged as a bare state line that shows the ip string, with no
                    // timestamp or mode.
                    if (port == 0) {
                        infoBuffer.append(String.format("\nonState: %s", ip));
                        infoView.setText(infoBuffer.toString());
                    } else {
                        infoBuffer.append(String.format("\n[%s]onConnected\nmode: %d, ip: %s, port: %d",
                                new Object[]{dateFormat.format(new Date()), mode, ip, port}));
                        infoView.setText(infoBuffer.toString());
                    }
                    break;
                case MSG_ON_MODE_CHANGED:
                    bundle = msg.getData();
                    port = bundle.getInt("port");
                    ip = bundle.getString("ip");
                    mode = bundle.getInt("mode");
                    infoBuffer.append(String.format("\n[%s]onModeChanged\nmode: %d, ip: %s, port: %d",
                            dateFormat.format(new Date()), mode, ip, port));
                    infoView.setText(infoBuffer.toString());
                    break;
                // The text comes from ErrorCodeToStr when it knows the code; otherwise only the
                // number is logged.
                case MSG_ON_AUTHORIZED:
                    int resultcode = msg.arg1;
                    String errstr = ErrorCodeToStr.getAuthErrStrByErrcode(resultcode);
                    if (errstr != null) {
                        infoBuffer.append(String.format("\n[%s]onAuthorized\nresult: %s [%d]",
                                new Object[]{dateFormat.format(new Date()), errstr, resultcode}));
                    } else {
                        infoBuffer.append(String.format("\n[%s]onAuthorized\nresult: %d", dateFormat.format(new Date()), resultcode));
                    }
                    infoView.setText(infoBuffer.toString());
                    // Only result code 1 with a start time present leads to playback. Any other
                    // code just gets logged.
                    if ((vodTime != null) && (resultcode == 1)) {
                        bIsAuth = true;

                        //判断是否有时间参数
                        if(vodTime != null){
                            String[] split = vodTime.split(":");
                            if(split.length >= 6){
                                nStartYear = Integer.valueOf(split[0]);
                                nStartMonth = Integer.valueOf(split[1]);
                                nStartDay = Integer.valueOf(split[2]);
                                nStartHour = Integer.valueOf(split[3]);
                                nStartMin = Integer.valueOf(split[4]);
                                nStartSec = Integer.valueOf(split[5]);
                                // Sets the start of the seek bar range in milliseconds since
                                // midnight, the same unit as allPosition. The first non-zero clock
                                // tick may replace this value.
                                beginPostion =  nStartHour * 60 * 60 * 1000 + nStartMin * 60 * 1000 + nStartSec * 1000;
                                int iResult = ((GlnkDataSource) player.getDataSource()).remoteFileRequest2(
                                        nStartYear, nStartMonth, nStartDay,
                                        nStartHour, nStartMin, nStartSec);
                                // A non-zero return from remoteFileRequest2 shows the retry toast
                                // and does not start the clock. On 0 the first tick is posted one
                                // second later.
                                if (iResult != 0) {
                                    Toast.makeText(DeviceIPCameraShowSDVideoNeye2Activity.this, getResources().getString(R.string.device_ipcamera_neye_play_SD_failed_retry), Toast.LENGTH_SHORT).show();
                                }else{
                                    sendEmptyMessageDelayed(VIDEO_TIME, 1000);
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), "vod time is error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case MSG_ON_DATA_RATE:
                    int datarate = msg.arg1;
                    // The threshold is strictly greater than 1024. So 2048 shows "2KB/s", 1024
                    // shows "1024B/s", and 1536 rounds down to "1KB/s".
                    if (datarate > 1024) {
                        rateView.setText(datarate / 1024 + "KB/s");
                    } else {
                        rateView.setText(datarate + "B/s");
                    }
                    break;
                case MSG_RENDERER_ON_DISPLAY:
                    int videoW = msg.arg1;
                    int videoH = msg.arg2;
                    // The cast works because play() always creates an AViewRenderer.
                    initMatrix(((AViewRenderer) renderer).getMatrix(), videoW, videoH);
                    infoBuffer.append(String.format("\n[%s]onDisplay: %dx%d", dateFormat.format(new Date()), videoW, videoH));
                    infoView.setText(infoBuffer.toString());
                    break;
                case MSG_ON_DISCONNECTED:
                    resultcode = msg.arg1;
                    errstr = ErrorCodeToStr.getConnErrStrByErrcode(resultcode);
                    if (errstr != null) {
                        infoBuffer.append(String.format("\n[%s]onDisconnected\nresult:%s [%d]",
                                new Object[]{dateFormat.format(new Date()), errstr, resultcode}));
                    } else {
                        infoBuffer.append(String.format("\n[%s]onDisconnected\nresult: %d", dateFormat.format(new Date()), resultcode));
                    }
                    infoView.setText(infoBuffer.toString());
                    break;
                case MSG_ON_RECONNECTING:
                    infoBuffer.append(String.format("\n[%s]onReConnecting", dateFormat.format(new Date())));
                    infoView.setText(infoBuffer.toString());
                    break;
                case MSG_ON_END_OF_FILE_CTRL:
                    infoBuffer.append(String.format("\n[%s]onRemoteFile interrupt", dateFormat.format(new Date())));
                    infoView.setText(infoBuffer.toString());
                    break;
                case MSG_REMOTE_FILE_RESP:
                    resultcode = msg.arg1;
                    if (resultcode == 1) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_neye_play_SD_success),Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.device_ipcamera_neye_play_SD_failed_retry), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Codes for the callback messages. Their values differ from each other and from LAYOUT_INIT,
     * VIDEO_PLAY and VIDEO_TIME, which the switch in handleMessage depends on.
     */
    private final static int MSG_ON_CONNECTING = 16;
    private final static int MSG_ON_CONNECTED = 17;
    private final static int MSG_ON_AUTHORIZED = 18;
    private final static int MSG_ON_DATA_RATE = 19;
    private final static int MSG_ON_DISCONNECTED = 20;
    private final static int MSG_RENDERER_ON_DISPLAY = 15;
    private final static int MSG_ON_MODE_CHANGED = 21;
    private final static int MSG_ON_RECONNECTING = 22;
    private final static int MSG_REMOTE_FILE_RESP = 47;
    private final static int MSG_ON_END_OF_FILE_CTRL = 48;
    /**
     * Timestamp format for each line in the log view, with millisecond precision.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
    /**
     * Accumulated connection log. It only grows, and after each append its whole text is written
     * back to infoView.
     */
    private StringBuffer infoBuffer = new StringBuffer();

    @Override
    public void onTalkingResp(int result) {
    }

    /**
     * Writes to the log directly instead of posting through the handler like the other callbacks.
     */
    @Override
    public void onRemoteFileEOF() {
        infoBuffer.append(String.format("\n[%s]onRemoteFileEOF", dateFormat.format(new Date())));
        infoView.setText(infoBuffer.toString());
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

    /**
     * Back key handling stops and finishes, then passes the event on. The null check in stop()
     * keeps any later stop calls harmless.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event ){
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            stop();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onIOCtrl(int i, byte[] bytes) {
    }

    @Override
    public void onIOCtrlByManu(byte[] bytes) {
    }

    @Override
    public void onPermision(int iPermision) {
    }

    @Override
    public void onJsonDataRsp(byte[] bytes) {

    }

    @Override
    public void onRemoteFileCtrlResp2(int type, int param1) {

    }

    @Override
    public void onVideoFrameRate(int value) {
    }

    @Override
    public void onAppVideoFrameRate(int i) {
    }

    @Override
    public void onGetFwdAddr(int i, String s, int i1) {
    }

    /**
     * Turns connection step numbers into log text. Steps without a label here, such as 12, leave
     * str as the empty literal and add no line.
     */
    @Override
    public void onOpenVideoProcess(int nStep) {
        String str = "";
        if (nStep == 1) {
            str = "启动 p2p udp";
        } else if (nStep == 2) {
            str = "启动 p2p tcp";
        } else if (nStep == 3) {
            str = "启动conn fwdsvr流程";
        } else if (nStep == 4) {
            str = "开始连接goosvr获取fwdsvr地址";
        } else if (nStep == 5) {
            str = "开始连接fwdsvr";
        } else if (nStep == 6) {
            str = "未从lbs获取到 goosvr addr";
        } else if (nStep == 7) {
            str = "已连接到goosvr,开始请求fwd地址";
        } else if (nStep == 8) {
            str = "连接goosvr 失败";
        } else if (nStep == 9) {
            str = "已连接到goosvr,等待数据返回失败，重新连接goosvr";
        } else if (nStep == 10) {
            str = "断开fwd连接";
        } else if (nStep == 11) {
            str = "fwd已连接，开始发送登录设备请求";
        } else if (nStep == 13) {
            str = "请求fwd连接失败";
        }

        if (str != "") {
            infoBuffer.append(String.format("\n[%s]ProState: %s ", new Object[]{dateFormat.format(new Date()), str}));
            infoView.setText(infoBuffer.toString());
        }
    }

    /**
     * Start date and time fields from vodTime, set when authorization succeeds. The seek listener
     * reuses the start date for every seek.
     */
    int nStartYear;
    int nStartMonth;
    int nStartDay;
    int nStartHour;
    int nStartMin;
    int nStartSec;
    /**
     * End fields from endTime. Only the hour, minute and second feed allPosition.
     */
    int nEndtYear;
    int nEndMonth;
    int nEndDay;
    int nEndHour;
    int nEndMin;
    int nEndSec;
    /**
     * Only the end of a drag triggers a seek, so intermediate progress changes send nothing.
     */
    SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Maps progress back to milliseconds with the inverse of the tick formula. For
            // example, progress 50 with begin 3,600,000 and end 7,200,000 gives 50*3,600,000/100 +
            // 3,600,000 = 5,400,000.
            long current = seekBar.getProgress()*(allPosition-beginPostion)/100+beginPostion;
            // Builds "year-month-day-h-m-s  " from the start date and mSecondToTime. Splitting on
            // '-' then gives six fields, and trim removes the trailing spaces from the seconds.
            String dateTime = nStartYear + "-" + nStartMonth + "-" + nStartDay + "-" + mSecondToTime(current);
            String[] split = dateTime.split("-");

            int year = Integer.valueOf(split[0].trim());
            int month = Integer.valueOf(split[1].trim());
            int day = Integer.valueOf(split[2].trim());
            int hour = Integer.valueOf(split[3].trim());
            int min = Integer.valueOf(split[4].trim());
            int sec = Integer.valueOf(split[5].trim());
            String date = year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;

            GlnkDataSource ds = source;
            // Packs the year into the high 16 bits, the month into bits 8-15 and the day into the
            // low 8 bits; the time is packed the same way. For example, 1:30:0 gives
            // (1<<16)|(30<<8)|0 = 73,216.
            int dateTag = ((year & 0xFFFF) << 16 | (month & 0xFF) << 8 | day & 0xFF);
            int timeTag = ((0xFFFF & hour) << 16 | (min & 0xFF) << 8 | sec & 0xFF);
            // Seeks the device-side playback through the channel of the source built in play(). A
            // return of 0 is success, which shows the target time as a toast; any other value
            // shows the failure message.
            int result = ds.getGlnkChannel().remoteFileCtrlRequest2(RecPlayCtrl.Play_Ctrl_SeekTo, 0, dateTag, timeTag);
            if(result != 0) {
                Toast.makeText(DeviceIPCameraShowSDVideoNeye2Activity.this,
                        getResources().getString(R.string.device_ipcamera_neye_seekbar_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DeviceIPCameraShowSDVideoNeye2Activity.this, date, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
