/*
 * Wraps one camera session over the P2P SDK, addressed by DID. Control calls encode their payload
 * as little-endian fixed-size structs through le and putString and send it through sendMsg.
 * Replies arrive later through CallbackService into onMsg, which updates status and passes each
 * message to the registered IAVListeners. onStream also runs on the SDK thread: it plays audio
 * through the AudioTrack that startAudio opens. It also turns each RGB_565 video frame into a
 * Bitmap that feeds listeners, one-shot snapshots and local recording. connectDev must run before
 * any callback reaches the object, and the audio, recording and talk state each have their own
 * lock or volatile flag.
 */
package com.cydeno.smarteye.WansView;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;

import com.cydeno.emaitre.Model.MainDefine;
import com.p2p.SEP2P_AppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一台 SEP2P 摄像机的会话 (com.p2p.SEP2P_AppSDK): 连接、视频/监听/对讲、摄像机参数、PTZ、SD 卡录像查询和回放,
 * 以及本地拍照和录像. SDK 的消息经 CallbackService 到 IAVListener.updateMsg (msgType 为 SEP2P 消息号,
 * 例如 256 连接状态, 11 = 已连接), 解码后的画面到 updateFrameInfo / updateBmpFrame.
 */
public class CamObj {
    private static final String TAG = "CamObj";
    private static final int AUDIO_RATE = 8000;         // 监听/对讲: 8000Hz 16bit 单声道

    /** 回放进度回调 **/
    public interface Callback {
        /** @param value 在文件中的位置, 毫秒 **/
        void currentTime(long value);
    }

    /** 为 true 时下一帧画面保存为照片 **/
    public volatile boolean isTakepic = false;

    private String did = "";
    private String user = "";
    private String pwd = "";
    private String name = "";
    private volatile int status = -1;                   // 最近的连接状态, -1 未连接
    /**
     * Copy-on-write because onMsg and onStream iterate on the SDK thread while listeners attach
     * and detach from the UI.
     */
    private final List<IAVListener> avlisteners = new CopyOnWriteArrayList<IAVListener>();
    /**
     * Volatile and read once per frame in onStream; null means no playback progress is reported.
     */
    private volatile Callback timecallback;
    /**
     * Guards recordstream so stopRecord cannot close the file while onStream is writing a frame
     * into it.
     */
    private final Object recordlock = new Object();
    private FileOutputStream recordstream;              // 本地录像文件
    /**
     * Guards audiotrack so stopAudio cannot release the track while onStream is writing samples
     * into it.
     */
    private final Object audiolock = new Object();
    private AudioTrack audiotrack;                      // 监听
    /**
     * Volatile because the talk thread polls it as its stop flag.
     */
    private volatile boolean istalking;                 // 对讲

    public static int initAPI(String packageName) {
        // Returns the SDK's initialization result, then registers CallbackService's callback,
        // which is what routes SDK messages and streams to CamObj instances.
        int ret = SEP2P_AppSDK.SEP2P_Initialize();
        SEP2P_AppSDK.SEP2P_AddCallback(CallbackService.sdkcallback);
        return ret;
    }

    /** 局域网搜索, 结果到 CallbackService.ILANSearch **/
    public static void startSearchInLAN() {
        SEP2P_AppSDK.SEP2P_StartSearch();
    }

    public static void stopSearchInLAN() {
        SEP2P_AppSDK.SEP2P_StopSearch();
    }

    public void regAVListener(IAVListener listener) {
        // Duplicates are ignored, so a view attached twice still gets each frame once.
        if (!avlisteners.contains(listener)) avlisteners.add(listener);
    }

    public void unregAVListener(IAVListener listener) {
        avlisteners.remove(listener);
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public int connectDev() {
        initAPI(null);  // WansViewService 连接前不调用 initAPI
        // Registered before the connect call so status messages sent while connecting already find
        // this object.
        CallbackService.addCamObj(this);
        return SEP2P_AppSDK.SEP2P_Connect(did, user, pwd);
    }

    public void disconnectDev() {
        SEP2P_AppSDK.SEP2P_Disconnect(did);
        CallbackService.removeCamObj(this);
        // Reset to the not-connected value at once rather than waiting for a status message, since
        // this object receives none after removal.
        status = -1;
    }

    /****************************** 视频, 监听, 对讲 ******************************/

    public int startVideo() {
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_START_VIDEO, null);
    }

