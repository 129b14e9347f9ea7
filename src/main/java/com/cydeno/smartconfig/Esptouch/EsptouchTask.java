/*
 * Implements a smart-config broadcast that sends Wi-Fi credentials to unconfigured devices by
 * varying the lengths of empty UDP packets. executeForResults opens a listening socket and a
 * broadcast socket, then starts a receiver thread that collects device replies into a shared list.
 * The calling thread alternates guide and data codes until the receiver finishes, interrupt() is
 * called, or the total timeout passes. It then closes both sockets and returns a snapshot of the
 * list. Access to the list is synchronized, and interrupt() stops both threads by setting a
 * volatile flag and closing the sockets.
 */
package com.cydeno.smartconfig.Esptouch;

import android.content.Context;

import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.UDP.UDPDefine;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * ESP-Touch (Espressif SmartConfig) 一键配置:
 * 把 SSID, BSSID 和密码编码为 UDP 报文的长度, 发往广播地址的 7001 端口 (先发引导码 515~512, 再发数据码),
 * 设备连上路由器后向手机的 18266 端口应答 11 字节: 长度校验字节, 设备 MAC (6), 设备 IPv4 (4)
 */
public class EsptouchTask implements IEsptouchTask {
    private static final int TARGET_PORT = 7001;
    private static final int LISTEN_PORT = 18266;
    private static final int TIMEOUT_TOTAL = 58000;      // 总超时 (ms)
    private static final int TIMEOUT_GUIDE_CODE = 2000;  // 每轮引导码时间
    private static final int TIMEOUT_DATA_CODE = 4000;   // 每轮数据码时间
    private static final int INTERVAL = 8;               // 报文间隔 (ms)
    private static final int EXTRA_LEN = 40;             // 数据码长度偏移
    private static final int[] GUIDE_CODE = {515, 514, 513, 512};

    private final byte[] ssid;
    private final byte[] bssid;
    private final byte[] password;
    private final boolean ssidhidden;
    private IEsptouchListener listener;
    /**
     * Written by interrupt() on any thread and read by both the sending loop and the receiver
     * thread, hence volatile.
     */
    private volatile boolean interrupted = false;
    /**
     * Closing either socket from close() makes a blocked send or receive throw, which ends the
     * corresponding loop.
     */
    private DatagramSocket sendsocket;
    private DatagramSocket receivesocket;

    /**
     * Failed results carry null bssid and address. Successful ones hold the device MAC as 12
     * lowercase hex digits.
     */
    private static class EsptouchResult implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress address;

        EsptouchResult(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        this.ssid = bytesOf(apSsid);
        this.bssid = DataManager.stringMacToByte(apBssid);
        this.password = bytesOf(apPassword);
        this.ssidhidden = isSsidHidden;
    }

    private static byte[] bytesOf(String s) {
        try {
            // A null string becomes an empty array, so it contributes a length of 0 to every
            // length calculation. UTF-8 support is guaranteed by Java, so the fallback is not
            // expected to run.
            return s == null ? new byte[0] : s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    /** CRC-8 (多项式 0x8C, 反射) **/
    static int crc8(byte[] data, int len) {
        // The result always fits in 0..255. For example, crc8 of the single byte 0x01 gives 0x5E,
        // and of {0x01, 0x00} gives 0xC4.
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
            }
        }
        return crc;
    }

    /** 设备应答的第一个字节: SSID 长度 + 密码长度 + 9 **/
    int expectReplyByte() {
        // The device echoes this sum as the first byte of its reply. For example, a 4-byte SSID
        // and an 8-byte password expect 21.
        return ssid.length + password.length + 9;
    }

