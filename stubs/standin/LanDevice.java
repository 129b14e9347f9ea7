// Stands in for the Safemate gateways and RF converters on the LAN (UDP), so that the app's own UDP code can run
// against something: not the product's firmware. It speaks the UDP frame and commands as the app's
// UDPPackageBinder/Parse, SendControlCommand, ReceiveDataManager and screens use them, on 127.0.0.2 only.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One gateway (type 1, project 1) or RF converter (type 1, project 5..9) on the stand-in LAN. All started devices share
 * one socket on 127.0.0.2:26258: a frame whose destination MAC is 00..00 is answered by each device, any other by the
 * device with that MAC. Every request (pack type 0 or 1) gets a pack-type-2 reply for the same command at once (a scan
 * 0x0102 with the scan information); the report the command implies goes to the sender's address, port 26259, a
 * little later. ESP-Touch datagrams on 127.0.0.2:7001 are answered with the 11-byte reply to the sender's port 18266.
 */
public final class LanDevice {
    public static final String ADDRESS = "127.0.0.2";
    public static final int PORT = 26258, MONITOR_PORT = 26259, ESPTOUCH_PORT = 7001, ESPTOUCH_REPLY_PORT = 18266;
    private static final int DELAY_MS = 150;
    private static final byte[] NONE = new byte[0];
    private static final byte[] COPIED = {0, 1, 0, 0, (byte) 0xA9, (byte) 0x80}; // brand 0, speed 1, 43392 (433.92 MHz)

    private static final List<LanDevice> started = new CopyOnWriteArrayList<>();
    private static DatagramSocket lan, esptouch;
    private static ScheduledExecutorService later;
    private static long lastEsptouchReply;

    private final int type, project;
    private final byte[] mac;
    private int[] firmware = {1, 0, 2}, upgradeTo;
    private String ssid = "TestAP", password = "";
    private int rssi = -60, status, wan = 1, lan1, alarm, delay, nextKey = 0x20, sequence;
    private InetAddress app = InetAddress.getLoopbackAddress();
    private final Map<Integer, byte[]> received = new HashMap<>(), remotes = new HashMap<>();

