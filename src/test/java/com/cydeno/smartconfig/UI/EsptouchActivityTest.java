/*
 * This tests the one-key add flow. The form shows the SSID and BSSID of the Wi-Fi that was joined,
 * takes a typed password and starts the waiting screen with them as extras. The waiting screen,
 * with TCPBindService bound by hand, finds the simulated LAN device that was given the same SSID
 * and password. It stores the device's address locally, registers it to the account on CloudServer
 * and then opens AddDeviceSucceedActivity. tearDown stops the simulated devices after each test.
 */
package com.cydeno.smartconfig.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.UDP.LanProbe;
import com.cydeno.emaitre.UI.AddDeviceSucceedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import standin.CloudServer;
import standin.LanDevice;

// One-key (ESP-Touch) add: the form hands the router's SSID, BSSID and password to the waiting screen, whose
// round finds the RF converter that joined with them and adds it locally and to the account
@RunWith(RobolectricTestRunner.class)
public class EsptouchActivityTest {
    private static final String ME = "13800138000";
    private static final String RF_MAC = "60:01:94:12:34:56";

    @After
    public void tearDown() {
        LanDevice.stopAll();
    }

    @Test
    public void formStartsTheRoundThatAddsTheConverterWhichJoined() throws Exception {
        Activity activity = Drive.start(ME);
        // The account uses the signed-in number and Drive.TOKEN, so CloudServer holds the account
        // that the converter is added to.
        CloudServer.addAccount(ME, "secret", ME, Drive.TOKEN);
        Drive.joinWifi("HomeAP", "a0:b1:c2:d3:e4:f5");
        // An empty list is passed in and must come back unchanged in the next screen's extras.
        ArrayList<HashMap<String, Object>> active = new ArrayList<HashMap<String, Object>>();
        EsptouchActivity form = Robolectric.buildActivity(EsptouchActivity.class,
                new Intent(activity, EsptouchActivity.class).putExtra("active_devices", active)).setup().get();
        assertEquals("HomeAP a0:b1:c2:d3:e4:f5", ((TextView) form.findViewById(R.id.esptouch_wifi_ssid)).getText()
                + " " + ((TextView) form.findViewById(R.id.esptouch_wifi_bssid)).getText());
        ((EditText) form.findViewById(R.id.esptouch_wifi_password)).setText("pass1234");
        form.findViewById(R.id.esptouch_confirm_btn).performClick();

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(EsptouchWaitingActivity.class.getName(), next.getComponent().getClassName());
        // The hidden-SSID flag and the task count travel as strings, "NO" and "1".
        assertEquals("HomeAP pass1234 a0:b1:c2:d3:e4:f5 NO 1", next.getStringExtra("add_device_ap_ssid") + " "
                + next.getStringExtra("add_device_ap_password") + " " + next.getStringExtra("add_device_ap_bssid") + " "
                + next.getStringExtra("add_device_ap_ssid_hidden") + " " + next.getStringExtra("add_device_task_count"));
        assertEquals(active, next.getSerializableExtra("active_devices"));

        // the converter answers ESP-Touch only for the SSID and password it was given
        new LanDevice(1, 8, RF_MAC).wifi("HomeAP", "pass1234").start();
        // bindService in Robolectric connects only to a binder registered beforehand, so the
        // service's onBind result is installed on the application.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(activity,
                TCPBindService.class), Robolectric.buildService(TCPBindService.class).create().get().onBind(null));
        final EsptouchWaitingActivity waiting = Robolectric.buildActivity(EsptouchWaitingActivity.class, next).setup().get();
        // peekNextStartedActivity does not consume the intent, so the following
        // getNextStartedActivity still returns it.
        Drive.until(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        assertEquals(AddDeviceSucceedActivity.class.getName(),
                shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        assertEquals("127.0.0.2", LanProbe.column(waiting, "rf_converter_device", RF_MAC, "ip"));
        // The device must be bound to the signed-in account and marked active with 1.
        assertEquals(ME + " 1", CloudServer.device(RF_MAC).get("account") + " " + CloudServer.device(RF_MAC).get("active"));
    }
}
