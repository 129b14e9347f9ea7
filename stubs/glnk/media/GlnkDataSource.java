// Stand-in for the GooLink SDK's GlnkDataSource (the real one is a native P2P stream): a GlnkChannel session with a
// stand-in camera of standin.CameraWorld whose live or recorded picture GlnkPlayer shows; talk, listen and record.
package glnk.media;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.client.RecPlayCtrl;
import standin.CameraWorld;

/**
 * Connection callbacks are those of GlnkChannel, passed on to the GlnkDataSourceListener. streamType 0 (main) is
 * 1280x720, 1 (sub) 640x360 unless the camera was set to HD (TLV 0x01af mode 7), 2 is playback: frames only while
 * a recording plays (remoteFileRequest[2]). dataType 1 = audio only: no picture.
 */
public class GlnkDataSource {
    private final GlnkChannel channel;
    private volatile GlnkDataSourceListener listener;
    private String gid;
    private int streamType, dataType;
    private volatile boolean authorized, tracking, talking;
    private double talkVolume = 1.0;
    private OutputStream record;

    public GlnkDataSource(GlnkClient client) {
        channel = new GlnkChannel(new Relay());
    }

    public void setMetaData(String gid, String user, String pwd, int channelNo, int streamType, int dataType) {
        this.gid = gid;
        this.streamType = streamType;
        this.dataType = dataType;
        channel.setMetaData(gid, user, pwd, channelNo, streamType, dataType);
    }

    public void setMetaData(String gid, String user, byte[] pwdDigest, int channelNo, int streamType, int dataType) {
        this.gid = gid;
        this.streamType = streamType;
        this.dataType = dataType;
        channel.setMetaData(gid != null ? gid.getBytes(StandardCharsets.UTF_8) : null,
                user != null ? user.getBytes(StandardCharsets.UTF_8) : null, pwdDigest, channelNo, streamType, dataType);
    }

    public void setGlnkDataSourceListener(GlnkDataSourceListener l) {
        listener = l;
    }

    public void setTalkVolue(double volume) {
        talkVolume = volume;
    }

    public GlnkChannel getGlnkChannel() {
        return channel;
    }

    public void stopStream() {
        authorized = false;
        tracking = false;
        talking = false;
        stopRecordVideo();
        channel.stop();
    }

    /** Listen to the camera's sound: 0, -1 before login, -20 when talking to a camera without full duplex. */
    public int startTracking() {
        CameraWorld.Camera c = camera();
        if (!authorized || c == null) return -1;
        if (talking && !c.fullDuplex) return -20;
        tracking = true;
        return 0;
    }

    public int stopTracking() {
        tracking = false;
        return 0;
    }

    /** Talk to the camera: 0 and then onTalkingResp(1), -1 before login, -20 when listening without full duplex. */
    public int startTalking() {
        CameraWorld.Camera c = camera();
        if (!authorized || c == null) return -1;
        if (tracking && !c.fullDuplex) return -20;
        talking = true;
        later(new Runnable() {
            @Override
            public void run() {
                GlnkDataSourceListener l = listener;
                if (l != null && talking) l.onTalkingResp(1);
            }
        });
        return 0;
    }

    public int stopTalking() {
        talking = false;
        return 0;
    }

