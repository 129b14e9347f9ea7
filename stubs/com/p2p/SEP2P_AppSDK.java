// Stand-in for the WansView SEP2P native SDK (libSEP2P_AppSDK): a plain static API over the stand-in cameras of
// standin.CameraWorld, for the app's CamObj / CallbackService wrappers to call. No socket is opened.
package com.p2p;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import standin.CameraWorld;

/**
 * Native-style API: init, connect/disconnect by DID + user + password, send a message to a camera, LAN search,
 * talk data. Everything answers through the registered {@link Callback}s, from the SDK's own thread, in order.
 * <p>
 * <b>Connect.</b> {@link #SEP2P_Connect} answers onMsg(did, {@link #SEP2P_MSG_CONNECT_STATUS}, int32 status): first
 * {@link #CONNECT_STATUS_CONNECTING} (0), then {@link #CONNECT_STATUS_CONNECTED} (11), or
 * {@link #CONNECT_STATUS_INVALID_ID} (5, no such camera), {@link #CONNECT_STATUS_DEVICE_OFFLINE} (6, not on the
 * Wi-Fi; also sent later if a connected camera leaves), {@link #CONNECT_STATUS_WRONG_USER_PWD} (8).
 * <p>
 * <b>Messages</b> ({@link #SEP2P_SendMsg}; payloads little-endian, text NUL-terminated; returns 0 when taken,
 * {@link #ERR_NOT_CONNECTED} before status 11). Requests and their replies (reply layouts = the com.p2p structs):
 * <ul>
 * <li>START/STOP_VIDEO, START/STOP_AUDIO, START/STOP_TALK: no payload, no reply; start or stop the streams.</li>
 * <li>GET_CAMERA_PARAM_REQ (0x120), no payload -> 0x121 (289) {@link MSG_GET_CAMERA_PARAM_RESP}.</li>
 * <li>SET_CAMERA_PARAM_REQ (0x122): int32 nResolution, nBright, nContrast, nSaturation, nMode, nFlip, nIRLed,
 * nBitMaskToSet, bOSDTime, bOSDName, bOSDTempHumi, then char[64] OSD name (108 bytes); the mask chooses what is set:
 * 1 resolution, 2 bright, 4 contrast, 8 saturation, 16 OSD, 32 mode, 64 IR LED, 128 flip -> 0x123 int32 result 0.</li>
 * <li>PTZ_CONTROL_REQ (0x126): int32 cmd, int32 param; cmd 0x30 horizontal / 0x31 vertical cruise with param
 * 1 start / 0 stop, cmd 0 stop -> 0x127 (295): int32 result 0, int32 cmd.</li>
 * <li>GET_USER_INFO_REQ (0x140) -> 0x141 (321) {@link MSG_GET_USER_INFO_RESP}.</li>
 * <li>GET_SDCARD_REC_PARAM_REQ (0x190) -> 0x191 (401) {@link MSG_GET_SDCARD_REC_PARAM_RESP}.</li>
 * <li>SET_SDCARD_REC_PARAM_REQ (0x192): int32 bRecordCoverInSDCard, nRecordTimeLen (min), reserve, bRecordTime
 * -> 0x193 int32 result 0.</li>
 * <li>GET_REMOTE_REC_DAY_BY_MONTH_REQ (0x1A6): int32 yyyymm, int32 recType mask (1 normal, 2 alarm, 3 all)
 * -> 0x1A7 (423) {@link MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP}.</li>
 * <li>GET_REMOTE_REC_FILE_BY_DAY_REQ (0x1A8): int32 yyyymmdd, recType mask, beginNo, endNo (0, 0 = all)
 * -> 0x1A9 (425) {@link MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP} + {@link REC_FILE_INFO}s.</li>
 * <li>START_PLAY_REC_FILE_REQ (0x1AA): int32 bOnlyPlayIFrame, int32 nBeginPos_sec, char[120] file path
 * -> 0x1AB (427): int32 result (0 playing, -1 no such file), int32 length in seconds; then playback frames;
 * at the end 0x1AD (429): int32 1.</li>
 * <li>STOP_PLAY_REC_FILE_REQ (0x1AC): char[120] file path -> 0x1AD (429): int32 0.</li>
 * </ul>
 * <b>Streams</b> (onStream, twice a second while on): {@link #STREAM_VIDEO} and {@link #STREAM_PLAYBACK} frames
 * are raw RGB_565 pixels (little-endian, width x height, ready for Bitmap.copyPixelsFromBuffer), timestamp =
 * camera-clock ms (live) or position in the file in ms (playback); {@link #STREAM_AUDIO} is 16-bit mono PCM,
 * 8000 Hz. The picture follows the camera's resolution (0-1 320x240, 2 640x480, 3+ 1280x720), flip and cruise.
 * <p>
 * <b>Events</b>: onEvent(did, type 1 motion / 2 input / 3 audio alarm, param) for connected cameras
 * ({@code CameraWorld.raiseAlarm}). <b>LAN search</b>: onLANSearch(272-byte {@link SEARCH_RESP}, 272) once per
 * camera on the LAN per search, until {@link #SEP2P_StopSearch} (a camera joining the Wi-Fi later is found then).
 */