    /**
     * 数据码: 每个数据字节 d (序号 i) 变成三个报文长度
     * (crc 高 4 位 | d 高 4 位), (0x100 | i), (crc 低 4 位 | d 低 4 位), 各加 EXTRA_LEN; crc 为 CRC-8(d, i)
     */
    int[] dataCodeLengths(InetAddress localaddress) {
        byte[] ip = localaddress.getAddress();
        // totallen counts the SSID even when it is not broadcast, because the device knows the
        // visible SSID and adds it back for the checksum. For example, an IPv4 address, an 8-byte
        // password and a 4-byte SSID give 21, with 17 data bytes sent when the SSID is not hidden.
        int totallen = 5 + ip.length + password.length + ssid.length;
        byte[] data = new byte[ssidhidden ? totallen : totallen - ssid.length];
        data[0] = (byte) totallen;
        data[1] = (byte) password.length;
        data[2] = (byte) crc8(ssid, ssid.length);
        data[3] = (byte) crc8(bssid, bssid.length);
        // Offset 5 follows the four header bytes and the checksum slot at index 4, which is filled
        // after the XOR pass.
        System.arraycopy(ip, 0, data, 5, ip.length);
        System.arraycopy(password, 0, data, 5 + ip.length, password.length);
        if (ssidhidden) {
            System.arraycopy(ssid, 0, data, 5 + ip.length + password.length, ssid.length);
        }
        int xor = 0;
        for (int i = 0; i < totallen; i++) {
            // Indexes past the end of data read the SSID bytes instead, so the checksum covers the
            // full logical payload whether or not the SSID is included.
            xor ^= i < data.length ? data[i] & 0xFF : ssid[i - data.length] & 0xFF;
        }
        data[4] = (byte) xor;
        int[] lengths = new int[data.length * 3];
        for (int i = 0; i < data.length; i++) {
            int crc = crc8(new byte[]{data[i], (byte) i}, 2);
            // For byte 0x01 at index 0, the CRC is 0xC4, so the three lengths are 0xC0 + 40 = 232,
            // 0x100 + 40 = 296, and 0x41 + 40 = 105.
            lengths[i * 3] = ((crc & 0xF0) | ((data[i] >> 4) & 0x0F)) + EXTRA_LEN;
            lengths[i * 3 + 1] = (0x100 | i) + EXTRA_LEN;
            lengths[i * 3 + 2] = (((crc & 0x0F) << 4) | (data[i] & 0x0F)) + EXTRA_LEN;
        }
        return lengths;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener esptouchListener) {
        this.listener = esptouchListener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(final int expectTaskResultCount) {
        final List<IEsptouchResult> results = new ArrayList<>();
        try {
            // The socket is created unbound so SO_REUSEADDR can be set before binding, which Java
            // requires for the option to apply.
            receivesocket = new DatagramSocket(null);
            receivesocket.setReuseAddress(true);
            receivesocket.bind(new InetSocketAddress(LISTEN_PORT));
            // A 500 ms timeout lets the blocked receive wake up regularly to re-check the
            // interrupt flags.
            receivesocket.setSoTimeout(500);
            sendsocket = new DatagramSocket();
            sendsocket.setBroadcast(true);
        } catch (IOException e) {
            MainDefine.LOGE("EsptouchTask", "socket: " + e);
            close();
            // On setup failure the caller still gets a single non-empty result, marked cancelled
            // if interrupt() had already been called.
            results.add(new EsptouchResult(false, interrupted, null, null));
            return results;
        }
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveResults(results, expectTaskResultCount);
            }
        });
        receiver.start();
        // This blocks the calling thread until sending ends and the receiver has been joined or
        // has had up to one second to stop.
        sendData(receiver);
        close();
        // The receiver may still be running if the join timed out, so the list is read under its
        // lock and a copy is returned.
        synchronized (results) {
            if (results.isEmpty()) {
                results.add(new EsptouchResult(false, interrupted, null, null));
            }
            return new ArrayList<>(results);
        }
    }

    /** 循环发送引导码和数据码, 直到接收线程结束 (收到足够应答), 中断或超时 **/
    private void sendData(Thread receiver) {
        try {
            InetAddress target = InetAddress.getByName(UDPDefine.UDP_BROADCAST_IP);
            // The data code is computed once, so a local address that changes mid-run is not
            // picked up.
            int[] datacode = dataCodeLengths(localAddress(target));
            long start = System.currentTimeMillis();
            int index = 0;
            while (!interrupted && receiver.isAlive() && System.currentTimeMillis() - start < TIMEOUT_TOTAL) {
                // Each 6000 ms cycle spends its first 2000 ms on guide codes and the rest on data
                // codes. For example, 7500 ms elapsed gives round 1500, which is guide, and 10000
                // ms gives 4000, which is data.
                long round = (System.currentTimeMillis() - start) % (TIMEOUT_GUIDE_CODE + TIMEOUT_DATA_CODE);
                // index keeps counting across phases, so each phase resumes at index modulo the
                // array length instead of restarting at element 0.
                int length = round < TIMEOUT_GUIDE_CODE ? GUIDE_CODE[index % GUIDE_CODE.length] : datacode[index % datacode.length];
                // The packet content is all zeros, and only its length carries information.
                sendsocket.send(new DatagramPacket(new byte[length], length, target, TARGET_PORT));
                index++;
                Thread.sleep(INTERVAL);
            }
        } catch (IOException | InterruptedException e) {
            MainDefine.LOGE("EsptouchTask", "send: " + e);
        } finally {
            // Thread.interrupt does not unblock a DatagramSocket receive by itself. The receiver
            // notices the interrupt at its next 500 ms timeout.
            receiver.interrupt();
            try {
                receiver.join(1000);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so code further up the calling thread can still
                // see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** 本机发往目标地址时使用的 IP **/
    private static InetAddress localAddress(InetAddress target) throws UnknownHostException {
        try (DatagramSocket probe = new DatagramSocket()) {
            // Connecting a UDP socket sends nothing. It only selects a route, so getLocalAddress
            // then reports the interface that would be used.
            probe.connect(target, TARGET_PORT);
            InetAddress local = probe.getLocalAddress();
            return local.isAnyLocalAddress() ? InetAddress.getByName("0.0.0.0") : local;
        } catch (IOException e) {
            return InetAddress.getByName("0.0.0.0");
        }
    }

    /** 接收设备应答, 按 MAC 去重, 收够 expect 个 (或中断/关闭) 后结束 **/
    private void receiveResults(List<IEsptouchResult> results, int expect) {
        // The buffer is reused across packets, and each accepted reply is copied out into a String
        // and an InetAddress before the next receive.
        byte[] buffer = new byte[64];
        while (!interrupted && !Thread.currentThread().isInterrupted()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                receivesocket.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                // Any other I/O error, including the socket being closed by close(), ends the
                // receiver thread.
                return;
            }
            // Only 11-byte replies whose first byte matches the expected length sum are accepted,
            // and everything else is ignored.
            if (packet.getLength() != 11 || (buffer[0] & 0xFF) != expectReplyByte()) {
                continue;
            }
            StringBuilder mac = new StringBuilder();
            for (int i = 1; i < 7; i++) {
                mac.append(String.format("%02x", buffer[i] & 0xFF));
            }
            IEsptouchResult result;
            synchronized (results) {
                for (IEsptouchResult r : results) {
                    if (r.getBssid().equals(mac.toString())) {
                        // Setting mac to null marks the reply as a duplicate of an
                        // already-reported device, and the continue below skips it.
                        mac = null;
                        break;
                    }
                }
                if (mac == null) {
                    continue;
                }
                try {
                    result = new EsptouchResult(true, false, mac.toString(),
                            InetAddress.getByAddress(new byte[]{buffer[7], buffer[8], buffer[9], buffer[10]}));
                } catch (UnknownHostException e) {
                    continue;
                }
                results.add(result);
            }
            if (listener != null) {
                // The listener runs on this receiver thread, outside the list lock, once for each
                // new device.
                listener.onEsptouchResultAdded(result);
            }
            // With expect <= 0 the loop never stops here, and only an interrupt, a socket close or
            // the sender's timeout ends it.
            if (expect > 0 && results.size() >= expect) {
                return;
            }
        }
    }

    private void close() {
        // Either socket may still be null if setup failed before it was created.
        if (sendsocket != null) {
            sendsocket.close();
        }
        if (receivesocket != null) {
            receivesocket.close();
        }
    }

    @Override
    public void interrupt() {
        // The flag is set before the sockets are closed, so both loops treat the resulting
        // exceptions and exits as a cancellation.
        interrupted = true;
        close();
    }
}