    /** A device of this type and project with this MAC ("60:01:94:12:34:56" or 12 hex digits). */
    public LanDevice(int type, int project, String mac) {
        this.type = type;
        this.project = project;
        this.mac = new byte[6];
        String hex = mac.replace(":", "");
        for (int i = 0; i < 6; i++) {
            this.mac[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
    }

    public synchronized LanDevice firmware(int major, int minor, int patch) {
        firmware = new int[]{major, minor, patch};
        return this;
    }

    /** The version a firmware upgrade (0x0103) ends with; unset, the version stays. */
    public synchronized LanDevice upgradeTo(int major, int minor, int patch) {
        upgradeTo = new int[]{major, minor, patch};
        return this;
    }

    /** The router's SSID and the password the phone sends by ESP-Touch (its reply's first byte counts both). */
    public synchronized LanDevice wifi(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public synchronized LanDevice rssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    /** RF converter status: 0 idle/off, 1 sending/on. */
    public synchronized LanDevice status(int status) {
        this.status = status;
        return this;
    }

    /** The data of the last request with this command the device got, or null. */
    public synchronized byte[] lastData(int cmd) {
        return received.get(cmd);
    }

    public LanDevice start() {
        synchronized (LanDevice.class) {
            if (started.isEmpty()) {
                lan = bind(PORT);
                esptouch = bind(ESPTOUCH_PORT);
                later = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "standin-lan-reports"));
                daemon(() -> serve(lan, false), "standin-lan").start();
                daemon(() -> serve(esptouch, true), "standin-esptouch").start();
            }
            if (!started.contains(this)) {
                started.add(this);
            }
        }
        return this;
    }

    public void stop() {
        synchronized (LanDevice.class) {
            if (started.remove(this) && started.isEmpty()) {
                lan.close();
                esptouch.close();
                later.shutdownNow();
            }
        }
    }

    public static void stopAll() {
        for (LanDevice d : started) {
            d.stop();
        }
    }

    /** Sends a report now, unasked, to the app that last spoke to this device (127.0.0.1 before), port 26259. */
    public void report(int cmd, byte[] data) {
        InetAddress to;
        synchronized (this) {
            to = app;
        }
        send(lan, frame(1, new byte[6], cmd, data, nextSequence()), to, MONITOR_PORT);
    }

    // ---- what the device does with a request ----

    private void handle(byte[] f, InetAddress from, int port) {
        int cmd = (f[24] & 0xFF) << 8 | (f[25] & 0xFF), n = (f[26] & 0xFF) << 8 | (f[27] & 0xFF);
        byte[] d = Arrays.copyOfRange(f, 28, 28 + n), appMac = Arrays.copyOfRange(f, 4, 10);
        byte[] reply;
        synchronized (this) {
            received.put(cmd, d);
            app = from;
            reply = cmd == 0x0102 ? scanInfo() : NONE;
        }
        send(lan, frame(2, appMac, cmd, reply, f[28 + n]), from, port);
        if (cmd == 0x0103) {
            for (int step : new int[]{1, 2, 4}) {
                later.schedule(() -> upgradeStep(step, from), DELAY_MS * step, TimeUnit.MILLISECONDS);
            }
            return;
        }
        int report = cmd + 0x1F00; // 0x0360 -> 0x2260 and most others alike; the rest is set below
        byte[] data = implied(cmd, d);
        if (cmd == 0x0102) {
            report = 0x2360;
        } else if (cmd == 0x0200 || cmd == 0x0201) {
            report = 0x2101;
        } else if (cmd == 0x0500) {
            report = 0x2100;
        } else if (cmd == 0x0360 && data.length > 0) {
            report = 0x2262;
        }
        if (data != null) {
            int r = report;
            later.schedule(() -> send(lan, frame(1, new byte[6], r, data, nextSequence()), from, MONITOR_PORT),
                    DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** The data of the report a request implies, or null for none. */
    private synchronized byte[] implied(int cmd, byte[] d) {
        boolean gateway = project == 1, learnsBrand = project >= 7 && project <= 9;
        switch (cmd) {
            case 0x0102: return scanInfo();
            case 0x0200: case 0x0201: status = cmd & 1; return new byte[]{(byte) status};
            case 0x0360: // add a remote: 0x2262 with the requested brand (projects 7-9), else 0x2260
                byte[] remote = d.length >= 10 ? Arrays.copyOfRange(d, 4, 10) : new byte[]{d[4], 1, 0, 0, 0, d[5]};
                remotes.put(id(d), remote);
                return learnsBrand ? concat(Arrays.copyOf(d, 4), remote) : NONE;
            case 0x0361: // learn a key: the remote's id, brand, speed and frequency, and a new key value
                byte[] r = remotes.containsKey(id(d)) ? remotes.get(id(d)) : COPIED;
                byte key = (byte) nextKey++;
                return learnsBrand ? concat(Arrays.copyOf(d, 4), r, new byte[]{key})
                        : concat(Arrays.copyOf(d, 4), new byte[]{r[0], r[5], key});
            case 0x0362: // copy a physical remote: brand 0 (custom)
                remotes.put(id(d), COPIED);
                return concat(Arrays.copyOf(d, 4), COPIED);
            case 0x0400: return gateway ? gatewayInformation() : converterInformation();
            case 0x0406: return new byte[]{(byte) rssi};
            case 0x0407: return version();
            default:
        }
        if (!gateway) {
            return null;
        }
        switch (cmd) {
            case 0x0500: return new byte[]{(byte) wan, (byte) lan1};
            case 0x0350: alarm = d[0]; return new byte[]{(byte) alarm};
            case 0x0351: delay = d[0]; return new byte[]{(byte) delay};
            case 0x0352: case 0x0353: return d;
            default: return null;
        }
    }

    private void upgradeStep(int step, InetAddress to) {
        synchronized (this) {
            if (step == 4 && upgradeTo != null) {
                firmware = upgradeTo;
            }
        }
        send(lan, frame(1, new byte[6], 0x2160, new byte[]{(byte) step}, nextSequence()), to, MONITOR_PORT);
    }

    // ---- report layouts (ReceiveDataManager) ----

    /** 0x0102 / 0x2360: random, version, RSSI, SSID(32); a gateway adds channel, power, WAN IP/gateway/mask, wan, lan1,
     *  alarm, delay. */
    private byte[] scanInfo() {
        byte[] head = concat(new byte[]{0}, version(), new byte[]{(byte) rssi}, text(ssid));
        if (project != 1) {
            return head;
        }
        byte[] states = {(byte) wan, (byte) lan1, (byte) alarm, (byte) delay};
        return concat(head, new byte[]{6, 20}, wanAddresses(), states);
    }

    /** 0x2300, gateway (50 B): version, connection method, SSID(32), channel, power, WAN IP/gateway/mask. */
    private byte[] gatewayInformation() {
        return concat(version(), new byte[]{1}, text(ssid), new byte[]{6, 20}, wanAddresses());
    }

    /** 0x2300, RF converter (49 B): type, project, MAC, connection method, IP, SSID(32), RSSI, version. */
    private byte[] converterInformation() {
        return concat(new byte[]{(byte) type, (byte) project}, mac, new byte[]{1, 127, 0, 0, 2}, text(ssid),
                new byte[]{(byte) rssi}, version());
    }

    private byte[] version() {
        return new byte[]{(byte) firmware[0], (byte) firmware[1], (byte) firmware[2]};
    }

    private static byte[] wanAddresses() {
        return new byte[]{(byte) 192, (byte) 168, 1, 20, (byte) 192, (byte) 168, 1, 1,
                (byte) 255, (byte) 255, (byte) 255, 0};
    }

    private static byte[] text(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 32);
    }

    private static int id(byte[] d) {
        return (d[0] & 0xFF) << 24 | (d[1] & 0xFF) << 16 | (d[2] & 0xFF) << 8 | (d[3] & 0xFF);
    }

    // ---- frame: FE, pack type, type, project, src MAC, dst MAC, 8 reserved, cmd, length, data, sequence, CRC-8, EF ----

    private synchronized int nextSequence() {
        return sequence++;
    }

    private byte[] frame(int pack, byte[] dst, int cmd, byte[] data, int seq) {
        int n = data.length;
        byte[] f = new byte[31 + n];
        f[0] = (byte) 0xFE;
        f[1] = (byte) pack;
        f[2] = (byte) type;
        f[3] = (byte) project;
        System.arraycopy(mac, 0, f, 4, 6);
        System.arraycopy(dst, 0, f, 10, 6);
        f[24] = (byte) (cmd >> 8);
        f[25] = (byte) cmd;
        f[26] = (byte) (n >> 8);
        f[27] = (byte) n;
        System.arraycopy(data, 0, f, 28, n);
        f[28 + n] = (byte) seq;
        f[29 + n] = crc(f, 29 + n);
        f[30 + n] = (byte) 0xEF;
        return f;
    }

    private static byte crc(byte[] b, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
            }
        }
        return (byte) crc;
    }

    private static boolean valid(byte[] f) {
        if (f.length < 31 || f[0] != (byte) 0xFE) {
            return false;
        }
        int n = (f[26] & 0xFF) << 8 | (f[27] & 0xFF);
        return f.length >= 31 + n && f[29 + n] == crc(f, 29 + n) && f[30 + n] == (byte) 0xEF;
    }

    // ---- sockets ----

    private static void serve(DatagramSocket socket, boolean espTouch) {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(p);
            } catch (IOException closed) {
                return;
            }
            byte[] f = Arrays.copyOf(p.getData(), p.getLength());
            if (espTouch) {
                esptouchReply(socket, p.getAddress());
            } else if (valid(f) && f[1] != 2) { // pack type 2: the app's acks, not answered
                byte[] dst = Arrays.copyOfRange(f, 10, 16);
                for (LanDevice d : started) {
                    try {
                        if (Arrays.equals(dst, new byte[6]) || Arrays.equals(dst, d.mac)) {
                            d.handle(f, p.getAddress(), p.getPort());
                        }
                    } catch (RuntimeException tooShortOrStopped) {
                        // a request with too little data gets its reply only
                    }
                }
            }
        }
    }

    /** Per device: [(len(ssid) + len(password) + 9) & 0xFF][MAC(6)][IPv4(4)], at most every 300 ms. */
    private static void esptouchReply(DatagramSocket socket, InetAddress phone) {
        long now = System.nanoTime();
        if (now - lastEsptouchReply < TimeUnit.MILLISECONDS.toNanos(300)) {
            return;
        }
        lastEsptouchReply = now;
        for (LanDevice d : started) {
            int length;
            synchronized (d) {
                length = (d.ssid + d.password).getBytes(StandardCharsets.UTF_8).length + 9;
            }
            byte[] reply = concat(new byte[]{(byte) length}, d.mac, new byte[]{127, 0, 0, 2});
            send(socket, reply, phone, ESPTOUCH_REPLY_PORT);
        }
    }

    private static DatagramSocket bind(int port) {
        try {
            DatagramSocket s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), port));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(DatagramSocket socket, byte[] data, InetAddress to, int port) {
        try {
            socket.send(new DatagramPacket(data, data.length, to, port));
        } catch (IOException closed) {
            // stopped meanwhile
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] all = new byte[n];
        n = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, all, n, p.length);
            n += p.length;
        }
        return all;
    }
}