public final class SEP2P_AppSDK {
    public static final int ERR_OK = 0;
    public static final int ERR_NOT_INITIALIZED = -1;
    public static final int ERR_INVALID_PARAMETER = -2;
    public static final int ERR_NOT_CONNECTED = -3;

    public static final int CONNECT_STATUS_CONNECTING = 0;
    public static final int CONNECT_STATUS_INVALID_ID = 5;
    public static final int CONNECT_STATUS_DEVICE_OFFLINE = 6;
    public static final int CONNECT_STATUS_WRONG_USER_PWD = 8;
    public static final int CONNECT_STATUS_CONNECTED = 11;

    public static final int SEP2P_MSG_CONNECT_STATUS = 0x100;
    public static final int SEP2P_MSG_START_VIDEO = 0x110;
    public static final int SEP2P_MSG_STOP_VIDEO = 0x111;
    public static final int SEP2P_MSG_START_AUDIO = 0x112;
    public static final int SEP2P_MSG_STOP_AUDIO = 0x113;
    public static final int SEP2P_MSG_START_TALK = 0x114;
    public static final int SEP2P_MSG_STOP_TALK = 0x117;
    public static final int SEP2P_MSG_GET_CAMERA_PARAM_REQ = 0x120;
    public static final int SEP2P_MSG_GET_CAMERA_PARAM_RESP = 0x121;
    public static final int SEP2P_MSG_SET_CAMERA_PARAM_REQ = 0x122;
    public static final int SEP2P_MSG_SET_CAMERA_PARAM_RESP = 0x123;
    public static final int SEP2P_MSG_PTZ_CONTROL_REQ = 0x126;
    public static final int SEP2P_MSG_PTZ_CONTROL_RESP = 0x127;
    public static final int SEP2P_MSG_GET_USER_INFO_REQ = 0x140;
    public static final int SEP2P_MSG_GET_USER_INFO_RESP = 0x141;
    public static final int SEP2P_MSG_GET_SDCARD_REC_PARAM_REQ = 0x190;
    public static final int SEP2P_MSG_GET_SDCARD_REC_PARAM_RESP = 0x191;
    public static final int SEP2P_MSG_SET_SDCARD_REC_PARAM_REQ = 0x192;
    public static final int SEP2P_MSG_SET_SDCARD_REC_PARAM_RESP = 0x193;
    public static final int SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_REQ = 0x1A6;
    public static final int SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP = 0x1A7;
    public static final int SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_REQ = 0x1A8;
    public static final int SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP = 0x1A9;
    public static final int SEP2P_MSG_START_PLAY_REC_FILE_REQ = 0x1AA;
    public static final int SEP2P_MSG_START_PLAY_REC_FILE_RESP = 0x1AB;
    public static final int SEP2P_MSG_STOP_PLAY_REC_FILE_REQ = 0x1AC;
    public static final int SEP2P_MSG_STOP_PLAY_REC_FILE_RESP = 0x1AD;

