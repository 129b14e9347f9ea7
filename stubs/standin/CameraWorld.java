// Stand-in camera world shared by the SDK stand-ins (glnk, com.p2p, com.smarteye, voice): the cameras on the
// stand-in LAN, their settings, recordings and clocks. Tests and the start command populate it with static calls.
package standin;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cameras the stand-in SDKs talk to. Everything is in-process: no socket is opened.
 * <p>
 * Populate with e.g. {@code CameraWorld.placeGlnkCamera("ab12cd34ef", "admin", "123456")},
 * {@code CameraWorld.placeSep2pCamera("SEPC-001234-ABCDE", "admin", "888888")},
 * {@code CameraWorld.addRecording(id, "rec1.mp4", 4, "2024-05-01 10:00:00", 60, 2048)},
 * {@code CameraWorld.awaitWifi(id)} (camera in Wi-Fi setup mode, off the LAN until configured by sound/smartlink),
 * or from the system property {@code standin.cameras} / {@link #load(String)}:
 * {@code "glnk:ab12cd34ef:admin:123456;sep2p:SEPC-001234-ABCDE:admin:888888:wifi"} (a 5th field "wifi" = awaiting Wi-Fi).
 * <p>
 * Note: under Robolectric the glnk package is instrumented and reads a fake clock from System.currentTimeMillis;
 * this class is not, so the stand-ins take every time from here ({@link #nowMs()}).
 */
public final class CameraWorld {
    public static final int GLNK = 1;   // GooLink "Neye" camera (WY03/WY04), id = gid
    public static final int SEP2P = 2;  // WansView SEP2P camera (WY01/WY02), id = DID

    /** One stand-in camera. Public fields are its state; the SDK stand-ins read and change them. */
    public static final class Camera {
        public final int kind;
        public final String id;
        public volatile String model;
        public volatile String user;
        public volatile String password;
        public volatile byte[] pwdDigest;          // GooLink encrypted-password form, if a test registers it
        public volatile String ip;
        public volatile int port = 8800;
        public volatile byte[] mac;
        public volatile boolean onLan = true;      // joined the Wi-Fi: reachable and found by LAN search
        public volatile boolean awaitingWifi;      // in Wi-Fi setup mode: listens to sound / smartlink
        public volatile String ssid;               // Wi-Fi it joined
        public volatile long clockOffsetMs;        // camera clock = nowMs() + offset
        public final List<Recording> recordings = new CopyOnWriteArrayList<Recording>();
        // image and stream settings
        public volatile int resolution = 2, bright = 128, contrast = 128, saturation = 128, mode = 0, flip = 0,
                irLed = 0, osd = 1;
        public volatile boolean hd;                // GooLink stream mode: HD (7) or SD (6)
        public volatile int pan, tilt, cruise;     // PTZ position and cruise (0 none, 48 horizontal, 49 vertical)
        public volatile boolean fullDuplex = true; // listen and talk at once
        // SD card
        public volatile boolean sdCard = true;
        public volatile int sdTotalMB = 15000, recordCover = 1, recordTimeLen = 10, recordTime = 1;
        // device info
        public volatile String visitor = "guest", visitorPwd = "";
        public volatile String version = "1.0.0";
        public volatile String funInfo;            // GooLink device function info, reported only if set
        public volatile int recVersion = 1;        // GooLink playback protocol: 0 by file name, 1 by time

        Camera(int kind, String id) {
            this.kind = kind;
            this.id = id;
        }

        /** Camera clock in ms since the epoch. */
        public long time() {
            return nowMs() + clockOffsetMs;
        }

        public int sdFreeMB() {
            long used = 0;
            for (Recording r : recordings) used += r.sizeKB;
            return (int) Math.max(0, sdTotalMB - used / 1024);
        }

        /** Login check with a plain password, or (bytes) with the plain password or the registered digest. */
        public boolean checkLogin(String u, String p) {
            return user != null && user.equals(u) && password != null && password.equals(p);
        }

        public boolean checkLogin(byte[] u, byte[] p) {
            if (u == null || p == null || !checkUser(cString(u))) return false;
            byte[] d = pwdDigest;
            if (d != null && Arrays.equals(d, p)) return true;
            return password != null && password.equals(cString(p));
        }

        private boolean checkUser(String u) {
            return user != null && user.equals(u);
        }

        @Override
        public String toString() {
            return (kind == GLNK ? "glnk:" : "sep2p:") + id;
        }
    }

    /** A recording on a camera's SD card; start and end are camera-clock ms since the epoch. */
    public static final class Recording {
        public final String name;
        public final int recType;   // bit mask: GooLink 1/2/4/8, SEP2P 1 normal / 2 alarm
        public final long start;
        public final long end;
        public final int sizeKB;

        public Recording(String name, int recType, long start, long end, int sizeKB) {
            this.name = name;
            this.recType = recType;
            this.start = start;
            this.end = end;
            this.sizeKB = sizeKB;
        }

        public int seconds() {
            return (int) ((end - start) / 1000);
        }
    }

    /** Things heard "in the air" near the phone, and camera alarms. */
    public interface Listener {
        /** A camera replied by sound (GooLink sound setup): text is what it said. */
        void heard(String cameraId, String text);

        /** A camera raised an alarm (SEP2P event types: 1 motion, 2 input, 3 audio). */
        void alarm(String cameraId, int type, int param);
    }

    private static final List<Camera> cameras = new CopyOnWriteArrayList<Camera>();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private static volatile String wifiSsid;
    private static volatile String wifiPassword;

    static {
        String spec = System.getProperty("standin.cameras");
        if (spec != null) load(spec);
    }

    private CameraWorld() {
    }

    // ---------------------------------------------------------------- populating

    public static Camera placeGlnkCamera(String gid, String user, String password) {
        return place(GLNK, gid, "WY03", user, password, null);
    }

    public static Camera placeSep2pCamera(String did, String user, String password) {
        return place(SEP2P, did, "WY01", user, password, null);
    }

    /** Places (or replaces) a camera on the stand-in LAN. ip null = a loopback-range address picked here. */
    public static synchronized Camera place(int kind, String id, String model, String user, String password, String ip) {
        remove(id);
        Camera c = new Camera(kind, id);
        c.model = model;
        c.user = user;
        c.password = password;
        c.ip = ip != null ? ip : "127.0.1." + (10 + cameras.size());
        int h = id.hashCode();
        c.mac = new byte[]{0x00, 0x1c, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h};
        cameras.add(c);
        return c;
    }

    /** Puts the camera in Wi-Fi setup mode: off the LAN until sound or smartlink gives it the Wi-Fi. */
    public static void awaitWifi(String id) {
        Camera c = require(id);
        c.onLan = false;
        c.awaitingWifi = true;
        c.ssid = null;
    }

    /** The Wi-Fi the cameras can join; null = any credentials are accepted. */
    public static void setWifi(String ssid, String password) {
        wifiSsid = ssid;
        wifiPassword = password;
    }

    /** Adds a recording; start is camera-local "yyyy-MM-dd HH:mm:ss". */
    public static Recording addRecording(String id, String name, int recType, String start, int seconds, int sizeKB) {
        long s = parseTime(start);
        Recording r = new Recording(name, recType, s, s + seconds * 1000L, sizeKB);
        require(id).recordings.add(r);
        return r;
    }

    public static void setPasswordDigest(String id, byte[] digest) {
        require(id).pwdDigest = digest;
    }

    public static void setMac(String id, String mac) {
        String[] p = mac.split(":");
        byte[] b = new byte[6];
        for (int i = 0; i < 6; i++) b[i] = (byte) Integer.parseInt(p[i], 16);
        require(id).mac = b;
    }

    /** Spec: entries "kind:id:user:password[:wifi]" separated by ';' (kind glnk or sep2p). */
    public static void load(String spec) {
        for (String e : spec.split(";")) {
            String[] f = e.trim().split(":");
            if (f.length < 4) continue;
            Camera c = "sep2p".equalsIgnoreCase(f[0]) ? placeSep2pCamera(f[1], f[2], f[3]) : placeGlnkCamera(f[1], f[2], f[3]);
            if (f.length > 4 && "wifi".equalsIgnoreCase(f[4])) awaitWifi(c.id);
        }
    }

    public static void remove(String id) {
        for (Camera c : cameras) if (c.id.equals(id)) cameras.remove(c);
    }

    /** Removes every camera and the Wi-Fi (the SDK stand-ins' listeners stay). */
    public static void clear() {
        cameras.clear();
        wifiSsid = null;
        wifiPassword = null;
    }

    /** A camera raises an alarm; the SEP2P stand-in passes it to the app as an event. */
    public static void raiseAlarm(String id, int type, int param) {
        require(id);
        for (Listener l : listeners) l.alarm(id, type, param);
    }

    // ---------------------------------------------------------------- reading

    public static Camera camera(String id) {
        if (id == null) return null;
        for (Camera c : cameras) if (c.id.equals(id)) return c;
        return null;
    }

    public static Camera camera(int kind, String id) {
        Camera c = camera(id);
        return c != null && c.kind == kind ? c : null;
    }

    public static List<Camera> cameras(int kind) {
        List<Camera> l = new ArrayList<Camera>();
        for (Camera c : cameras) if (c.kind == kind) l.add(c);
        return l;
    }

    private static Camera require(String id) {
        Camera c = camera(id);
        if (c == null) throw new IllegalArgumentException("no stand-in camera " + id);
        return c;
    }

    // ---------------------------------------------------------------- used by the SDK stand-ins

    public static void addListener(Listener l) {
        listeners.add(l);
    }

    public static void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Wi-Fi setup heard by cameras in setup mode (sound or smartlink). A camera of that kind (and that id, if
     * given) joins when the credentials match the stand-in Wi-Fi; GooLink cameras (replyBySound) answer by
     * sound with their gid, heard by the listeners. Returns how many cameras joined.
     */
    public static int configureByAir(int kind, String ssid, String password, String id, boolean replyBySound) {
        int joined = 0;
        for (Camera c : cameras) {
            if (c.kind != kind || !c.awaitingWifi || (id != null && !id.equals(c.id))) continue;
            boolean ok = ssid != null && (wifiSsid == null
                    || (wifiSsid.equals(ssid) && (wifiPassword == null || wifiPassword.equals(password))));
            if (ok) {
                c.awaitingWifi = false;
                c.onLan = true;
                c.ssid = ssid;
                joined++;
            }
            if (replyBySound) {
                for (Listener l : listeners) l.heard(c.id, c.id);
            }
        }
        return joined;
    }

    /** Real time in ms (not the Robolectric fake clock; see the class note). */
    public static long nowMs() {
        return System.currentTimeMillis();
    }

    public static long sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return nowMs();
    }

    /**
     * The camera's picture at a moment: ARGB pixels, w x h. A colour from the id, a bright band moving with
     * the seconds of t, shifted by pan/tilt and turned by flip (1 vertical, 2 mirror, 3 both).
     */
    public static int[] picture(Camera c, long t, int w, int h) {
        int[] px = new int[w * h];
        int base = c.id.hashCode();
        int r0 = 64 + ((base >> 16) & 0x7f), g0 = 64 + ((base >> 8) & 0x7f), b0 = 64 + (base & 0x7f);
        int band = (int) ((t / 1000) % 60) * w / 60;
        int fl = c.flip;
        for (int y = 0; y < h; y++) {
            int sy = (fl & 1) != 0 ? h - 1 - y : y;
            int shade = 255 - ((sy + c.tilt * 8) & 0xff) / 2;
            for (int x = 0; x < w; x++) {
                int sx = (fl & 2) != 0 ? w - 1 - x : x;
                int bx = ((sx + c.pan * 8) % w + w) % w;
                boolean inBand = Math.abs(bx - band) < Math.max(2, w / 40);
                int r = inBand ? 255 : r0 * shade / 255, g = inBand ? 255 : g0 * shade / 255, b = inBand ? 255 : b0 * shade / 255;
                px[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return px;
    }

    /** Parses camera-local "yyyy-MM-dd HH:mm:ss". */
    public static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("time must be yyyy-MM-dd HH:mm:ss: " + s);
        }
    }

    /** Text up to the first NUL byte. */
    public static String cString(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) n++;
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }
}
