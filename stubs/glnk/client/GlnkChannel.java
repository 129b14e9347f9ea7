// Stand-in for the GooLink SDK's GlnkChannel (the real one is a native P2P channel): a session with a stand-in camera
// of standin.CameraWorld; it logs in, answers TLV commands (1007 time sync -> 1008), PTZ, recording search and playback.
package glnk.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import standin.CameraWorld;

/**
 * Callbacks go to the DataSourceListener2 on the looper of the thread that made the channel (as the SDK's
 * JNIDataAdapter hands them over), in order: onConnecting,
 * onOpenVideoProcess(1), then onDisconnected(-1) if the camera is unknown or off the Wi-Fi, else onOpenVideoProcess(11),
 * onConnected(1, ip, port), onAuthorized(1) + onPermision(1), or onAuthorized(2) for a wrong user/password.
 * Commands return 0 when taken, -1 before login or when there is nothing to act on.
 */
public class GlnkChannel extends DataChannel {
    private static final int IDLE = 0, CONNECTING = 1, AUTHORIZED = 2, CLOSED = 3;
    private static final int TLV_TIMESYNC_REQ = 1007, TLV_TIMESYNC_RSP = 1008, TLV_VIDEOMODE_REQ = 0x01af;

    private final DataSourceListener2 listener;
    private final ScheduledExecutorService sdk;
    private final Handler events;
    private String gid, user, pwd;
    private byte[] userBytes, pwdBytes;
    private volatile int state = IDLE;
    private volatile CameraWorld.Camera cam;
    private volatile Playback playback;
    private int handles;

    public GlnkChannel(DataSourceListener2 listener) {
        this.listener = listener != null ? listener : new DataSourceListener2();
        Looper looper = Looper.myLooper();
        this.events = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.sdk = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "GlnkChannel-" + getChannelContext());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public void setMetaData(String gid, String user, String pwd, int channelNo, int streamType, int dataType) {
        this.gid = gid;
        this.user = user;
        this.pwd = pwd;
        this.userBytes = null;
        this.pwdBytes = null;
    }

    /** Encrypted-password form: pwd is the digest the camera knows (or the plain password bytes). */
    public void setMetaData(byte[] gid, byte[] user, byte[] pwd, int channelNo, int streamType, int dataType) {
        this.gid = gid != null ? CameraWorld.cString(gid) : null;
        this.user = null;
        this.pwd = null;
        this.userBytes = user;
        this.pwdBytes = pwd;
    }

    public void setReconnectable(boolean reconnectable) {
    }

    public void setModeChangeable(boolean changeable) {
    }

    public int start() {
        if (state != IDLE) return -1;
        state = CONNECTING;
        sdk.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
        return 0;
    }

    public void stop() {
        state = CLOSED;
        playback = null;
    }

    public void release() {
        stop();
        sdk.shutdownNow();
    }

    // ------------------------------------------------------------------ commands

