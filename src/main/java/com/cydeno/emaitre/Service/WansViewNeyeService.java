/*
 * Wraps a glnk camera SDK session in a bound Android service, driven through the binder that
 * onBind returns. A caller first passes a container layout, a video view and a device gid to
 * setVideoView, which sizes the window and builds a GlnkPlayer fed by a GlnkDataSource. stop tears
 * that player down so that play can build a new one. SDK callbacks arrive here as device,
 * data-source and renderer listeners and mostly become Messages for the single Handler, so
 * listener calls and view updates run on that Handler's thread. Talk, monitor, photo, recording,
 * mode and PTZ actions all reach the device through the current player's data source.
 */
package com.cydeno.emaitre.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Util.ItonAdecimalConver;
import com.cydeno.smarteye_neye.utils.Encrypt;
import com.cydeno.smarteye_neye.utils.ErrorCodeToStr;
import com.cydeno.smarteye_neye.utils.VersionManager;
import com.cydeno.smarteye_neye.utils._TLV_V_VideoModeRequest;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 主要功能：封装Neye的Sdk。
 */

public class WansViewNeyeService extends Service
        implements OnDeviceStatusChangedListener,
        VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener {

    /**
     * 变量，提供Android手机内部中service调用monitorBinder的方法；
     */
    private WansViewServiceBinder servicebinder = new WansViewServiceBinder();
    /**
     * 设备的GID，由setVideoView传入
     */
    private String strGid = null;
    /**
     * Neye设备的用户名和密码
     */
    private String username = "admin";
    /**
     * Passed with the gid and username when play builds the data source; when VersionManager
     * reports ifEnc, the byte digest from Encrypt is sent instead of this text.
     */
    private String password = "123456";
    private static final String TAG = "WansViewNeyeService";
    /**
     * Non-final ints compared in setHD; any mode other than OWSP_VIEWMODE_HD is sent as
     * OWSP_VIEWMODE_SD.
     */
    public static int OWSP_VIEWMODE_HD = 7;    // 高清模式
    public static int OWSP_VIEWMODE_SD = 6;    // 流畅模式
    /**
     * Message type passed to the channel's sendData together with the serialized video mode
     * request in setHD.
     */
    public static final int TLV_T_VIDEOMODE_REQ = 0x01af; // 码流设置请求

    /**
     * Kept from setVideoView and handed to VersionManager there; the renderer itself is built with
     * the service as its context.
     */
    private Context mContext;
    /**
     * 视频显示窗口
     */
    private RelativeLayout videowindow = null;
    /**
     * 视频显示View
     */
    private AView mVideoView = null;
    // 声明播放器
    private GlnkPlayer player = null;
    /**
     * Created in play as an AViewRenderer; the size-change case in the handler casts it back to
     * reach its Matrix.
     */
    private VideoRenderer renderer;// 播放刷存器
    /**
     * 视频窗口的宽和高：横屏时取手机分辨率，否则取视频窗口大小
     */
    private int screenWidth;
    /**
     * Filled by initVideoWindowLayout from either the display metrics or the container size, then
     * copied into rect.
     */
    private int screenHeight;
    /**
     * 视频窗口矩阵
     */
    private Rect rect = new Rect();

    /**
     * Zero-length array used only as a monitor: setMonitor, setTalking, setTakePhoto and setVideo
     * each hold it, so these four actions do not interleave with one another.
     */
    private byte[] lock = new byte[0];
    /**
     * Timestamp prefix for the entries appended to infoBuffer.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
    /**
     * Status text that the handler and onOpenVideoProcess only append to; each log call prints the
     * whole accumulated text, so later entries repeat all earlier ones. onOpenVideoProcess appends
     * directly rather than through the handler, and StringBuffer synchronizes each append.
     */
    private StringBuffer infoBuffer = new StringBuffer();

    /**
     * 底层状态返回
     */
    private onCameraListener cameraListener;

    /**
     * 是否是横屏
     */
    private boolean isFullScreen = false;

    /**
     * Message codes for the handler; only their distinctness matters, and the callbacks that
     * forward to the handler put one of them in msg.what.
     */
    private static final int DEVICE_STATUS_CHANGED = 1;
    private static final int VIDEO_CONNECTING = 16;
    private static final int VIDEO_CONNECTED = 17;
    private static final int VIDEO_AUTH = 18;
    private static final int VIDEO_DISCONN = 20;
    private static final int VIDEO_DATARATE = 19;
    private static final int VIDEO_RECONNING = 22;
    private static final int VIDEO_MODE_CHG = 21;
    private static final int VIDEO_SIZE_CHANGE = 15;
    private static final int VIDEO_IOCTRL = 23;
    private static final int VIDEO_IOCTRL_MANU = 24;

    /**
     * Posted by onTalkingResp; its arrival cancels any pending TALK_OPEN_TIMEOUT.
     */
    private static final int TALK_OPENED = 10;// 对讲打开并成功
    /**
     * Posted with an 8-second delay by setTalking when startTalking returns 0; it reaches the
     * handler only if TALK_OPENED has not removed it first, and is then only logged.
     */
    private static final int TALK_OPEN_TIMEOUT = 14; // 对讲打开超时

    /**
     * Returned from onBind so a client bound in the same process can call getService and use this
     * instance directly.
     */
    public class WansViewServiceBinder extends Binder {
        public WansViewNeyeService getService() {
            return WansViewNeyeService.this;
        }
    }

    /**
     * Receives what the handler forwards; each method runs on the handler's thread and only when a
     * listener has been set.
     */
    public interface onCameraListener {
        /**
         * 设备状态的变化
         *
         * @param gid:当前的GID
         * @param status：设备状态
         */
        void onChanged(String gid, int status);

        /**
         * 网络信息
         *
         * @param ip   连接ip
         * @param port 连接端口
         * @param mode 当前连接模式
         */
        void onVideoConnected(String ip, int port, int mode);

        /**
         * 连接过程中
         */
        void onVideoConnecting();

        /**
         * 视频断开
         */
        void onVideoDisconnected();

        /**
         * 当前视频流量
         *
         * @param rate：流量信息
         */
        void onDataRate(String rate);

        /**
         * 拍照结果
         *
         * @param success：true：拍照成功，false：拍照失败
         */
        void onTakePhoto(boolean success);

        /**
         * 录像状态
         *
         * @param success：true：录像开始，false：录像结束
         */
        void onTakeVideo(boolean success);
    }

    /**
     * Replaces any earlier listener; passing null silences all callbacks, because every call site
     * checks for null.
     */
    public void setOnCameraListener(onCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Only logs before delegating; all session setup waits for setVideoView.
     */
    @Override
    public void onCreate() {
        MainDefine.DEBUG_PRINTLN("->In WansViewNeyeService onCreate!");
        super.onCreate();
    }

    // 停止播放
    public void stop() {
        // Does nothing when no player exists. Otherwise it stops the stream first, clears the
        // container's views (including the video view added by setVideoView), then stops and
        // releases the player. Setting player to null is what lets a later play or startCamera
        // build a new session.
        if (player != null) {
            ((GlnkDataSource) player.getDataSource()).stopStream();
            // Sleeps on the calling thread between stopStream and the teardown below; an interrupt
            // is only printed and teardown continues.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videowindow.removeAllViews();
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * 视频播放的界面初始化
     */
    public void setVideoView(Context mContext, RelativeLayout videowindow,
                             AView mvideoView, String strGid, boolean isFullscreen) {

        // Stores the context, container, view, gid and orientation that startCamera and play read
        // later, so it has to run before either. The video view is added to fill the container,
        // the gid is registered with GlnkClient, and startCamera then sizes the window and starts
        // playback. stop clears the container, which removes a view added by an earlier call.
        this.mContext = mContext;
        this.videowindow = videowindow;
        this.strGid = strGid;
        this.mVideoView = mvideoView;
        this.isFullScreen = isFullscreen;

        // VersionManager is read later in play and setHD for the ifEnc flag, channel number,
        // stream type and data type.
        VersionManager.getInstance().setContext(mContext);
        // GLINK设置设备状态改变监听器
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        // These params are later resized in place by videoviewLocateTo to the window width and
        // height.
        videowindow.addView(mvideoView, params);

        // 根据gid登录
        GlnkClient.getInstance().addGID(this.strGid);
        startCamera();
    }
    /**
     * Recomputes the layout and starts playback from the fields stored by setVideoView, so after
     * stop it restarts the same device. If a player already exists, play returns false without
     * change, though the layout is still recomputed.
     */
    public void startCamera() {
        // 初始化图像窗口大小
        initVideoWindowLayout(isFullScreen);
        play();
    }

    // 开始播放
    private boolean play() {
        // Refuses to play without a gid or to build a second player, returning false; true means a
        // new player was started. Stream parameters come from VersionManager, and this service
        // becomes the data-source listener so session callbacks reach the handler.
        if (strGid == null || player != null) {
            return false;
        }
        // A fresh renderer for each session, bound to the view from setVideoView; its size
        // callback triggers the matrix fit in initMatrix.
        renderer = new AViewRenderer(this, mVideoView);
        // 设置视频尺寸改变监听器
        renderer.setOnVideoSizeChangedListener(this);
        // 通过sdk获取双方都加密且支持加密时,为加密设备
        boolean ifEnc = VersionManager.getInstance().getIfEnc();
        // The same channel number is sent again by setHD in video mode requests.
        int channel = VersionManager.getInstance().getChannelNo();

        // Stream type is forced to 1 before it is read back, so the log below always reports the
        // sub stream; only 0 would log the main stream.
        VersionManager.getInstance().setStreamType(1);
        int streamType = VersionManager.getInstance().getStreamType();
        // 获取供数据模式
        int dataType = VersionManager.getInstance().getDataType();
        String dataTypes = "";
        // The label is used only for logging; a data type outside 0 to 2 logs an empty label.
        if (dataType == 0)
            dataTypes = "视频流";
        else if (dataType == 1)
            dataTypes = "音频流";
        else if (dataType == 2)
            dataTypes = "音视频流";
        MainDefine.LOGE(TAG, "play***: dataType = " + dataTypes + ",通道号 = " + channel + ","
                + (streamType == 0 ? "主码流" : "次码流"));
        // 根据gid，登录用户名，密码，加密标志位，channel号，码流和流模式
        GlnkDataSource pSource = new GlnkDataSource(GlnkClient.getInstance());
        // ifEnc picks between sending the password text and the byte digest from Encrypt; both
        // overloads get the same gid, user, channel, stream type and data type.
        if (!ifEnc) {
            pSource.setMetaData(strGid, username, password, channel, streamType, dataType);
        } else {
            byte[] pDigest = Encrypt.getEncryPwdByte(password);
            pSource.setMetaData(strGid, username, pDigest, channel, streamType, dataType);
        }
        // Makes this service receive the connect, auth, rate, mode and talk callbacks for this
        // session.
        pSource.setGlnkDataSourceListener(this);
        // 配置对讲音量
        pSource.setTalkVolue(1.0);

        // 通过播放器同步播放音视频
        player = new GlnkPlayer();
        // prepare runs first and start last, so the data source and renderer are attached before
        // playback begins.
        player.prepare();
        player.setDataSource(pSource);
        player.setDisplay(renderer);
        player.start();
        return true;
    }

    /**
     * 视频窗口的大小布局
     *
     * @param isFullScreen 是否横屏
     */
    private void initVideoWindowLayout(boolean isFullScreen) {
        // Full screen takes the whole display size; otherwise the container's current size is
        // used, which is 0x0 if the container has not been laid out yet. rect always starts at
        // 0,0, so its right and bottom double as width and height, and initMatrix later reads them
        // as the window size.
        if (isFullScreen) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } else {
            screenWidth = videowindow.getWidth();
            screenHeight = videowindow.getHeight();
        }
        rect.left = 0;
        rect.top = 0;
        rect.right = screenWidth;
        rect.bottom = screenHeight;
        setVideowindowLayoutParams(rect);
    }

    /**
     * 视频窗口的大小布局
     *
     * @param rect
     */
    private void setVideowindowLayoutParams(Rect rect) {
        // The cast requires the container to sit in a RelativeLayout. Right and bottom are written
        // as width and height, which matches only because left and top are 0; the video view is
        // then sized to the same box.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videowindow
                .getLayoutParams();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        params.width = rect.right;
        params.height = rect.bottom;
        videowindow.setLayoutParams(params);
        // 更新videoview
        videoviewLocateTo(rect.right, rect.bottom);
    }

    /**
     * 视频播放窗口重新定位
     *
     * @param width
     * @param height
     */
    private void videoviewLocateTo(int width, int height) {
        // Pins the video view to the container's top-left corner at the window size, modifying its
        // params object in place before setting it back.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView
                .getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = 0;
        params.width = width;
        params.height = height;
        mVideoView.setLayoutParams(params);
    }

    /**
     * 开启对讲
     */
    public void setStartTalk() {
        // Only unmutes the microphone of an existing player; the talk channel itself is opened by
        // setTalking. Nothing happens before play or after stop.
        if (player != null) {
            player.setMicrophoneMute(false);
        }
    }

    /**
     * 停止对讲
     */
    public void setStopTalk() {
        // Mutes the microphone but leaves the talk channel open; setTalking(false) is what closes
        // it.
        if (player != null) {
            player.setMicrophoneMute(true);
        }
    }

    /**
     * 开启或关闭监听
     *
     * @param isMonitor
     */
    public void setMonitor(boolean isMonitor) {
        // No-op without a player. startTracking can return -20, which is only logged; nothing is
        // returned to the caller, and stopTracking's result is not checked.
        synchronized (lock) {
            if (player == null) {
                return;
            }
            GlnkDataSource dataSource = (GlnkDataSource) player.getDataSource();
            if (isMonitor) {// 开启监听
                int ret = dataSource.startTracking();
                if (ret == -20) {// 不支持全双工
                    MainDefine.LOGE(TAG, "setMonitor: 不支持全双工,请关闭对讲");
                }
            } else {// 关闭监听
                dataSource.stopTracking();
            }
        }
    }

    /**
     * 开启或关闭对讲
     *
     * @param isTalk
     */
    public void setTalking(boolean isTalk) {
        // Opening talk starts a handshake: a 0 result arms an 8-second timeout, and the device's
        // answer arrives through onTalkingResp as TALK_OPENED, which unmutes the microphone when
        // the answer is 1 and cancels the timeout either way. A result of -20 returns before any
        // timeout is armed, and other non-zero results arm nothing. Closing stops talking and also
        // mutes the speaker.
        synchronized (lock) {
            if (player == null) {
                return;
            }
            GlnkDataSource dataSource = (GlnkDataSource) player.getDataSource();
            if (isTalk) {// 开启对讲
                int ret = dataSource.startTalking();
                if (ret == -20) {// 不支持全双工
                    MainDefine.LOGE(TAG, "setTalking: 不支持全双工,请关闭对讲");
                    return;
                }
                if (ret == 0) {
                    handler.sendEmptyMessageDelayed(TALK_OPEN_TIMEOUT, 8 * 1000);// 对讲打开超时检测
                }
            } else {// 关闭对讲
                dataSource.stopTalking();
                player.setSpeakerMute(true);// 停止对讲时，关闭喇叭
            }
        }
    }

    /**
     * 拍照
     */
    public void setTakePhoto() {
        // Grabs the current frame from the player and writes it as a PNG under the
        // external-storage picture folder, named with the gid and the current millis. The listener
        // hears true only after compress finished without an exception; a null frame or a write
        // error reports false. When no player exists, nothing is reported.
        synchronized (lock) {
            boolean isTake = false;
            if (player != null) {
                Bitmap bitmap = player.getFrame();
                if (bitmap != null) {
                    String path = Environment.getExternalStorageDirectory() + "/yet/ipcamera/pic_neye";
                    File picDir = new File(path);
                    if (!picDir.exists()) {
                        // The mkdirs result is not checked; if the directory cannot be made,
                        // opening the stream throws, the catch below handles it and the photo is
                        // reported as failed.
                        picDir.mkdirs();
                    }
                    File file = new File(picDir, "Neye_" + strGid + "_" + System.currentTimeMillis() + ".png");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        isTake = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // A close failure is ignored, so a photo already marked as taken stays
                        // reported as taken.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // 关闭失败时忽略
                            }
                        }
                    }
                }
                if (isTake) {
                    MainDefine.LOGE(TAG, "setTakePhoto: 拍照成功");
                    if (cameraListener != null) {
                        cameraListener.onTakePhoto(true);
                    }
                } else {
                    MainDefine.LOGE(TAG, "setTakePhoto: 拍照失败");
                    if (cameraListener != null) {
                        cameraListener.onTakePhoto(false);
                    }
                }
            }
        }
    }

    /**
     * 录像
     *
     * @param isRecord true开始录像，false停止录像
     */
    public void setVideo(boolean isRecord) {
        // Uses the player's data source and the same folder scheme as photos, but with an mp4
        // name. Starting records into a new file named with the gid and millis; stopping ends
        // whatever recording the data source has open. The listener is told true on start and
        // false on stop, whatever the SDK calls return.
        synchronized (lock) {
            GlnkDataSource dataSource = (GlnkDataSource) player.getDataSource();
            if (dataSource == null) {
                return;
            }
            String path = Environment.getExternalStorageDirectory() + "/yet/ipcamera/video_neye";
            File picDir = new File(path);
            if (!picDir.exists()) {
                picDir.mkdirs();
            }
            // A new name is built on every call, so each start writes a separate file.
            File file = new File(picDir, "Neye_" + strGid + "_" + System.currentTimeMillis() + ".mp4");
            if (isRecord) {
                dataSource.startRecordVideo(2, file.getPath());
                MainDefine.LOGE(TAG, "setVideo: 录像开始");
                if (cameraListener != null) {
                    cameraListener.onTakeVideo(true);
                }
            } else {
                // 停止录像
                dataSource.stopRecordVideo();
                MainDefine.LOGE(TAG, "setVideo: 录像结束");
                if (cameraListener != null) {
                    cameraListener.onTakeVideo(false);
                }
            }
        }
    }

    /**
     * 设置高清或流畅
     *
     * @param viewModel：OWSP_VIEWMODE_HD为高清，其他为流畅
     */
    public void setHD(int viewModel) {
        // Logs and returns when nothing is playing. The request carries the channel from
        // VersionManager and a mode that is HD only on an exact OWSP_VIEWMODE_HD match; for
        // example, passing 5 sends OWSP_VIEWMODE_SD.
        if (player == null) {
            MainDefine.LOGE(TAG, "setHD: no play");
            return;
        }
        GlnkDataSource dataSource = (GlnkDataSource) player.getDataSource();
        _TLV_V_VideoModeRequest request = new _TLV_V_VideoModeRequest();
        request.channel = (short) VersionManager.getInstance().getChannelNo();
        if (viewModel == OWSP_VIEWMODE_HD) {
            request.mode = OWSP_VIEWMODE_HD;
        } else {
            request.mode = OWSP_VIEWMODE_SD;
        }
        dataSource.getGlnkChannel().sendData(TLV_T_VIDEOMODE_REQ, request.serialize());
    }

    /**
     * 摄像头转向
     *
     * @param position：1，左 2上 3右 4下
     */
    public void setPTZDirection(int position) {
        // Maps positions 1 to 4 onto the four PTZ commands named in the case comments, and 0 onto
        // sendPTZCmd(0, 0); any other position sends nothing, as does a call made without a
        // player.
        if (player == null) {
            return;
        }
        GlnkDataSource dataSource = (GlnkDataSource) player.getDataSource();
        switch (position) {
            case 1://向左转
                dataSource.getGlnkChannel().sendPTZCmd(9, 4);
                break;
            case 2://向上转
                dataSource.getGlnkChannel().sendPTZCmd(11, 4);
                break;
            case 3://向右转
                dataSource.getGlnkChannel().sendPTZCmd(12, 4);
                break;
            case 4://向下转
                dataSource.getGlnkChannel().sendPTZCmd(10, 4);
                break;
            case 0:
                dataSource.getGlnkChannel().sendPTZCmd(0, 0);
                break;
            default:
                break;
        }
    }


    /**
     * Only logs; the player is not released here, so ending a session is left to stop.
     */
    public void onDestroy() {
        MainDefine.DEBUG_PRINTLN("->In WansViewNeyeService onDestroy!");
        super.onDestroy();
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, without
     * redelivering the intent.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        MainDefine.DEBUG_PRINTLN("->In WansViewNeyeService onStartCommand!");
        return START_STICKY;
    }

    /**
     * Every bind returns the same binder instance, created together with the service.
     */
    public IBinder onBind(Intent intent) {
        MainDefine.DEBUG_PRINTLN("->In WansViewNeyeService onBind!");
        return servicebinder;
    }

    public void onRebind(Intent intent) {
        MainDefine.DEBUG_PRINTLN("->In WansViewNeyeService onRebind!");
        super.onRebind(intent);
    }

    public boolean onUnbind(Intent intent) {
        MainDefine.DEBUG_PRINTLN("->In WansViewNeyeService onUnbind!");
        return super.onUnbind(intent);
    }

    // 状态改变
    public void onChanged(String gid, int status) {
        // Rather than calling the listener here, the gid goes in obj and the status in arg1, and
        // the handler delivers them on its own thread.
        MainDefine.LOGE(TAG, "状态改变onChanged ------- gid/staus: " + gid + "/" + status);
        Message message = new Message();
        message.what = DEVICE_STATUS_CHANGED;
        message.obj = gid;
        message.arg1 = status;
        handler.sendMessage(message);
    }

    /**
     * This and the other device callbacks down to onDevDoorDellWebDomain only log their arguments,
     * except onDevFunInfo.
     */
    public void onPushSvrInfo(String sGid, String sPushIp, int nPushPort) {
        MainDefine.LOGE(TAG, "onPushSvrInfo gid,sPushIp,nPushPort:" + sGid + ","
                + sPushIp + "," + nPushPort);
    }

    /**
     * Stores the device function string per gid in VersionManager, the same singleton that play
     * reads its settings from.
     */
    public void onDevFunInfo(String sGid, String sDevFunInfo) {
        MainDefine.LOGE(TAG, "onDevFunInfo gid,sDevFunInfo:" + sGid + ",sDevFunInfo,"
                + sDevFunInfo);
        VersionManager.getInstance().addDevFun(sGid, sDevFunInfo);
    }

    public void onDevNewLbs(String arg0, int arg1) {
        MainDefine.LOGE(TAG, "onDevNewLbs arg0,arg1:" + arg0 + "," + arg1);

    }

    public void onDevStVersion(String s, int i) {
        MainDefine.LOGE(TAG, "onDevStVersion s,i:" + s + "," + i);

    }

    public void onStAuthResult(String s) {
        MainDefine.LOGE(TAG, "onStAuthResult:" + s);

    }

    public void onStDevList(String sGid, String sVar) {
        MainDefine.LOGE(TAG, "onStDevList sGid,sVas:" + sGid + "," + sVar);
    }

    public void onDevVersion(String s, String s1) {
        MainDefine.LOGE(TAG, "onDevVersion s,s1: " + s + "," + s1);

    }

    public void onDevLbsSvrTimeStamp(String s, int i) {
        MainDefine.LOGE(TAG, "onDevLbsSvrTimeStamp s,i: " + s + "," + i);

    }

    public void onDevDoorDellWebDomain(String s, String s1, int i) {

        MainDefine.LOGE(TAG, "onDevDoorDellWebDomain s,s1,i: " + s + "," + s1 + "," + i);
    }

    /**
     * Width goes in arg1 and height in arg2; the handler uses them to refit the renderer matrix to
     * the window.
     */
    @Override
    public void onVideoSizeChanged(VideoRenderer videoRenderer, int w, int h) {
        Message message = new Message();
        message.what = VIDEO_SIZE_CHANGE;
        message.arg1 = w;
        message.arg2 = h;
        handler.sendMessage(message);
    }

    /**
     * 双向对讲消息回调
     *
     * @param arg0：1：建立成功，非1：失败
     */
    public void onTalkingResp(int arg0) {
        // The response code rides in arg1; the handler treats 1 as success and anything else as
        // failure.
        Message message = new Message();
        message.arg1 = arg0;
        message.what = TALK_OPENED;
        handler.sendMessage(message);
    }

    /**
     * Frame-rate, end-of-file and forwarding-address callbacks are deliberately empty and ignored.
     */
    @Override
    public void onAppVideoFrameRate(int arg0) {

    }

    @Override
    public void onEndOfFileCtrl(int arg0) {

    }

    @Override
    public void onGetFwdAddr(int type, String sVar, int port) {

    }

    /**
     * Type and bytes travel in a Bundle because a Message's int fields cannot carry an array; the
     * handler only logs the bytes as hex.
     */
    @Override
    public void onIOCtrl(int type, byte[] data) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putByteArray("data", data);
        message.setData(bundle);
        message.what = VIDEO_IOCTRL;
        handler.sendMessage(message);
    }

    @Override
    public void onIOCtrlByManu(byte[] bs) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", bs);
        message.setData(bundle);
        message.what = VIDEO_IOCTRL_MANU;
        handler.sendMessage(message);
    }

    /**
     * Created with the no-argument constructor while the service is constructed, so it is bound to
     * that thread's Looper, which for a service is the main thread. Listener calls, matrix updates
     * and talk timeouts all funnel through here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DEVICE_STATUS_CHANGED: {
                    // obj is the gid string that onChanged set.
                    String gid = msg.obj.toString();
                    int status = msg.arg1;
                    MainDefine.LOGE(TAG, "handleMessage: gid = " + gid + ",status = " + status);
                    if (cameraListener != null) {
                        cameraListener.onChanged(gid, status);
                    }
                    break;
                }
                case VIDEO_CONNECTING: {

                    infoBuffer.append(String.format("\n[%s]onConnecting", dateFormat.format(new Date())));

                    MainDefine.LOGE(TAG, "VIDEO_ONCONNECTING: " + infoBuffer.toString());
                    if (cameraListener != null) {
                        cameraListener.onVideoConnecting();
                    }
                    break;
                }
                // A port of 0 is treated as a state report, and only the ip text is logged; in
                // either case the listener receives ip, port and mode.
                case VIDEO_CONNECTED: {
                    Bundle connBundle = msg.getData();
                    int connPort = connBundle.getInt("port");
                    String connIp = connBundle.getString("ip");
                    int connMode = connBundle.getInt("mode");
                    if (connPort == 0) {
                        infoBuffer.append(String.format("\nonState: %s", connIp));
                        MainDefine.LOGE(TAG, "VIDEO_ONCONNECTED(port = 0): " + infoBuffer.toString());
                    } else {
                        infoBuffer.append(String.format("\n[%s]onConnected\nmode: %d, ip: %s, port: %d", dateFormat.format(new Date()), connMode, connIp, connPort));
                        MainDefine.LOGE(TAG, "VIDEO_ONCONNECTED(port != 0): " + infoBuffer.toString());
                    }
                    if (cameraListener != null) {
                        cameraListener.onVideoConnected(connIp, connPort, connMode);
                    }
                    break;
                }
                // Auth results go only to the log, not to the listener; ErrorCodeToStr supplies
                // text when it knows the code, otherwise only the raw number is shown.
                case VIDEO_AUTH:
                    int nRet = msg.arg1;
                    String result = ErrorCodeToStr.getAuthErrStrByErrcode(nRet);
                    if (result != null) {
                        infoBuffer.append(String.format("\n[%s]onAuthorized\nresult: %s [%d]", dateFormat.format(new Date()), result, nRet));
                    } else {
                        infoBuffer.append(String.format("\n[%s]onAuthorized\nresult: %d", dateFormat.format(new Date()), nRet));

                    }
                    MainDefine.LOGE(TAG, "VIDEO_ONAUTH: " + infoBuffer.toString());
                    break;
                // Same lookup for connection error codes; the listener gets onVideoDisconnected
                // without the code.
                case VIDEO_DISCONN: {
                    int nErrcode = msg.arg1;//错误码
                    String error = ErrorCodeToStr.getConnErrStrByErrcode(nErrcode);
                    if (error != null) {
                        infoBuffer.append(String.format("\n[%s]onDisconnected\nresult:%s [%d]", dateFormat.format(new Date()), error, nErrcode));
                    } else {
                        infoBuffer.append(String.format("\n[%s]onDisconnected\nresult: %d", dateFormat.format(new Date()), nErrcode));
                    }

                    MainDefine.LOGE(TAG, "VIDEO_ONDISCONN: " + infoBuffer.toString());
                    if (cameraListener != null) {
                        cameraListener.onVideoDisconnected();
                    }
                    break;
                }
                // Bytes per second become whole kilobytes by integer division only above 1024: for
                // example, 5000 gives 4KB/s, while exactly 1024 stays 1024B/s.
                case VIDEO_DATARATE: {
                    int bps = msg.arg1;

                    String rate;
                    if (bps > 1024) {
                        int kbps = bps / 1024;
                        rate = kbps + "KB/s";
                        MainDefine.LOGE(TAG, "VIDEO_ONDATARATE: " + rate);
                    } else {
                        rate = bps + "B/s";
                        MainDefine.LOGE(TAG, "VIDEO_ONDATARATE: " + rate);
                    }
                    if (cameraListener != null) {
                        cameraListener.onDataRate(rate);
                    }
                    break;
                }

                // Reconnecting and mode changes only update the log.
                case VIDEO_RECONNING:

                    infoBuffer.append(String.format("\n[%s]onReConnecting", dateFormat.format(new Date())));

                    MainDefine.LOGE(TAG, "VIDEO_RECONNING: " + infoBuffer.toString());

                    break;
                case VIDEO_MODE_CHG:
                    Bundle bundle = msg.getData();
                    int nPort = bundle.getInt("port");
                    String sIp = bundle.getString("ip");
                    int nMode = bundle.getInt("mode");
                    infoBuffer.append(String.format("\n[%s]onModeChanged\nmode: %d, ip: %s, port: %d", dateFormat.format(new Date()), nMode, sIp, nPort));
                    MainDefine.LOGE(TAG, "VIDEO_MODE_CHG: " + infoBuffer.toString());

                    break;

                case VIDEO_SIZE_CHANGE:
                    MainDefine.LOGE(TAG, "handleMessage: VIDEO_SIZE_CHANGE---");
                    int w = msg.arg1;
                    int h = msg.arg2;

                    // rect must already hold the window size from initVideoWindowLayout; the cast
                    // holds because play always creates an AViewRenderer.
                    initMatrix(((AViewRenderer) renderer).getMatrix(), w, h);
                    infoBuffer.append(String.format("\n[%s]onDisplay: %dx%d", dateFormat.format(new Date()), w, h));
                    MainDefine.LOGE(TAG, "VIDEO_SIZE_CHANGE: " + infoBuffer.toString());

                    break;
                case VIDEO_IOCTRL:
                    Bundle data = msg.getData();
                    // Only the bytes are logged; the type value is read and not used.
                    data.getInt("type");
                    byte[] buffer = data.getByteArray("data");
                    MainDefine.LOGE(TAG, "VIDEO_IOCTRL: " + ItonAdecimalConver.bytesToHexString(buffer));
                    break;
                case VIDEO_IOCTRL_MANU:
                    byte[] data1 = msg.getData().getByteArray("data");
                    MainDefine.LOGE(TAG, "VIDEO_IOCTRL_MANU: " + ItonAdecimalConver.bytesToHexString(data1));
                    break;
                // Arrives through onTalkingResp after setTalking; success unmutes the current
                // player's microphone. removeMessages runs for both outcomes, so the timeout
                // cannot fire after an answer.
                case TALK_OPENED:
                    if (msg.arg1 == 1) {
                        MainDefine.LOGE(TAG, "TALK_OPENED: 打开对讲成功");
                        if (player != null) {
                            player.setMicrophoneMute(false);
                        }
                    } else {
                        MainDefine.LOGE(TAG, "TALK_OPENED: 打开对讲失败");
                    }
                    removeMessages(TALK_OPEN_TIMEOUT);
                    break;
                // Only logged; nothing is closed or unmuted here.
                case TALK_OPEN_TIMEOUT:
                    MainDefine.LOGE(TAG, "TALK_OPEN_TIMEOUT: 开启对讲超时");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Each data-source callback from here down posts a message, only logs, or does nothing.
     */
    @Override
    public void onAuthorized(int arg0) {
        MainDefine.LOGE(TAG, "onAuthorized = " + arg0);
        Message message = new Message();
        message.arg1 = arg0;
        message.what = VIDEO_AUTH;
        handler.sendMessage(message);

    }

    /**
     * Mode, ip and port are packed under the same Bundle keys that the VIDEO_CONNECTED case reads
     * back.
     */
    @Override
    public void onConnected(int arg0, String arg1, int arg2) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", arg0);
        bundle.putString("ip", arg1);
        bundle.putInt("port", arg2);
        message.setData(bundle);
        message.what = VIDEO_CONNECTED;
        handler.sendMessage(message);

    }

    @Override
    public void onConnecting() {
        handler.sendEmptyMessage(VIDEO_CONNECTING);
    }

    @Override
    public void onPermision(int arg0) {
        MainDefine.LOGE(TAG, "onPermision arg0 = " + arg0);

    }

    @Override
    public void onDisconnected(int arg0) {
        Message message = new Message();
        message.arg1 = arg0;
        message.what = VIDEO_DISCONN;

        handler.sendMessage(message);
    }

    /**
     * Raw bytes per second go in arg1; formatting happens in the handler.
     */
    @Override
    public void onDataRate(int arg0) {
        Message message = new Message();
        message.arg1 = arg0;
        message.what = VIDEO_DATARATE;

        handler.sendMessage(message);
    }

    @Override
    public void onJsonDataRsp(byte[] data) {

    }

    @Override
    public void onLocalFileEOF() {

    }

    @Override
    public void onLocalFileOpenResp(int arg0, int type) {

    }

    @Override
    public void onLocalFilePlayingStamp(int arg0) {

    }

    /**
     * Uses the same Bundle keys as onConnected, read back by the VIDEO_MODE_CHG case.
     */
    @Override
    public void onModeChanged(int arg0, String arg1, int arg2) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", arg0);
        bundle.putString("ip", arg1);
        bundle.putInt("port", arg2);
        message.setData(bundle);
        message.what = VIDEO_MODE_CHG;

        handler.sendMessage(message);
    }

    // 连接过程
    @Override
    public void onOpenVideoProcess(int nProcess) {
        // Maps progress codes 1 to 11 and 13 to text appended to infoBuffer; 12 or any other code
        // leaves the text empty, and nothing is logged.
        String pro = "";
        if (nProcess == 1) {
            pro = "启动 p2p udp";
        } else if (nProcess == 2) {
            pro = "启动 p2p tcp";

        } else if (nProcess == 3) {
            pro = "启动conn fwdsvr流程";

        } else if (nProcess == 4) {
            pro = "开始连接goosvr获取fwdsvr地址";

        } else if (nProcess == 5) {
            pro = "开始连接fwdsvr";

        } else if (nProcess == 6) {
            pro = "未从lbs获取到 goosvr addr";

        } else if (nProcess == 7) {
            pro = "已连接到goosvr,开始请求fwd地址";

        } else if (nProcess == 8) {
            pro = "连接goosvr 失败";

        } else if (nProcess == 9) {
            pro = "已连接到goosvr,等待数据返回失败，重新连接goosvr";

        } else if (nProcess == 10) {
            pro = "断开fwd连接";

        } else if (nProcess == 11) {
            pro = "fwd已连接，开始发送登录设备请求";

        } else if (nProcess == 13) {
            pro = "请求fwd连接失败";
        }
        if (pro != "") {
            infoBuffer.append(String.format("\n[%s]ProState: %s ", dateFormat.format(new Date()), pro));
            MainDefine.LOGE(TAG, "onOpenVideoProcess ----: " + infoBuffer.toString());
        }
    }

    @Override
    public void onReConnecting() {

        handler.sendEmptyMessage(VIDEO_RECONNING);
    }

    @Override
    public void onRemoteFileCtrlResp2(int arg0, int type) {

    }

    @Override
    public void onRemoteFileEOF() {

    }

    @Override
    public void onRemoteFileResp(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onVideoFrameRate(int arg0) {

    }

    /**
     * Scales the video uniformly to fill one window dimension and centers it on the other axis.
     * The axis is chosen by comparing size differences, not ratios: a 1280x720 window with 640x480
     * video gives 640 > 240, so a scale of 2 fits the width, the scaled height is 960, and a shift
     * of (720-960)/2 = -120 centers it vertically. Otherwise the height sets the scale and the x
     * offset centers it.
     */
    private void initMatrix(Matrix matrix, int w, int h) {
        // Resetting first keeps repeated size changes from compounding onto the previous scale and
        // shift.
        matrix.reset();
        MainDefine.LOGE(TAG, "videoWidth = " + w + ",videoHeight = " + h);
        float sx = 0f, sy = 0f;
        int videoWidth = w, videoHeight = h;
        int winWidth = rect.right, winHeight = rect.bottom;
        MainDefine.LOGE(TAG, "winWidth = " + winWidth + ",winHeight = " + winHeight);
        if (winWidth - videoWidth > winHeight - videoHeight) {
            sx = (float) winWidth / (videoWidth * 1.f);
            sy = sx;
            matrix.postScale(sx, sx);
            matrix.postTranslate(0, (winHeight - videoHeight * sx) / 2);
        } else {
            sy = (float) (winHeight) / (videoHeight * 1.f);
            sx = sy;
            matrix.postScale(sx, sy);
            matrix.postTranslate((winWidth - videoWidth * sy) / 2, 0);
        }
    }
}
