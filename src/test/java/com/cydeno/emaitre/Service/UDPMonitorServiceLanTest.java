package com.cydeno.emaitre.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.RemoteController;
import com.cydeno.emaitre.Model.SendControlCommand;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.UDP.LanProbe;
import com.cydeno.emaitre.UDP.UDPPackageBinder;
import com.cydeno.emaitre.UDP.UDPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.LanDevice;

// The device reports UDPMonitorService turns into database rows and broadcasts: LAN search, device information,
// remote-controller learning
@RunWith(RobolectricTestRunner.class)
public class UDPMonitorServiceLanTest {
    private static final String RF_MAC = "60:01:94:12:34:56";
    /**
     * Sent as the payload of both learning requests; the RemoteController objects decoded from the
     * replies carry it back as the id 0x12345678.
     */
    private static final byte[] REMOTE_ID = {0x12, 0x34, 0x56, 0x78};
    private Application context;
    private ServiceController<UDPMonitorService> monitor;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        new SystemManager(context).setSharedDeviceToken("9774d56d682e549c");
        new LanDevice(1, 8, RF_MAC).firmware(1, 0, 3).start();
        monitor = Robolectric.buildService(UDPMonitorService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        monitor.destroy();
        LanDevice.stopAll();
    }

    private Intent broadcast(String action, int command) {
        // Returns the first broadcast with this action whose broadcast_send_command extra equals
        // command, or null. An intent lacking the extra reads as 0, so passing 0 also matches
        // broadcasts that carry no command.
        for (Intent i : shadowOf(context).getBroadcastIntents()) {
            if (action.equals(i.getAction()) && i.getIntExtra("broadcast_send_command", 0) == command) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void scanReportOfANewDeviceFeedsLanSearchAndInformationFillsAKnownOne() throws Exception {
        new UDPRequest(context).startUDPRequestData(new UDPPackageBinder(context, 0x0102), 1, 1);
        LanProbe.until(() -> broadcast("udp_monitor_receive_lan_search_data", 0) != null);
        Intent found = broadcast("udp_monitor_receive_lan_search_data", 0);
        assertEquals("127.0.0.2", found.getStringExtra("udp_monitor_receive_ip"));
        byte[] mac = found.getByteArrayExtra("udp_monitor_receive_device_mac");
        assertArrayEquals(DataManager.stringMacToByte(RF_MAC), mac);
        assertArrayEquals(new byte[]{8, 1}, found.getByteArrayExtra("udp_monitor_receive_device_type"));

        // The converter only gets a row here, so the scan report above came from a device the
        // database did not hold; the information report below needs this row to write into.
        LanProbe.insertConverter(context, RF_MAC, 0);
        new SendControlCommand(context, 1, 8, RF_MAC, "127.0.0.2", (byte) 1).startSendControlCommand(0x0400, 1);
        LanProbe.until(() -> broadcast("udp_monitor_receive_report_information", 0) != null);
        assertEquals("1.0.3", LanProbe.column(context, "rf_converter_device", RF_MAC, "software_version"));
        assertEquals("TestAP", LanProbe.column(context, "rf_converter_device", RF_MAC, "rssid"));
        assertEquals("-60", LanProbe.column(context, "rf_converter_device", RF_MAC, "rssi"));
        assertEquals("1", LanProbe.column(context, "rf_converter_device", RF_MAC, "online"));
    }

    @Test
    public void copiedRemoteAndLearnedKeyReachTheLearningScreen() throws Exception {
        SendControlCommand command = new SendControlCommand(context, 1, 8, RF_MAC, "127.0.0.2", (byte) 1);
        // The copied remote's reply is broadcast with command 8802 and the learned key's with
        // 8801. Both share one action, so the helper's command filter tells them apart.
        command.startSendControlCommand(0x0362, REMOTE_ID, 3);
        LanProbe.until(() -> broadcast("udp_monitor_receive_setting_status", 8802) != null);
        RemoteController copied = broadcast("udp_monitor_receive_setting_status", 8802)
                .<RemoteController>getParcelableArrayListExtra("remote_controller_learning_result").get(0);
        assertEquals(0x12345678, copied.getRemoteId());
        assertEquals(0, copied.getRemoteBrand());
        assertEquals(43392, copied.getRemoteFrequency());

        // The same command object is reused for the second request.
        command.startSendControlCommand(0x0361, REMOTE_ID, 3);
        LanProbe.until(() -> broadcast("udp_monitor_receive_setting_status", 8801) != null);
        RemoteController key = broadcast("udp_monitor_receive_setting_status", 8801)
                .<RemoteController>getParcelableArrayListExtra("remote_controller_learning_result").get(0);
        assertEquals(0x12345678, key.getRemoteId());
        assertEquals(0x20, key.getRemoteKeyList().get(0).getKeyValue());
    }
}