    /** TLV command: 1007 sets the camera clock and is answered with 1008; 0x01af sets the stream mode (6 SD, 7 HD). */
    public int sendData(int type, byte[] body) {
        final CameraWorld.Camera c = cam;
        if (state != AUTHORIZED || c == null) return -1;
        if (type == TLV_TIMESYNC_REQ) {
            long t = findEpochMs(body);
            if (t > 0) c.clockOffsetMs = t - CameraWorld.nowMs();
            final byte[] rsp = le32(t > 0 ? 1 : 0);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onIOCtrl(TLV_TIMESYNC_RSP, rsp);
                }
            });
            return 0;
        }
        if (type == TLV_VIDEOMODE_REQ) {
            int mode = findVideoMode(body);
            if (mode < 0) return -1;
            c.hd = mode == 7;
            return 0;
        }
        // Any TLV type other than time sync and video mode is accepted with 0 but goes nowhere in
        // this stub, so no onIOCtrl reply ever follows. The real channel sends the command on to
        // the camera.
        return 0;
    }

    /** 9 left, 12 right, 11 up, 10 down (by speed steps), 0 stop. */
    public int sendPTZCmd(int cmd, int speed) {
        CameraWorld.Camera c = cam;
        if (state != AUTHORIZED || c == null) return -1;
        int step = Math.max(1, speed);
        switch (cmd) {
            case 9: c.pan -= step; break;
            case 12: c.pan += step; break;
            case 11: c.tilt -= step; break;
            case 10: c.tilt += step; break;
            case 0: break;
            default: return -1;
        }
        return 0;
    }

    /** Old-firmware playback control; SeekTo value = percent of the file. Reply onRemoteFileCtrlResp(ctrl, 1). */
    public int remoteFileCtrlRequest(int ctrl, int value, int start, int end) {
        Playback p = playback;
        long seek = p != null && ctrl == RecPlayCtrl.Play_Ctrl_SeekTo
                ? p.rec.start + (p.rec.end - p.rec.start) * Math.max(0, Math.min(100, value)) / 100 : -1;
        return control(ctrl, value, seek, false);
    }

    /** Playback control; SeekTo goes to dateTag (y<<16|m<<8|d) and timeTag (h<<16|mi<<8|s). Reply onRemoteFileCtrlResp2. */
    public int remoteFileCtrlRequest2(int ctrl, int value, int dateTag, int timeTag) {
        long seek = -1;
        if (ctrl == RecPlayCtrl.Play_Ctrl_SeekTo) {
            seek = dateTag != 0 ? time(dateTag >> 16, (dateTag >> 8) & 0xff, dateTag & 0xff,
                    timeTag >> 16, (timeTag >> 8) & 0xff, timeTag & 0xff) : -1;
            Playback p = playback;
            if (seek < 0 && p != null) seek = p.rec.start + value * 1000L;
        }
        return control(ctrl, value, seek, true);
    }

    /** Searches the recordings by name (old firmware): onRemoteFileSearchResp(1, n), then n onRemoteFileSearchItem. */
    public int searchRemoteFile(int channel, int recType, int bY, int bM, int bD, int bh, int bm, int bs,
                                int eY, int eM, int eD, int eh, int em, int es) {
        return search(false, recType, time(bY, bM, bD, bh, bm, bs), time(eY, eM, eD, eh, em, es));
    }

    /** Searches the recordings by time: onRemoteFileSearchResp2(1, n), then n onRemoteFileSearchItem2. */
    public int searchRemoteFile2(long channelMask, int recType, int bY, int bM, int bD, int bh, int bm, int bs,
                                 int eY, int eM, int eD, int eh, int em, int es) {
        return search(true, recType, time(bY, bM, bD, bh, bm, bs), time(eY, eM, eD, eh, em, es));
    }

    /** Answered with onDevRecVersion(1, camera's recording version). */
    public int getPlayBackVersion() {
        final CameraWorld.Camera c = cam;
        if (state != AUTHORIZED || c == null) return -1;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDevRecVersion(1, c.recVersion);
            }
        });
        return 0;
    }

    // ------------------------------------------------------------------ remote file playback (used by GlnkDataSource)

    /** Plays a recording by name: onRemoteFileResp(handle, 1, seconds), or (0, 0, 0) if there is none. */
    public int remoteFileRequest(String file) {
        CameraWorld.Camera c = cam;
        if (state != AUTHORIZED || c == null) return -1;
        CameraWorld.Recording found = null;
        for (CameraWorld.Recording r : c.recordings) {
            if (r.name.equals(file) || (file != null && file.endsWith("/" + r.name))) found = r;
        }
        startPlayback(found, found != null ? found.start : 0);
        return 0;
    }

    /** Plays from a camera-local time: the recording holding it, else the next one that day. */
    public int remoteFileRequest2(int year, int month, int day, int hour, int min, int sec) {
        CameraWorld.Camera c = cam;
        if (state != AUTHORIZED || c == null) return -1;
        long t = time(year, month, day, hour, min, sec);
        long dayEnd = time(year, month, day, 23, 59, 59) + 1000;
        CameraWorld.Recording found = null;
        for (CameraWorld.Recording r : sorted(c.recordings)) {
            if (r.start <= t && t < r.end) {
                found = r;
                break;
            }
            if (r.start > t && r.start < dayEnd) {
                found = r;
                t = r.start;
                break;
            }
        }
        startPlayback(found, t);
        return 0;
    }

    /** Camera-clock ms of the playing position, or -1 when no recording plays. */
    public long getRemoteFilePosition() {
        Playback p = playback;
        return p != null ? p.position() : -1;
    }

    // ------------------------------------------------------------------ inside

    private void connect() {
        final CameraWorld.Camera c = CameraWorld.camera(CameraWorld.GLNK, gid);
        CameraWorld.sleep(50);
        events.post(new Runnable() {
            @Override
            public void run() {
                login(c);
            }
        });
    }

    private void login(CameraWorld.Camera c) {
        listener.onConnecting();
        listener.onOpenVideoProcess(1);
        if (state != CONNECTING) return;
        if (c == null || !c.onLan) {
            state = CLOSED;
            listener.onDisconnected(-1);
            return;
        }
        listener.onOpenVideoProcess(11);
        listener.onConnected(1, c.ip, c.port);
        boolean ok = userBytes != null ? c.checkLogin(userBytes, pwdBytes) : c.checkLogin(user, pwd);
        if (!ok) {
            state = CLOSED;
            listener.onAuthorized(2);
            return;
        }
        cam = c;
        state = AUTHORIZED;
        listener.onAuthorized(1);
        listener.onPermision(1);
        sdk.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, 250, 250, TimeUnit.MILLISECONDS);
    }

    /** Runs every 250 ms while logged in: camera gone -> onDisconnected(-1); end of a recording -> onRemoteFileEOF. */
    private void watch() {
        if (state != AUTHORIZED) return;
        CameraWorld.Camera c = cam;
        if (CameraWorld.camera(CameraWorld.GLNK, gid) != c || !c.onLan) {
            state = CLOSED;
            playback = null;
            events.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDisconnected(-1);
                }
            });
            return;
        }
        Playback p = playback;
        if (p != null && !p.eofSent && p.position() >= p.rec.end) {
            p.eofSent = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRemoteFileEOF();
                }
            });
        }
    }

    private void startPlayback(final CameraWorld.Recording r, long from) {
        final int handle = ++handles;
        playback = r != null ? new Playback(r, from) : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (r != null) listener.onRemoteFileResp(handle, 1, r.seconds());
                else listener.onRemoteFileResp(0, 0, 0);
            }
        });
    }

    private int control(final int ctrl, int value, long seekTo, final boolean v2) {
        Playback p = playback;
        if (state != AUTHORIZED || p == null) return -1;
        switch (ctrl) {
            case RecPlayCtrl.Play_Ctrl_Plus: p.setSpeed(Math.max(1, value), 1); break;
            case RecPlayCtrl.Play_Ctrl_Minus: p.setSpeed(1, Math.max(1, value)); break;
            case RecPlayCtrl.Play_Ctrl_SeekTo:
                if (seekTo < 0) return -1;
                p.seek(seekTo);
                break;
            case RecPlayCtrl.Play_Ctrl_Pause: p.pause(true); break;
            case RecPlayCtrl.Play_Ctrl_Resume:
            case RecPlayCtrl.Play_Ctrl_Start: p.pause(false); break;
            case RecPlayCtrl.Play_Ctrl_Stop: playback = null; break;
            default: return -1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (v2) listener.onRemoteFileCtrlResp2(ctrl, 1);
                else listener.onRemoteFileCtrlResp(ctrl, 1);
            }
        });
        return 0;
    }

    private int search(final boolean v2, int recType, long begin, long end) {
        final CameraWorld.Camera c = cam;
        if (state != AUTHORIZED || c == null) return -1;
        final List<CameraWorld.Recording> found = new ArrayList<CameraWorld.Recording>();
        if (c.sdCard) {
            for (CameraWorld.Recording r : sorted(c.recordings)) {
                if ((r.recType & recType) != 0 && r.start <= end && r.end >= begin) found.add(r);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                int result = c.sdCard ? 1 : 0;
                if (v2) listener.onRemoteFileSearchResp2(result, found.size());
                else listener.onRemoteFileSearchResp(result, found.size());
                Calendar b = Calendar.getInstance(), e = Calendar.getInstance();
                for (CameraWorld.Recording r : found) {
                    b.setTimeInMillis(r.start);
                    e.setTimeInMillis(r.end);
                    if (v2) {
                        listener.onRemoteFileSearchItem2(r.recType, b.get(Calendar.YEAR), b.get(Calendar.MONTH) + 1,
                                b.get(Calendar.DAY_OF_MONTH), b.get(Calendar.HOUR_OF_DAY), b.get(Calendar.MINUTE),
                                b.get(Calendar.SECOND), b.get(Calendar.MILLISECOND), e.get(Calendar.YEAR),
                                e.get(Calendar.MONTH) + 1, e.get(Calendar.DAY_OF_MONTH), e.get(Calendar.HOUR_OF_DAY),
                                e.get(Calendar.MINUTE), e.get(Calendar.SECOND), e.get(Calendar.MILLISECOND));
                    } else {
                        listener.onRemoteFileSearchItem(r.name, r.recType, b.get(Calendar.YEAR), b.get(Calendar.MONTH) + 1,
                                b.get(Calendar.DAY_OF_MONTH), b.get(Calendar.HOUR_OF_DAY), b.get(Calendar.MINUTE),
                                b.get(Calendar.SECOND), b.get(Calendar.MILLISECOND), e.get(Calendar.YEAR),
                                e.get(Calendar.MONTH) + 1, e.get(Calendar.DAY_OF_MONTH), e.get(Calendar.HOUR_OF_DAY),
                                e.get(Calendar.MINUTE), e.get(Calendar.SECOND), e.get(Calendar.MILLISECOND));
                    }
                }
            }
        });
        return 0;
    }

    private void post(final Runnable r) {
        events.post(new Runnable() {
            @Override
            public void run() {
                if (state != CLOSED) r.run();
            }
        });
    }

    private static List<CameraWorld.Recording> sorted(List<CameraWorld.Recording> in) {
        List<CameraWorld.Recording> l = new ArrayList<CameraWorld.Recording>(in);
        Collections.sort(l, new Comparator<CameraWorld.Recording>() {
            @Override
            public int compare(CameraWorld.Recording a, CameraWorld.Recording b) {
                return Long.compare(a.start, b.start);
            }
        });
        return l;
    }

    /** Camera-local date-time to ms; month is 1-based. */
    private static long time(int y, int mo, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo - 1, d, h, mi, s);
        return c.getTimeInMillis();
    }

    private static byte[] le32(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static int int32(byte[] b, int o, boolean le) {
        return le ? (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | b[o + 3] << 24
                : b[o] << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff);
    }

    /**
     * The time-sync request carries the phone's epoch seconds (int32) followed by the milliseconds part: found as
     * the int32 (little-endian first, then big-endian) that is an epoch time within ten years of now.
     */
    private static long findEpochMs(byte[] b) {
        if (b == null) return -1;
        long now = CameraWorld.nowMs() / 1000, span = 10L * 365 * 86400;
        for (int pass = 0; pass < 2; pass++) {
            boolean le = pass == 0;
            for (int o = 0; o + 4 <= b.length; o += 4) {   // the fields are 4-byte aligned
                long sec = int32(b, o, le) & 0xffffffffL;
                if (Math.abs(sec - now) < span) {
                    long frac = o + 8 <= b.length ? int32(b, o + 4, le) : 0;
                    long ms = frac >= 0 && frac < 1000 ? frac : frac >= 0 && frac < 1000000 ? frac / 1000 : 0;
                    return sec * 1000 + ms;
                }
            }
        }
        return -1;
    }

    /** The video-mode request ends with the mode as int32 (little-endian, else big-endian): 6 SD or 7 HD. */
    private static int findVideoMode(byte[] b) {
        if (b == null || b.length == 0) return -1;
        if (b.length >= 4) {
            for (boolean le : new boolean[]{true, false}) {
                int m = int32(b, b.length - 4, le);
                if (m == 6 || m == 7) return m;
            }
        }
        for (int i = b.length - 1; i >= 0; i--) if (b[i] == 6 || b[i] == 7) return b[i];
        return -1;
    }

    /** A recording being played: position follows real time at the set speed. */
    private static final class Playback {
        final CameraWorld.Recording rec;
        long basePos, baseReal;
        int num = 1, den = 1;
        boolean paused, eofSent;

        Playback(CameraWorld.Recording rec, long from) {
            this.rec = rec;
            this.basePos = from;
            this.baseReal = CameraWorld.nowMs();
        }

        synchronized long position() {
            if (paused) return basePos;
            return Math.min(rec.end, basePos + (CameraWorld.nowMs() - baseReal) * num / den);
        }

        synchronized void rebase() {
            basePos = position();
            baseReal = CameraWorld.nowMs();
        }

        synchronized void setSpeed(int n, int d) {
            rebase();
            num = n;
            den = d;
        }

        synchronized void pause(boolean p) {
            rebase();
            paused = p;
        }

        synchronized void seek(long to) {
            basePos = Math.max(rec.start, Math.min(rec.end, to));
            baseReal = CameraWorld.nowMs();
            eofSent = false;
        }
    }
}