    /** Records what the player shows to a local file (a stand-in frame log, not an MP4). */
    public synchronized int startRecordVideo(int type, String path) {
        stopRecordVideo();
        try {
            record = new FileOutputStream(path);
            record.write(("stand-in GooLink recording of " + gid + "\n").getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            record = null;
            return -1;
        }
    }

    public synchronized int stopRecordVideo() {
        if (record != null) {
            try {
                record.close();
            } catch (IOException e) {
                // nothing to do
            }
            record = null;
        }
        return 0;
    }

    public int remoteFileRequest(String file) {
        return channel.remoteFileRequest(file);
    }

    public int remoteFileRequest2(int year, int month, int day, int hour, int min, int sec) {
        return channel.remoteFileRequest2(year, month, day, hour, min, sec);
    }

    /** Old-firmware playback speed: n > 1 times faster, n < -1 |n| times slower, else normal. */
    public int speed(int type, int n) {
        return n >= 1 ? channel.remoteFileCtrlRequest(RecPlayCtrl.Play_Ctrl_Plus, n, 0, 0)
                : channel.remoteFileCtrlRequest(RecPlayCtrl.Play_Ctrl_Minus, n == 0 ? 1 : -n, 0, 0);
    }

    // ---------------------------------------------------------------- for GlnkPlayer

    int start() {
        return channel.start();
    }

    CameraWorld.Camera camera() {
        return CameraWorld.camera(CameraWorld.GLNK, gid);
    }

    /** Camera-clock time of the picture to show now, or -1 when there is none. */
    long frameTime() {
        CameraWorld.Camera c = camera();
        if (!authorized || c == null || dataType == 1) return -1;
        if (streamType == 2) return channel.getRemoteFilePosition();
        return c.time();
    }

    int frameWidth() {
        return hd() ? 1280 : 640;
    }

    int frameHeight() {
        return hd() ? 720 : 360;
    }

    private boolean hd() {
        CameraWorld.Camera c = camera();
        return streamType != 1 || (c != null && c.hd);
    }

    boolean isPlayback() {
        return streamType == 2;
    }

    synchronized void recordFrame(long time, int w, int h) {
        if (record == null) return;
        try {
            record.write(("frame " + time + " " + w + "x" + h + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            stopRecordVideo();
        }
    }

    void rates(int bytesPerSecond, int fps) {
        GlnkDataSourceListener l = listener;
        if (l == null) return;
        l.onDataRate(bytesPerSecond);
        l.onVideoFrameRate(fps);
        l.onAppVideoFrameRate(fps);
    }

    private static void later(Runnable r) {
        Thread t = new Thread(r, "GlnkDataSource");
        t.setDaemon(true);
        t.start();
    }

    /** Passes the channel's callbacks on to the GlnkDataSourceListener. */
    private final class Relay extends DataSourceListener2 {
        @Override
        public void onConnecting() {
            GlnkDataSourceListener l = listener;
            if (l != null) l.onConnecting();
        }

        @Override
        public void onConnected(int mode, String addr, int port) {
            GlnkDataSourceListener l = listener;
            if (l != null) l.onConnected(mode, addr, port);
        }

        @Override
        public void onAuthorized(int result) {
            authorized = result == 1;
            GlnkDataSourceListener l = listener;
            if (l != null) l.onAuthorized(result);
        }

        @Override
        public void onPermision(int permision) {
            GlnkDataSourceListener l = listener;
            if (l != null) l.onPermision(permision);
        }

        @Override
        public void onDisconnected(int err) {
            authorized = false;
            GlnkDataSourceListener l = listener;
            if (l != null) l.onDisconnected(err);
        }

        @Override
        public void onIOCtrl(int type, byte[] data) {
            GlnkDataSourceListener l = listener;
            if (l != null) l.onIOCtrl(type, data);
        }

        @Override
        public void onRemoteFileResp(int handle, int result, int duration) {
            GlnkDataSourceListener l = listener;
            if (l != null) l.onRemoteFileResp(handle, result, duration);
        }

        @Override
        protected void onRemoteFileCtrlResp2(int ctrl, int result) {
            GlnkDataSourceListener l = listener;
            if (l != null) l.onRemoteFileCtrlResp2(ctrl, result);
        }

        @Override
        protected void onRemoteFileEOF() {
            GlnkDataSourceListener l = listener;
            if (l != null) l.onRemoteFileEOF();
        }

        @Override
        protected void onOpenVideoProcess(int step) {
            GlnkDataSourceListener l = listener;
            if (l != null) l.onOpenVideoProcess(step);
        }
    }
}