    public static final int STREAM_VIDEO = 1;
    public static final int STREAM_AUDIO = 2;
    public static final int STREAM_PLAYBACK = 3;

    public static final int EVENT_MOTION_ALARM = 1;
    public static final int EVENT_INPUT_ALARM = 2;
    public static final int EVENT_AUDIO_ALARM = 3;

    /** What the SDK reports. */
    public interface Callback {
        void onMsg(String did, int msgType, byte[] msg, int msgSize);

        void onStream(String did, int streamType, byte[] data, int size, int width, int height, long timestampMs);

        void onEvent(String did, int eventType, int param);

        void onLANSearch(byte[] searchResp, int size);
    }

    private static final int TICK_MS = 500;
    private static final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
    private static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private static ScheduledExecutorService sdk;
    private static volatile boolean searching;
    private static final Set<String> searchSeen = new HashSet<String>();
    private static final CameraWorld.Listener alarms = new CameraWorld.Listener() {
        @Override
        public void heard(String cameraId, String text) {
        }

        @Override
        public void alarm(final String cameraId, final int type, final int param) {
            Session s = sessions.get(cameraId);
            if (s == null || s.status != CONNECT_STATUS_CONNECTED) return;
            post(new Runnable() {
                @Override
                public void run() {
                    for (Callback c : callbacks) c.onEvent(cameraId, type, param);
                }
            });
        }
    };

    private SEP2P_AppSDK() {
    }

    // ------------------------------------------------------------------ API

