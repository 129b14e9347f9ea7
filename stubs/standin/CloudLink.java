// Stands in for the Safemate cloud server's TCP link (port 8950) that relays the app's remote commands to devices;
// it is not the real server and reaches no device: it answers each command itself.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Accepts app connections on a daemon thread and serves every accepted socket on its own daemon
 * thread, reading 0xFC-framed TCP frames, answering registration with an acknowledgement, closing
 * on logout and unwrapping control frames whose inner 0xFE frame it checks before replying. Open
 * and close commands are recorded as the device's status with the owner and followed by a second
 * frame carrying that status, while alarm and alarm-delay values are recorded without one. Writes
 * on a link are spaced at least FRAME_GAP_MS apart, and isLinked reports whether a registered app
 * still holds a connection.
 */
final class CloudLink {
    static final int REGISTER = 0x01, REGISTER_ACK = 0x02, LOGOUT = 0x03, CONTROL = 0x05, CONTROL_ACK = 0x06,
            HEARTBEAT = 0x09;
    static final int OPEN = 0x0201, CLOSE = 0x0200, STATUS = 0x2101, ALARM = 0x0350, DELAY = 0x0351;
    /** The app reads one frame per read and keeps only the last one until its main thread takes it. */
    static final long FRAME_GAP_MS = 200;
    static final byte[] SERVER_MAC = {1, 1, 1, 1, 1, 1};

    private final ServerSocket server;
    private final List<Link> links = new ArrayList<Link>();
    private final CloudServer owner;

    /** One app connection; appMac is known once it has registered. */
    final class Link implements Runnable {
        final Socket socket;
        volatile String appMac;
        private long lastWrite;

