/*
 * Pins the byte layout of UDP and TCP frames by comparing built frames with hex strings, and by
 * corrupting a good frame one field at a time. The device token set in setUp fixes the app's MAC,
 * and UDP_SEQUENCE is set before each UDP build, so every expected byte is fixed.
 */
package com.cydeno.emaitre.UDP;

import static org.junit.Assert.*;

import android.content.Context;

import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.TCP.TCPPackageBinder;
import com.cydeno.emaitre.TCP.TCPPackageParse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// UDP and TCP frames: head, length, CRC-8/MAXIM, tail
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    private Context context;

    /**
     * Reads two hex digits per byte, ignoring spaces; an odd digit count drops the last digit.
     */
    static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the app's own MAC comes from the device token: characters 2..13
        new SystemManager(context).setSharedDeviceToken("9774d56d682e549c");
    }

    @Test
    public void buildsUdpScanAndControlFrames() {
        // Set to 4, the frame carries sequence 05 (and 6 gives 07 below): the binder writes the
        // set value plus one.
        UDPDefine.UDP_SEQUENCE = 4;
        UDPPackageBinder scan = new UDPPackageBinder(context, 0x0102);
        assertArrayEquals(hex("FE 00 00 00 74D56D682E54 000000000000 0000000000000000 0102 0000 05 37 EF"), scan.getPackage());

        UDPDefine.UDP_SEQUENCE = 6;
        UDPPackageBinder on = new UDPPackageBinder(context, (byte) 1, 0x0108, "60:01:94:12:34:56", 0x0201);
        on.addData(0x12345678);
        on.addData((byte) 3);
        on.addData((byte) 1);
        on.addData(433);
        on.addData((byte) 0x20);
        // Data length 000B is 11 = 4 + 1 + 1 + 4 + 1 bytes; the int 433 is written as four
        // big-endian bytes, 000001B1.
        assertArrayEquals(hex("FE 01 01 08 74D56D682E54 600194123456 0000000000000000 0201 000B"
                + " 12345678 03 01 000001B1 20 07 85 EF"), on.getPackage());
    }

    @Test
    public void parsesUdpReportAndRejectsBadFrames() {
        // Length 0025 is the 37 data bytes, 4 + 1 + 6 + 26. The 28 header bytes before them are
        // the head, three type bytes, two MACs, eight zero bytes, the command and the length.
        byte[] report = hex("FE 02 01 08 600194123456 74D56D682E54 0000000000000000 0102 0025 00010002"
                + " C4 546573744150 0000000000000000000000000000000000000000000000000000 05 FB EF");
        UDPPackageParse parse = new UDPPackageParse(report);
        assertFalse(parse.isBadPackage());
        assertEquals(0x0102, parse.getCommand());
        assertEquals(37, parse.getDataLength());
        assertEquals(2, parse.getPackType());
        assertArrayEquals(hex("600194123456"), parse.getSourceMac());
        assertEquals(8, parse.getDeviceType()[0]);
        assertEquals(1, parse.getDeviceType()[1]);

        byte[] crc = report.clone();
        // Byte 30 is the third data byte, so flipping it shows the CRC covers the data.
        crc[30] ^= 1;
        assertTrue(new UDPPackageParse(crc).isBadPackage());
        byte[] head = report.clone();
        head[0] = 0;
        assertTrue(new UDPPackageParse(head).isBadPackage());
        byte[] tail = report.clone();
        tail[report.length - 1] = 0;
        assertTrue(new UDPPackageParse(tail).isBadPackage());
        byte[] shorter = new byte[report.length - 1];
        System.arraycopy(report, 0, shorter, 0, shorter.length);
        assertTrue(new UDPPackageParse(shorter).isBadPackage());
        // 30 bytes cannot hold even an empty frame, whose 28 header bytes plus sequence, CRC and
        // tail make 31.
        assertTrue(new UDPPackageParse(new byte[30]).isBadPackage());
    }

    @Test
    public void buildsAndParsesTcpFrames() {
        // 26 bytes: FC, the app's MAC, six 01 bytes, eight zero bytes, one command byte, a
        // two-byte length, CRC C1 and tail CF.
        assertArrayEquals(hex("FC 74D56D682E54 010101010101 0000000000000000 01 0000 C1 CF"),
                new TCPPackageBinder(context, (byte) 1).getPackage());

        // Length 001F is the 31-byte UDP frame carried whole inside, which getUDPPackageData
        // parses.
        byte[] reply = hex("FC 010101010101 74D56D682E54 0000000000000000 06 001F"
                + " FE 02 01 08 600194123456 74D56D682E54 0000000000000000 0201 0000 07 65 EF F9 CF");
        TCPPackageParse parse = new TCPPackageParse(reply);
        assertFalse(parse.isBadPackage());
        assertEquals(6, parse.getCommand());
        assertEquals(31, parse.getDatalength());
        assertEquals(0x0201, parse.getUDPPackageData().getCommand());

        byte[] crc = reply.clone();
        crc[reply.length - 2] ^= 1;
        assertTrue(new TCPPackageParse(crc).isBadPackage());
        byte[] head = reply.clone();
        head[0] = (byte) 0xFE;
        assertTrue(new TCPPackageParse(head).isBadPackage());
        byte[] shorter = new byte[reply.length - 3];
        System.arraycopy(reply, 0, shorter, 0, shorter.length);
        assertTrue(new TCPPackageParse(shorter).isBadPackage());
    }
}
