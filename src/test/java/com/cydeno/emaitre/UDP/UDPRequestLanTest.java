/*
 * Runs UDPRequest under Robolectric against LanDevice instances on the loopback network, and
 * collects what it reports through a LanProbe listener. tearDown stops every LanDevice, so a later
 * test gets no answer from one left running. The first test scans with command 0x0102 and no
 * address, then checks each device's answer and the online column of a converter already in the
 * database. The second test sends a frame with a broken CRC from another loopback address before a
 * direct request, and expects one error followed by one good frame.
 */
package com.cydeno.emaitre.UDP;

import static org.junit.Assert.*;

import android.content.Context;

import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.SystemManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LanDevice;

// UDPRequest against the LAN stand-in: a scan of the broadcast setting (127.0.0.2 in tests) and bad frames
@RunWith(RobolectricTestRunner.class)
public class UDPRequestLanTest {
    /**
     * The converter (type 1, project 8) and the gateway (type 1, project 1) that the scan test
     * starts; only the converter also gets a row in the local database.
     */
    private static final String RF_MAC = "60:01:94:12:34:56", GATEWAY_MAC = "60:01:94:65:43:21";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        new SystemManager(context).setSharedDeviceToken("9774d56d682e549c");
    }

    @After
    public void tearDown() {
        LanDevice.stopAll();
    }

    private static UDPPackageParse from(LanProbe probe, String mac) {
        for (UDPPackageParse f : probe.frames) {
            // The MACs are compared as bytes, since getSourceMac returns an array; the first match
            // is returned, and null (not found yet) keeps LanProbe.until waiting.
            if (Arrays.equals(f.getSourceMac(), DataManager.stringMacToByte(mac))) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void scanFindsEachDeviceWithItsScanInformationAndMarksKnownOnesOnline() throws Exception {
        new LanDevice(1, 8, RF_MAC).start();
        new LanDevice(1, 1, GATEWAY_MAC).start();
        LanProbe.insertConverter(context, RF_MAC, 2); // online through the cloud only

        LanProbe probe = new LanProbe();
        UDPRequest request = new UDPRequest(context);
        request.setOnUDPRequestListener(probe);
        request.startUDPRequestData(new UDPPackageBinder(context, 0x0102), 1, 2);
        LanProbe.until(() -> from(probe, RF_MAC) != null && from(probe, GATEWAY_MAC) != null);

        UDPPackageParse rf = from(probe, RF_MAC);
        assertEquals(0x0102, rf.getCommand());
        assertEquals(2, rf.getPackType());
        assertEquals(1, rf.getDeviceType()[UDPRequest.DEVICE_TYPE_INDEX]);
        assertEquals(8, rf.getDeviceType()[UDPRequest.DEVICE_PROJECT_INDEX]);
        // The two device types answer with different lengths: 37 bytes from the converter and 55
        // from the gateway.
        assertEquals(37, rf.getDataLength());
        assertEquals(55, from(probe, GATEWAY_MAC).getDataLength());
        assertEquals("127.0.0.2", probe.senders.get(0));
        assertEquals("3", LanProbe.column(context, "rf_converter_device", RF_MAC, "online")); // on the LAN and remotely
        // After the answers, the request still ends with one timeout callback, and neither answer
        // counted as an error.
        LanProbe.until(() -> probe.timeouts.get() == 1);
        assertEquals(0, probe.errors.get());
    }

    @Test
    public void badFrameIsReportedAsAnErrorAndTheNextGoodOneStillArrives() throws Exception {
        new LanDevice(1, 8, RF_MAC).start();
        LanProbe probe = new LanProbe();
        UDPRequest request = new UDPRequest(context);
        request.setOnUDPRequestListener(probe);
        UDPPackageBinder scan = new UDPPackageBinder(context, (byte) 1, 0, RF_MAC, 0x0102);
        byte[] bad = scan.getPackage();
        // Flipping the low bit of the second-to-last byte keeps the frame's length and layout, so
        // only its check fails.
        bad[bad.length - 2] ^= 1; // CRC
        try (DatagramSocket other = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.3"), 0))) {
            other.send(new DatagramPacket(bad, bad.length, InetAddress.getLoopbackAddress(), 26258));
            request.startUDPRequestData(scan, "127.0.0.2", 1, 2);
            // The socket stays open until both the error and the good frame have been counted.
            LanProbe.until(() -> probe.errors.get() == 1 && probe.frames.size() == 1);
        }
        assertEquals(0x0102, probe.frames.get(0).getCommand());
    }
}