    public void stopVideo() {
        sendMsg(SEP2P_AppSDK.SEP2P_MSG_STOP_VIDEO, null);
    }

    public int startAudio() {
        synchronized (audiolock) {
            if (audiotrack == null) {
                // The buffer holds at least 8000 samples × 2 bytes = 16000 bytes, one second of
                // 16-bit mono audio, even when the platform minimum is smaller.
                int size = Math.max(AudioTrack.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), AUDIO_RATE * 2);
                audiotrack = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                audiotrack.play();
            }
        }
        // Sent after the track is playing, so audio arriving in onStream finds a track instead of
        // being dropped by its null check.
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_START_AUDIO, null);
    }

    public void stopAudio() {
        // The stop request goes out before the track is released; audio still arriving afterwards
        // finds audiotrack null and is discarded.
        sendMsg(SEP2P_AppSDK.SEP2P_MSG_STOP_AUDIO, null);
        synchronized (audiolock) {
            if (audiotrack != null) {
                audiotrack.release();
                audiotrack = null;
            }
        }
    }

    public int startTalk() {
        int ret = sendMsg(SEP2P_AppSDK.SEP2P_MSG_START_TALK, null);
        // A new thread starts only when the camera accepts and no talk thread is running; a
        // repeated call while talking just resends the request.
        if (ret == SEP2P_AppSDK.ERR_OK && !istalking) {
            istalking = true;
            new Thread(talkrunnable, "CamObj talk").start();
        }
        return ret;
    }

    public void stopTalk() {
        // Cleared first so the talk thread leaves its loop after its current read returns.
        istalking = false;
        sendMsg(SEP2P_AppSDK.SEP2P_MSG_STOP_TALK, null);
    }

    // 对讲: 麦克风的声音送给摄像机
    private final Runnable talkrunnable = new Runnable() {
        @Override
        public void run() {
            // At least 640 bytes, the size of each read below.
            int size = Math.max(AudioRecord.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 640);
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            // Without a usable microphone the flag is reset, so a later startTalk can start a new
            // thread.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                MainDefine.LOGE(TAG, "talk: no microphone");
                recorder.release();
                istalking = false;
                return;
            }
            // Each 640-byte chunk is 320 samples, 40 ms of audio at 8000 Hz.
            byte[] buf = new byte[640];
            recorder.startRecording();
            while (istalking) {
                int n = recorder.read(buf, 0, buf.length);
                // Only the bytes actually read are sent; a zero or negative result sends nothing
                // and the loop reads again.
                if (n > 0) SEP2P_AppSDK.SEP2P_SendTalkData(did, buf, n);
            }
            recorder.stop();
            recorder.release();
        }
    };

    /****************************** 摄像机参数, PTZ ******************************/

    /** bitMaskToSet: 1 分辨率, 2 亮度, 4 对比度, 8 饱和度, 16 OSD, 32 模式, 64 红外灯, 128 翻转 **/
    public int setCameraParam(int resolution, int bright, int contrast, int saturation, int mode, int flip, int irLed,
                              int bitMaskToSet, int osdTime, int osdName, int osdTempHumi, String osdNameStr) {
        // 108 bytes: eleven 4-byte ints (44 bytes) followed by a 64-byte name field.
        ByteBuffer buf = le(108);
        buf.putInt(resolution).putInt(bright).putInt(contrast).putInt(saturation).putInt(mode).putInt(flip)
                .putInt(irLed).putInt(bitMaskToSet).putInt(osdTime).putInt(osdName).putInt(osdTempHumi);
        putString(buf, osdNameStr, 64);
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_SET_CAMERA_PARAM_REQ, buf.array());
    }

    /** 回复 289 **/
    public int getCameraParam() {
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_GET_CAMERA_PARAM_REQ, null);
    }

    /** cmd: 48 水平巡航, 49 垂直巡航 (param 1 开始 0 停止), 0 停止; 回复 295 **/
    public int PTZCtrol(int cmd, int param) {
        // 8-byte payload: cmd, then param, both little-endian ints.
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_PTZ_CONTROL_REQ, le(8).putInt(cmd).putInt(param).array());
    }

    /** 回复 321 **/
    public int getUserInfo() {
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_GET_USER_INFO_REQ, null);
    }

    /****************************** SD 卡 ******************************/

    /** 回复 401 **/
    public int getSDCardInfo() {
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_GET_SDCARD_REC_PARAM_REQ, null);
    }

    /** recordCover: 循环覆盖, recordTimeLen: 录像时长 (分钟), recordTime: 定时录像 **/
    public int setSDcardInfo(int recordCover, int recordTimeLen, int recordTime) {
        // 16 bytes; the third int is always written as 0.
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_SET_SDCARD_REC_PARAM_REQ,
                le(16).putInt(recordCover).putInt(recordTimeLen).putInt(0).putInt(recordTime).array());
    }

    /** recType: 1 普通, 2 报警, 3 全部; 回复 423 **/
    public int getRemote_rec_day_by_yyyymm(int yyyymm, int recType) {
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_REQ, le(8).putInt(yyyymm).putInt(recType).array());
    }

    /** beginNo, endNo 都为 0 时取全部; 回复 425 **/
    public int getRemote_rec_file_by_yyyymmdd(int yyyymmdd, int recType, int beginNo, int endNo) {
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_REQ,
                le(16).putInt(yyyymmdd).putInt(recType).putInt(beginNo).putInt(endNo).array());
    }

    /** 回复 427, 播放结束或停止时 429 **/
    public int startPlayback(int onlyIFrame, int beginPosSec, String filePath) {
        // 128 bytes: two ints (8 bytes), then a 120-byte path field.
        ByteBuffer buf = le(128).putInt(onlyIFrame).putInt(beginPosSec);
        putString(buf, filePath, 120);
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_START_PLAY_REC_FILE_REQ, buf.array());
    }

    public int stopPlayback(String filePath) {
        // Only the 120-byte path field is sent, with no leading ints.
        ByteBuffer buf = le(120);
        putString(buf, filePath, 120);
        return sendMsg(SEP2P_AppSDK.SEP2P_MSG_STOP_PLAY_REC_FILE_REQ, buf.array());
    }

    /** 回放时每一帧报告播放位置 **/
    public void getCurrentTime(Callback cb) {
        // Replaces any earlier callback; passing null stops progress reports.
        timecallback = cb;
    }

    /****************************** 本地录像 ******************************/

    /** .../yet/ipcamera/video/<DID>!<yyyyMMdd_HHmmss>.mp4 **/
    public String getRecordFilename() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/yet/ipcamera/video");
        // Creates the directory tree on first use.
        if (!dir.exists()) dir.mkdirs();
        // Built from the DID and the current local time to the second, so two recordings started
        // in the same second get the same path.
        return new File(dir, did + "!" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4").getPath();
    }

    /** 录像: 之后的画面逐帧以 JPEG 写入文件; 成功返回 0 **/
    public int startRecord(String path) {
        synchronized (recordlock) {
            // Closes any file already open; this takes recordlock again, which Java allows because
            // monitors are reentrant.
            stopRecord();
            try {
                // Opening truncates an existing file at the path; on failure recordstream stays
                // null and -1 is returned.
                recordstream = new FileOutputStream(path);
            } catch (IOException e) {
                MainDefine.LOGE(TAG, "startRecord: " + e);
                return -1;
            }
        }
        return 0;
    }

    public void stopRecord() {
        synchronized (recordlock) {
            if (recordstream != null) {
                try {
                    recordstream.close();
                } catch (IOException e) {
                    MainDefine.LOGE(TAG, "stopRecord: " + e);
                }
                // Cleared even when close fails, so later frames are not written to that stream.
                recordstream = null;
            }
        }
    }

    /****************************** SDK 回调 (CallbackService, SDK 线程) ******************************/

    void onMsg(int msgType, byte[] msg, int msgSize) {
        if (msgType == SEP2P_AppSDK.SEP2P_MSG_CONNECT_STATUS) {
            // Status is the first 4 bytes of the message read as a little-endian int; every
            // message, this one included, still goes to the listeners.
            status = ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
        }
        for (IAVListener listener : avlisteners) {
            // userData is always passed as 0.
            listener.updateMsg(this, msgType, msg, msgSize, 0);
        }
    }

    void onStream(int streamType, byte[] data, int size, int width, int height, long timestamp) {
        // Audio goes only to the listening track and is dropped when no track is open; it never
        // reaches the listeners.
        if (streamType == SEP2P_AppSDK.STREAM_AUDIO) {
            synchronized (audiolock) {
                if (audiotrack != null) audiotrack.write(data, 0, size);
            }
            return;
        }
        // 实时视频和回放: RGB_565 画面 (小端)
        int[] pixels = new int[width * height];
        // Stops at whichever runs out first, pixels or bytes; with fewer than 2 × width × height
        // bytes the remaining pixels stay 0.
        for (int i = 0; i < pixels.length && 2 * i + 1 < size; i++) {
            // Two bytes per pixel, low byte first.
            int v = (data[2 * i] & 0xff) | (data[2 * i + 1] & 0xff) << 8;
            int r = v >> 11 & 0x1f, g = v >> 5 & 0x3f, b = v & 0x1f;
            // Each channel is widened to 8 bits by copying its top bits into the low bits. Red 31
            // becomes 248 | 7 = 255 and green 63 becomes 252 | 3 = 255, so full intensity maps to
            // 255 rather than 248 or 252.
            pixels[i] = 0xff000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
        }
        Bitmap bmp = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        // One-shot: the flag is cleared before saving, so only this frame becomes a picture.
        if (isTakepic) {
            isTakepic = false;
            savePicture(bmp);
        }
        synchronized (recordlock) {
            // Each frame is compressed as a quality-80 JPEG and appended to the open file, so the
            // file is a run of back-to-back JPEG images.
            if (recordstream != null) bmp.compress(Bitmap.CompressFormat.JPEG, 80, recordstream);
        }
        // Listeners run on the SDK thread, so a UI listener must pass the bitmap to the main
        // thread itself, as TouchedView does.
        for (IAVListener listener : avlisteners) {
            listener.updateFrameInfo(this, width, height);
            listener.updateBmpFrame(this, data, bmp);
        }
        Callback cb = timecallback;
        // Playback position reaches the callback only for playback frames, never for live video.
        if (streamType == SEP2P_AppSDK.STREAM_PLAYBACK && cb != null) cb.currentTime(timestamp);
    }

    // 拍照: .../yet/ipcamera/pic/<DID>!<yyyy-MM-dd_HH-mm-ss>.jpg
    private void savePicture(Bitmap bmp) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/yet/ipcamera/pic");
        if (!dir.exists()) dir.mkdirs();
        // Named from the DID and the time to the second, so two snapshots taken in the same second
        // overwrite each other.
        File file = new File(dir, did + "!" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            MainDefine.LOGE(TAG, "savePicture: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // 关闭失败时忽略
                }
            }
        }
    }

    private int sendMsg(int msgType, byte[] msg) {
        // A null payload is sent with length 0.
        return SEP2P_AppSDK.SEP2P_SendMsg(did, msgType, msg, msg == null ? 0 : msg.length);
    }

    private static ByteBuffer le(int size) {
        // New buffers start zero-filled, which putString relies on for its terminator.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    // 定长 C 字符串 (以 0 结尾)
    private static void putString(ByteBuffer buf, String s, int max) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        // At most max-1 bytes are copied, so the zero-filled buffer always leaves a zero
        // terminator. With max 64, "abc" fills 3 bytes and leaves 61 zeros, and a longer string is
        // cut to 63 bytes. Null writes nothing, giving an empty field. The position advances only
        // by the bytes copied, so this must be the last field written.
        buf.put(b, 0, Math.min(b.length, max - 1));
    }
}
