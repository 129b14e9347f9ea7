package com.cydeno.emaitre.Model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Interface.SendControlCommandListener;
import com.cydeno.emaitre.Service.UDPMonitorService;
import com.cydeno.emaitre.UDP.LanProbe;
import com.cydeno.emaitre.UDP.UDPPackageParse;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.LanDevice;

// Control over the LAN (the RF converter and remote screens): SendControlCommand's reply and retries, and the status
// report that UDPMonitorService writes into the device's row
@RunWith(RobolectricTestRunner.class)
public class SendControlCommandLanTest {
    private static final String RF_MAC = "60:01:94:12:34:56";
    /**
     * Payload sent with each control command: a 4-byte id, 3, 1, the 4-byte big-endian value
     * 0x0000A980 (43392) and 0x20, the layout FrameTest builds with addData. The first test checks
     * that the device receives it unchanged.
     */
    private static final byte[] KEY = {0x12, 0x34, 0x56, 0x78, 3, 1, 0, 0, (byte) 0xA9, (byte) 0x80, 0x20};
    private Application context;
    private LanDevice device;
    private ServiceController<UDPMonitorService> monitor;
    /**
     * Set by the listener callbacks and polled by the tests; atomic holders let both sides share
     * these values without locks, whichever thread the callbacks run on.
     */
    private final AtomicReference<UDPPackageParse> reply = new AtomicReference<>();
    private final AtomicInteger remote = new AtomicInteger(), timeout = new AtomicInteger();

    @Before
    public void setUp() throws InterruptedException {
        context = RuntimeEnvironment.getApplication();
        new SystemManager(context).setSharedDeviceToken("9774d56d682e549c");
        LanProbe.insertConverter(context, RF_MAC, 1);
        device = new LanDevice(1, 8, RF_MAC).start();
        monitor = Robolectric.buildService(UDPMonitorService.class).create().startCommand(0, 1);
        LanProbe.quiet(device);
    }

    @After
    public void tearDown() {
        monitor.destroy();
        LanDevice.stopAll();
    }

    private void send(String mac, int cmd) {
        listened(new SendControlCommand(context, 1, 8, mac, "127.0.0.2", (byte) 1)).startSendControlCommand(cmd, KEY, 3);
    }

    /** Records what the command's listener hears. */
    private SendControlCommand listened(SendControlCommand command) {
        command.setSendControlCommandListener(new SendControlCommandListener() {
            @Override
            public void SendCommandSuccess(UDPPackageParse frame) {
                reply.set(frame);
            }

            @Override
            public void SendCommandTimeout() {
                timeout.incrementAndGet();
            }

            @Override
            public void SendRemoteCommand() {
                remote.incrementAndGet();
            }
        });
        return command;
    }

    private long broadcasts(String action) {
        // Counts the intents with this action among every broadcast the application has sent
        // during the test.
        return shadowOf(context).getBroadcastIntents().stream().map(Intent::getAction).filter(action::equals).count();
    }

    @Test
    public void keyDownAndUpAreAnsweredAndTheStatusReportReachesTheDatabase() throws Exception {
        send(RF_MAC, 0x0201);
        LanProbe.until(() -> reply.get() != null);
        assertEquals(0x0201, reply.get().getCommand());
        LanProbe.until(() -> "1".equals(LanProbe.column(context, "rf_converter_device", RF_MAC, "status")));
        assertEquals("127.0.0.2", LanProbe.column(context, "rf_converter_device", RF_MAC, "ip"));
        assertEquals(1, broadcasts("udp_monitor_receive_control_status"));

        // Cleared so the next wait sees the 0x0200 reply, not the 0x0201 one still held.
        reply.set(null);
        send(RF_MAC, 0x0200);
        LanProbe.until(() -> reply.get() != null
                && "0".equals(LanProbe.column(context, "rf_converter_device", RF_MAC, "status")));
        assertEquals(0x0200, reply.get().getCommand());
        assertArrayEquals(KEY, device.lastData(0x0200));
        // Neither fallback fired: both sends were answered on the LAN.
        assertEquals(0, remote.get() + timeout.get());
    }

    @Test
    public void deviceThatNeverAnswersIsTriedThreeTimesThenHandedToTheCloud() throws Exception {
        send("60:01:94:00:00:01", 0x0201); // no such device on the LAN
        LanProbe.until(() -> remote.get() == 1);
        assertNull(reply.get());
        assertEquals(0, timeout.get());
        // The known converter's row still reads status 0, so the unanswered send to another MAC
        // wrote nothing into it.
        assertEquals("0", LanProbe.column(context, "rf_converter_device", RF_MAC, "status"));
    }

    @Test
    public void unansweredScanIsRepeatedAsABroadcastAndFindsADeviceThatJoinsLater() throws Exception {
        // No device is listening when the scan starts, so its first round goes unanswered.
        LanDevice.stopAll();
        listened(new SendControlCommand(context)).startSendBroadcastCommand(0x0102);
        long firstround = System.currentTimeMillis() + 1500;     // its three sends are 0.5 s apart
        Drive.until(() -> System.currentTimeMillis() > firstround);
        device = new LanDevice(1, 8, RF_MAC).start();
        // Waits for whichever comes first; a timeout here means the repeated broadcast never
        // reached the late device, which the assertNotNull message reports.
        Drive.until(() -> timeout.get() > 0 || reply.get() != null);
        assertNotNull("the repeated scan reached no device", reply.get());
        assertEquals(0x0102, reply.get().getCommand());
        assertArrayEquals(new byte[]{0x60, 0x01, (byte) 0x94, 0x12, 0x34, 0x56}, reply.get().getSourceMac());
    }
}