        Link(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] frame;
                while ((frame = readFrame(in)) != null) {
                    if (!take(frame)) {
                        break;
                    }
                }
            } catch (IOException e) {
                // the app went away
            } finally {
                close();
            }
        }

        /** Handles one frame from the app; false when the link should close. */
        private boolean take(byte[] f) throws IOException {
            byte[] appMac = slice(f, 1, 6);
            int n = f.length - 26;
            switch (f[21]) {
                case REGISTER:
                    this.appMac = macText(appMac);
                    send(tcpFrame(SERVER_MAC, appMac, REGISTER_ACK, new byte[0]));
                    return true;
                case LOGOUT:
                    return false;
                case CONTROL:
                    control(appMac, slice(f, 24, n));
                    return true;
                case HEARTBEAT:
                default:
                    return true;
            }
        }

        /** A wrapped UDP request: the device's pack-type-2 reply, then for open/close the status it implies; a gateway's
         *  security alarm and alarm delay are kept as the device's, as the gateway would report them. */
        private void control(byte[] appMac, byte[] udp) throws IOException {
            if (!udpValid(udp)) {
                send(tcpFrame(SERVER_MAC, appMac, CONTROL_ACK, new byte[]{1}));
                return;
            }
            int cmd = (udp[24] & 0xFF) << 8 | udp[25] & 0xFF;
            byte[] devMac = slice(udp, 10, 6);
            if (cmd == OPEN || cmd == CLOSE) {
                owner.deviceStatus(macText(devMac), "status", cmd == OPEN ? 1 : 0);
            } else if ((cmd == ALARM || cmd == DELAY) && udp.length > 31) {
                owner.deviceStatus(macText(devMac), cmd == ALARM ? "security_alarm" : "alarm_delay", udp[28] & 0xFF);
            }
            byte seq = udp[udp.length - 3];
            send(tcpFrame(SERVER_MAC, appMac, CONTROL_ACK,
                    udpFrame(2, udp[2], udp[3], devMac, appMac, cmd, new byte[0], seq)));
            if (cmd == OPEN || cmd == CLOSE) {
                send(tcpFrame(SERVER_MAC, appMac, CONTROL_ACK,
                        udpFrame(1, udp[2], udp[3], devMac, appMac, STATUS, new byte[]{(byte) (cmd == OPEN ? 1 : 0)},
                                (byte) (seq + 1))));
            }
        }

        /** One frame per write, apart from the one before. */
        synchronized void send(byte[] frame) throws IOException {
            long wait = lastWrite + FRAME_GAP_MS - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
            lastWrite = System.currentTimeMillis();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            synchronized (links) {
                links.remove(this);
            }
        }
    }

    CloudLink(CloudServer owner, int port) throws IOException {
        this.owner = owner;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(CloudServer.ADDRESS), port), 50);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "cloud-standin-tcp");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Link link = new Link(server.accept());
                synchronized (links) {
                    links.add(link);
                }
                Thread t = new Thread(link, "cloud-standin-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop(), or a failed accept: the loop condition decides
            }
        }
    }

    /** True while an app that registered with this MAC ("74:D5:6D:68:2E:54") keeps a connection open. */
    boolean isLinked(String appMac) {
        synchronized (links) {
            for (Link l : links) {
                if (appMac.equalsIgnoreCase(l.appMac)) {
                    return true;
                }
            }
        }
        return false;
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        List<Link> all;
        synchronized (links) {
            all = new ArrayList<Link>(links);
        }
        for (Link l : all) {
            l.close();
        }
    }

    // ------------------------------------------------------------------ frames

    /** Reads the next whole TCP frame (0xFC ... CRC 0xCF); skips bytes that don't start or end one. */
    static byte[] readFrame(DataInputStream in) throws IOException {
        while (true) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            if (b != 0xFC) {
                continue;
            }
            byte[] head = new byte[24];
            head[0] = (byte) 0xFC;
            in.readFully(head, 1, 23);
            int n = (head[22] & 0xFF) << 8 | head[23] & 0xFF;
            if (n > 1024) {
                continue;
            }
            byte[] f = new byte[26 + n];
            System.arraycopy(head, 0, f, 0, 24);
            in.readFully(f, 24, n + 2);
            if (f[24 + n] == crc(f, 24 + n) && f[25 + n] == (byte) 0xCF) {
                return f;
            }
        }
    }

    static byte[] tcpFrame(byte[] src, byte[] dst, int cmd, byte[] data) {
        int n = data.length;
        byte[] f = new byte[26 + n];
        f[0] = (byte) 0xFC;
        System.arraycopy(src, 0, f, 1, 6);
        System.arraycopy(dst, 0, f, 7, 6);
        f[21] = (byte) cmd;
        f[22] = (byte) (n >> 8);
        f[23] = (byte) n;
        System.arraycopy(data, 0, f, 24, n);
        f[24 + n] = crc(f, 24 + n);
        f[25 + n] = (byte) 0xCF;
        return f;
    }

    static byte[] udpFrame(int packType, byte type, byte project, byte[] src, byte[] dst, int cmd, byte[] data,
                           byte seq) {
        int n = data.length;
        byte[] f = new byte[31 + n];
        f[0] = (byte) 0xFE;
        f[1] = (byte) packType;
        f[2] = type;
        f[3] = project;
        System.arraycopy(src, 0, f, 4, 6);
        System.arraycopy(dst, 0, f, 10, 6);
        f[24] = (byte) (cmd >> 8);
        f[25] = (byte) cmd;
        f[26] = (byte) (n >> 8);
        f[27] = (byte) n;
        System.arraycopy(data, 0, f, 28, n);
        f[28 + n] = seq;
        f[29 + n] = crc(f, 29 + n);
        f[30 + n] = (byte) 0xEF;
        return f;
    }

    static boolean udpValid(byte[] u) {
        if (u.length < 31 || u[0] != (byte) 0xFE) {
            return false;
        }
        int n = (u[26] & 0xFF) << 8 | u[27] & 0xFF;
        return u.length == 31 + n && u[29 + n] == crc(u, 29 + n) && u[30 + n] == (byte) 0xEF;
    }

    /** CRC-8/MAXIM (reflected 0x8C, init 0), as the app's frames use. */
    static byte crc(byte[] b, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
            }
        }
        return (byte) crc;
    }

    static byte[] slice(byte[] b, int from, int len) {
        byte[] out = new byte[len];
        System.arraycopy(b, from, out, 0, len);
        return out;
    }

    static String macText(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            sb.append(sb.length() == 0 ? "" : ":").append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