    public static synchronized int SEP2P_Initialize() {
        if (sdk != null) return ERR_OK;
        sdk = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SEP2P_AppSDK");
                t.setDaemon(true);
                return t;
            }
        });
        sdk.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        CameraWorld.addListener(alarms);
        return ERR_OK;
    }

    public static synchronized int SEP2P_DeInitialize() {
        if (sdk == null) return ERR_OK;
        sessions.clear();
        searching = false;
        CameraWorld.removeListener(alarms);
        sdk.shutdownNow();
        sdk = null;
        return ERR_OK;
    }

    public static void SEP2P_AddCallback(Callback cb) {
        if (cb != null && !callbacks.contains(cb)) callbacks.add(cb);
    }

    public static void SEP2P_RemoveCallback(Callback cb) {
        callbacks.remove(cb);
    }

    /**
     * Connecting here opens no network connection: the status comes only from a lookup in
     * CameraWorld's table and a password check there, whereas the real native P2P library reaches
     * the camera over the network by its DID.
     */
    public static int SEP2P_Connect(final String did, final String user, final String pwd) {
        if (sdk == null) return ERR_NOT_INITIALIZED;
        if (did == null || did.isEmpty()) return ERR_INVALID_PARAMETER;
        final Session s = new Session(did);
        sessions.put(did, s);
        post(new Runnable() {
            @Override
            public void run() {
                if (sessions.get(did) != s) return;
                status(s, CONNECT_STATUS_CONNECTING);
                CameraWorld.Camera c = CameraWorld.camera(CameraWorld.SEP2P, did);
                int st = c == null ? CONNECT_STATUS_INVALID_ID : !c.onLan ? CONNECT_STATUS_DEVICE_OFFLINE
                        : !c.checkLogin(user, pwd) ? CONNECT_STATUS_WRONG_USER_PWD : CONNECT_STATUS_CONNECTED;
                s.cam = c;
                s.user = user;
                s.pwd = pwd;
                status(s, st);
            }
        });
        return ERR_OK;
    }

    public static int SEP2P_Disconnect(String did) {
        if (did == null) return ERR_INVALID_PARAMETER;
        sessions.remove(did);
        return ERR_OK;
    }

    public static int SEP2P_SendMsg(final String did, final int msgType, byte[] msg, int msgSize) {
        final Session s = did != null ? sessions.get(did) : null;
        if (s == null || s.status != CONNECT_STATUS_CONNECTED) return ERR_NOT_CONNECTED;
        final byte[] m = msg == null ? new byte[0] : copy(msg, 0, Math.max(0, Math.min(msgSize, msg.length)));
        post(new Runnable() {
            @Override
            public void run() {
                if (sessions.get(did) == s) handle(s, msgType, m);
            }
        });
        return ERR_OK;
    }

    /** Microphone data for the camera while talking: 0 when taken. */
    public static int SEP2P_SendTalkData(String did, byte[] data, int size) {
        Session s = did != null ? sessions.get(did) : null;
        if (s == null || s.status != CONNECT_STATUS_CONNECTED || !s.talk) return ERR_NOT_CONNECTED;
        // Talk data is only added to a byte count here and goes nowhere, unlike the real library,
        // which sends the microphone audio on to the connected camera.
        s.talkBytes += Math.max(0, size);
        return ERR_OK;
    }

    public static int SEP2P_StartSearch() {
        if (sdk == null) return ERR_NOT_INITIALIZED;
        synchronized (searchSeen) {
            searchSeen.clear();
        }
        searching = true;
        post(new Runnable() {
            @Override
            public void run() {
                search();
            }
        });
        return ERR_OK;
    }

    public static int SEP2P_StopSearch() {
        searching = false;
        return ERR_OK;
    }

    // ------------------------------------------------------------------ the stand-in camera side

    private static final class Session {
        final String did;
        volatile int status = -1;
        volatile CameraWorld.Camera cam;
        volatile String user, pwd;
        volatile boolean video, audio, talk;
        volatile long talkBytes;
        volatile CameraWorld.Recording playing;
        volatile long playFromMs, playStartReal;

        Session(String did) {
            this.did = did;
        }
    }

    private static void status(Session s, int st) {
        s.status = st;
        deliver(s.did, SEP2P_MSG_CONNECT_STATUS, le32(st));
        if (st != CONNECT_STATUS_CONNECTING && st != CONNECT_STATUS_CONNECTED) sessions.remove(s.did, s);
    }

    private static void handle(Session s, int type, byte[] m) {
        CameraWorld.Camera c = s.cam;
        switch (type) {
            case SEP2P_MSG_START_VIDEO: s.video = true; break;
            case SEP2P_MSG_STOP_VIDEO: s.video = false; break;
            case SEP2P_MSG_START_AUDIO: s.audio = true; break;
            case SEP2P_MSG_STOP_AUDIO: s.audio = false; break;
            case SEP2P_MSG_START_TALK: s.talk = true; break;
            case SEP2P_MSG_STOP_TALK: s.talk = false; break;
            case SEP2P_MSG_GET_CAMERA_PARAM_REQ: {
                byte[] r = new byte[MSG_GET_CAMERA_PARAM_RESP.MY_LEN];
                put32(r, 0, c.resolution);
                put32(r, 4, c.bright);
                put32(r, 8, c.contrast);
                put32(r, 16, c.saturation);
                put32(r, 20, c.osd);
                put32(r, 24, c.mode);
                put32(r, 28, c.flip);
                r[40] = (byte) c.irLed;
                deliver(s.did, SEP2P_MSG_GET_CAMERA_PARAM_RESP, r);
                break;
            }
            case SEP2P_MSG_SET_CAMERA_PARAM_REQ: {
                int mask = le32(m, 28);
                if ((mask & 1) != 0) c.resolution = le32(m, 0);
                if ((mask & 2) != 0) c.bright = le32(m, 4);
                if ((mask & 4) != 0) c.contrast = le32(m, 8);
                if ((mask & 8) != 0) c.saturation = le32(m, 12);
                if ((mask & 16) != 0) c.osd = le32(m, 32) != 0 || le32(m, 36) != 0 || le32(m, 40) != 0 ? 1 : 0;
                if ((mask & 32) != 0) c.mode = le32(m, 16);
                if ((mask & 64) != 0) c.irLed = le32(m, 24);
                if ((mask & 128) != 0) c.flip = le32(m, 20) & 3;
                deliver(s.did, SEP2P_MSG_SET_CAMERA_PARAM_RESP, le32(0));
                break;
            }
            case SEP2P_MSG_PTZ_CONTROL_REQ: {
                int cmd = le32(m, 0), param = le32(m, 4);
                if (cmd == 0x30 || cmd == 0x31) c.cruise = param != 0 ? cmd : 0;
                else if (cmd == 0) c.cruise = 0;
                byte[] r = new byte[8];
                put32(r, 4, cmd);
                deliver(s.did, SEP2P_MSG_PTZ_CONTROL_RESP, r);
                break;
            }
            case SEP2P_MSG_GET_USER_INFO_REQ: {
                byte[] r = new byte[MSG_GET_USER_INFO_RESP.MY_LEN];
                putStr(r, 0, 64, c.visitor);
                putStr(r, 64, 64, c.visitorPwd);
                putStr(r, 128, 64, s.user);
                putStr(r, 192, 64, s.pwd);
                putStr(r, 256, 64, c.user);
                putStr(r, 320, 64, c.password);
                deliver(s.did, SEP2P_MSG_GET_USER_INFO_RESP, r);
                break;
            }
            case SEP2P_MSG_GET_SDCARD_REC_PARAM_REQ: {
                byte[] r = new byte[MSG_GET_SDCARD_REC_PARAM_RESP.MY_LEN];
                put32(r, 0, c.recordCover);
                put32(r, 4, c.recordTimeLen);
                put32(r, 12, c.recordTime);
                put32(r, 100, c.sdCard ? 1 : 0);
                put32(r, 104, c.sdCard ? c.sdTotalMB : 0);
                put32(r, 108, c.sdCard ? c.sdFreeMB() : 0);
                deliver(s.did, SEP2P_MSG_GET_SDCARD_REC_PARAM_RESP, r);
                break;
            }
            case SEP2P_MSG_SET_SDCARD_REC_PARAM_REQ:
                c.recordCover = le32(m, 0);
                c.recordTimeLen = le32(m, 4);
                c.recordTime = le32(m, 12);
                deliver(s.did, SEP2P_MSG_SET_SDCARD_REC_PARAM_RESP, le32(0));
                break;
            case SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_REQ: {
                int yyyymm = le32(m, 0), mask = le32(m, 4);
                Set<Integer> days = new java.util.TreeSet<Integer>();
                Calendar cal = Calendar.getInstance();
                for (CameraWorld.Recording rec : recordings(c, mask)) {
                    cal.setTimeInMillis(rec.start);
                    if (cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) + 1 == yyyymm) days.add(cal.get(Calendar.DAY_OF_MONTH));
                }
                StringBuilder sb = new StringBuilder();
                for (int d : days) sb.append(sb.length() > 0 ? "," : "").append(d < 10 ? "0" : "").append(d);
                byte[] r = new byte[MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP.MY_LEN];
                put32(r, 0, yyyymm);
                put32(r, 4, mask);
                putStr(r, 8, 128, sb.toString());
                deliver(s.did, SEP2P_MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP, r);
                break;
            }
            case SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_REQ:
                deliver(s.did, SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP, filesOfDay(c, le32(m, 0), le32(m, 4), le32(m, 8), le32(m, 12)));
                break;
            case SEP2P_MSG_START_PLAY_REC_FILE_REQ: {
                int from = le32(m, 4);
                String path = cstr(m, 8, 120);
                CameraWorld.Recording rec = null;
                for (CameraWorld.Recording r : c.recordings) if (path(r).equals(path) || r.name.equals(path)) rec = r;
                byte[] r = new byte[8];
                put32(r, 0, rec != null ? 0 : -1);
                put32(r, 4, rec != null ? rec.seconds() : 0);
                if (rec != null) {
                    s.playFromMs = Math.max(0, Math.min(rec.seconds(), from)) * 1000L;
                    s.playStartReal = CameraWorld.nowMs();
                }
                s.playing = rec;
                deliver(s.did, SEP2P_MSG_START_PLAY_REC_FILE_RESP, r);
                break;
            }
            case SEP2P_MSG_STOP_PLAY_REC_FILE_REQ:
                s.playing = null;
                deliver(s.did, SEP2P_MSG_STOP_PLAY_REC_FILE_RESP, le32(0));
                break;
            default:
                break;
        }
    }

    /** Twice a second: drops sessions whose camera left, moves cruising cameras, sends the streams. */
    private static void tick() {
        Set<CameraWorld.Camera> moved = new HashSet<CameraWorld.Camera>();
        for (Session s : sessions.values()) {
            if (s.status != CONNECT_STATUS_CONNECTED) continue;
            CameraWorld.Camera c = s.cam;
            if (CameraWorld.camera(CameraWorld.SEP2P, s.did) != c || !c.onLan) {
                status(s, CONNECT_STATUS_DEVICE_OFFLINE);
                continue;
            }
            if (c.cruise != 0 && moved.add(c)) {
                if (c.cruise == 0x30) c.pan++;
                else c.tilt++;
            }
            int w = c.resolution <= 1 ? 320 : c.resolution == 2 ? 640 : 1280;
            int h = c.resolution <= 1 ? 240 : c.resolution == 2 ? 480 : 720;
            if (s.video) stream(s, STREAM_VIDEO, rgb565(CameraWorld.picture(c, c.time(), w, h)), w, h, c.time());
            if (s.audio) stream(s, STREAM_AUDIO, tone(c, TICK_MS), 0, 0, c.time());
            CameraWorld.Recording rec = s.playing;
            if (rec != null) {
                long pos = s.playFromMs + CameraWorld.nowMs() - s.playStartReal;
                if (pos >= rec.end - rec.start) {
                    s.playing = null;
                    deliver(s.did, SEP2P_MSG_STOP_PLAY_REC_FILE_RESP, le32(1));
                } else {
                    stream(s, STREAM_PLAYBACK, rgb565(CameraWorld.picture(c, rec.start + pos, w, h)), w, h, pos);
                }
            }
        }
    }

    private static void search() {
        if (!searching) return;
        for (CameraWorld.Camera c : CameraWorld.cameras(CameraWorld.SEP2P)) {
            boolean fresh;
            synchronized (searchSeen) {
                fresh = c.onLan && searchSeen.add(c.id);
            }
            if (!fresh) continue;
            byte[] r = new byte[SEARCH_RESP.MY_LEN];
            putStr(r, 0, 16, c.ip);
            System.arraycopy(c.mac, 0, r, 80, 6);
            r[86] = (byte) c.port;
            r[87] = (byte) (c.port >> 8);
            putStr(r, 88, 32, c.id);
            int product = productType(c.model);
            r[249] = (byte) product;
            r[250] = (byte) (product >> 8);
            for (Callback cb : callbacks) cb.onLANSearch(r, r.length);
        }
        try {
            ScheduledExecutorService e = sdk;
            if (searching && e != null) e.schedule(new Runnable() {
                @Override
                public void run() {
                    search();
                }
            }, 1, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            searching = false;
        }
    }

    private static byte[] filesOfDay(CameraWorld.Camera c, int yyyymmdd, int mask, int beginNo, int endNo) {
        List<CameraWorld.Recording> day = new ArrayList<CameraWorld.Recording>();
        Calendar cal = Calendar.getInstance();
        for (CameraWorld.Recording r : recordings(c, mask)) {
            cal.setTimeInMillis(r.start);
            int d = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
            if (d == yyyymmdd) day.add(r);
        }
        int begin = 0, end = day.size() - 1;
        if (beginNo != 0 || endNo != 0) {
            begin = Math.max(0, beginNo);
            end = Math.min(day.size() - 1, endNo);
        }
        int n = Math.max(0, end - begin + 1);
        byte[] out = new byte[MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP.MY_LEN + n * REC_FILE_INFO.MY_LEN];
        put32(out, 0, 0);
        put32(out, 4, day.size());
        put32(out, 8, begin);
        put32(out, 12, n > 0 ? end : begin - 1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int i = 0; i < n; i++) {
            CameraWorld.Recording r = day.get(begin + i);
            int o = MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP.MY_LEN + i * REC_FILE_INFO.MY_LEN;
            putStr(out, o, 32, f.format(r.start));
            putStr(out, o + 32, 32, f.format(r.end));
            out[o + 64] = (byte) r.recType;
            put32(out, o + 72, r.seconds());
            put32(out, o + 76, r.sizeKB);
            putStr(out, o + 80, 120, path(r));
        }
        return out;
    }

    private static List<CameraWorld.Recording> recordings(CameraWorld.Camera c, int mask) {
        List<CameraWorld.Recording> l = new ArrayList<CameraWorld.Recording>();
        if (!c.sdCard) return l;
        for (CameraWorld.Recording r : c.recordings) if ((r.recType & mask) != 0) l.add(r);
        Collections.sort(l, new Comparator<CameraWorld.Recording>() {
            @Override
            public int compare(CameraWorld.Recording a, CameraWorld.Recording b) {
                return Long.compare(a.start, b.start);
            }
        });
        return l;
    }

    /** The recording's path on the camera's SD card (a name given with a '/' is taken as the path). */
    private static String path(CameraWorld.Recording r) {
        return r.name.indexOf('/') >= 0 ? r.name
                : "/mnt/sdcard/record/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(r.start) + "/" + r.name;
    }

    private static int productType(String model) {
        String digits = model == null ? "" : model.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.length() > 4 ? digits.substring(0, 4) : digits);
    }

    private static void stream(final Session s, final int type, final byte[] data, final int w, final int h, final long ts) {
        for (Callback cb : callbacks) cb.onStream(s.did, type, data, data.length, w, h, ts);
    }

    private static void deliver(String did, int type, byte[] data) {
        for (Callback cb : callbacks) cb.onMsg(did, type, data, data.length);
    }

    private static void post(Runnable r) {
        ScheduledExecutorService e = sdk;
        if (e == null) return;
        try {
            e.execute(r);
        } catch (RejectedExecutionException x) {
            // de-initialized
        }
    }

    private static byte[] rgb565(int[] argb) {
        byte[] out = new byte[argb.length * 2];
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            int v = ((p >> 8) & 0xf800) | ((p >> 5) & 0x07e0) | ((p >> 3) & 0x001f);
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        return out;
    }

    /** ms of quiet 440 Hz tone, 8000 Hz 16-bit mono, quieter for a dark picture setting. */
    private static byte[] tone(CameraWorld.Camera c, int ms) {
        int n = 8 * ms;
        byte[] out = new byte[n * 2];
        int amp = 500 + c.bright * 4;
        for (int i = 0; i < n; i++) {
            int v = (int) (amp * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        return out;
    }

    // ------------------------------------------------------------------ little-endian helpers (also for the structs)

    static int le32(byte[] b, int o) {
        if (b == null || o < 0 || o + 4 > b.length) return 0;
        return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | b[o + 3] << 24;
    }

    static int le16(byte[] b, int o) {
        if (b == null || o < 0 || o + 2 > b.length) return 0;
        return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8;
    }

    static String cstr(byte[] b, int o, int max) {
        if (b == null || o < 0 || o >= b.length) return "";
        int n = 0;
        while (n < max && o + n < b.length && b[o + n] != 0) n++;
        return new String(b, o, n, StandardCharsets.UTF_8);
    }

    private static byte[] le32(int v) {
        byte[] b = new byte[4];
        put32(b, 0, v);
        return b;
    }

    private static void put32(byte[] b, int o, int v) {
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >> 8);
        b[o + 2] = (byte) (v >> 16);
        b[o + 3] = (byte) (v >> 24);
    }

    private static void putStr(byte[] b, int o, int max, String s) {
        if (s == null) return;
        byte[] t = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(t, 0, b, o, Math.min(t.length, max - 1));
    }

    private static byte[] copy(byte[] b, int o, int n) {
        byte[] r = new byte[n];
        System.arraycopy(b, o, r, 0, n);
        return r;
    }
}
