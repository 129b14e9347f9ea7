/*
 * Checks the smart gateway page against a gateway row that GatewayPages.gateway writes to the
 * phone's database, in three set-ups. The first is a LanDevice answering on the LAN with
 * UDPMonitorService running, the second a cloud-only row with the app's TCP service on the cloud
 * link, and the third a sub-account. open() builds the page for GW, text() reads a label, and
 * alarm() reads the colour of the alarm button's background, which the tests compare with ARMED
 * and DISARMED. Each change the page makes is checked where it lands: in the packets the LanDevice
 * received, in the CloudServer device map, or in the smart_gateway_device table.
 */
package com.cydeno.emaitre.UI;

import static com.cydeno.emaitre.UI.GatewayPages.GW;
import static com.cydeno.emaitre.UI.GatewayPages.ME;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.UDPMonitorService;
import com.cydeno.emaitre.TCP.TCPBindService;
import com.cydeno.emaitre.UDP.LanProbe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.CloudServer;
import standin.LanDevice;

// The smart gateway page: arming the security alarm (848, 849) and the status it shows, over the LAN (1280
// reports) and through the cloud (TCP link, get_device_data); what a sub-account may not do there
@RunWith(RobolectricTestRunner.class)
public class DeviceSmartGatewayTest {
    /**
     * alarm() compares the button's background against these exact ARGB values, so they must match
     * those colour resources.
     */
    private static final int ARMED = 0xFF4CAF50, DISARMED = 0xFFBDBDBD;    // device_icon_state_enable / _disable
    private ActivityController<DeviceSmartGatewayActivity> page;
    private ServiceController<UDPMonitorService> monitor;
    private TCPBindService link;

    /**
     * Every test opens the page, but only the LAN test starts the monitor and only the cloud test
     * holds a link, hence the null checks; LanDevice.stopAll runs regardless.
     */
    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        if (monitor != null) {
            monitor.destroy();
        }
        if (link != null) {
            link.stopTCPClient();
        }
        LanDevice.stopAll();
    }

    private DeviceSmartGatewayActivity open() {
        page = Robolectric.buildActivity(DeviceSmartGatewayActivity.class,
                new Intent().putExtra("device_name", "Hall").putExtra("device_mac", GW)).setup();
        return page.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The state is read from the default colour of the background's GradientDrawable, not from an
     * image.
     */
    private static int alarm(Activity screen) {
        ImageButton button = (ImageButton) screen.findViewById(R.id.device_smart_gateway_security_alarm_btn);
        assertNull(button.getDrawable());       // no image covers the state the page sets as the background
        return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void lanGatewayIsArmedAndShowsTheStatusItReports() throws Exception {
        final Activity app = Drive.signIn(ME, GatewayPages.PASSWORD);
        GatewayPages.gateway(app, GW, "Hall", 1, 5, "1.0.2");
        LanDevice device = new LanDevice(1, 1, GW).start();
        // The monitor service must run for the LanDevice's replies to reach the phone's database
        // and the page.
        monitor = Robolectric.buildService(UDPMonitorService.class).create().startCommand(0, 1);
        // Bound before open() so that the page's bindService calls reach the app's services.
        Drive.bindServices(app);
        final DeviceSmartGatewayActivity gateway = open();
        // The title shows the row's name, Hall, in capitals.
        assertEquals("HALL", text(gateway, R.id.device_smart_gateway_title));
        // Before any report arrives, the page shows WAN off and the alarm disarmed.
        assertEquals(app.getString(R.string.device_smart_gateway_wan_off_text), text(gateway, R.id.device_smart_gateway_wan_status));
        assertEquals(DISARMED, alarm(gateway));

        gateway.findViewById(R.id.device_smart_gateway_security_alarm_btn).performClick();
        // The database column changes only after the gateway answers, so the packets are read
        // after it has changed.
        Drive.until(() -> "1".equals(LanProbe.column(app, "smart_gateway_device", GW, "security_alarm")));
        // 0x0350 and 0x0351 are the 848 and 849 of the class comment; arming sends 1.
        assertArrayEquals(new byte[]{1}, device.lastData(0x0350));
        assertArrayEquals(new byte[]{5}, device.lastData(0x0351));     // the delay the gateway already has
        assertEquals(ARMED, alarm(gateway));

        // every 5 s the page asks a LAN gateway for its status (1280); its report shows WAN up, LAN down
        Drive.until(() -> app.getString(R.string.device_smart_gateway_wan_on_text).equals(
                text(gateway, R.id.device_smart_gateway_wan_status)));
        // Shows that the status request itself reached the gateway.
        assertNotNull(device.lastData(0x0500));
        assertEquals(app.getString(R.string.device_smart_gateway_lan_off_text), text(gateway, R.id.device_smart_gateway_lan_status));

        // A second press toggles back: the column returns to 0 and the button to DISARMED.
        gateway.findViewById(R.id.device_smart_gateway_security_alarm_btn).performClick();
        Drive.until(() -> "0".equals(LanProbe.column(app, "smart_gateway_device", GW, "security_alarm")));
        assertArrayEquals(new byte[]{0}, device.lastData(0x0350));
        assertEquals(DISARMED, alarm(gateway));
    }

    @Test
    public void cloudGatewayIsArmedOverTheCloudLinkAndRefreshedFromTheCloud() throws Exception {
        final Activity app = Drive.signIn(ME, GatewayPages.PASSWORD);
        // CloudServer holds the gateway with online 2 and wan_status 1, and the phone's row has
        // online 2, so the gateway is reached only through the cloud.
        CloudServer.bindDevice(ME, GW, 1, 1);
        CloudServer.setDevice(GW, "online", 2);
        CloudServer.setDevice(GW, "wan_status", 1);
        GatewayPages.gateway(app, GW, "Hall", 2, 0, "1.0.2");
        Drive.bindServices(app);
        // Registers the TCP service on the cloud link, which the arm command travels over;
        // tearDown stops its client.
        link = GatewayPages.cloudLink(app);
        final DeviceSmartGatewayActivity gateway = open();

        gateway.findViewById(R.id.device_smart_gateway_security_alarm_btn).performClick();
        // Integer.valueOf(1).equals(...) stays false while the map has no security_alarm entry or
        // holds another value.
        Drive.until(() -> Integer.valueOf(1).equals(CloudServer.device(GW).get("security_alarm")));

        // every 10 s the page reads a cloud gateway's data (get_device_data): still armed, WAN up
        Drive.until(() -> app.getString(R.string.device_smart_gateway_wan_on_text).equals(
                text(gateway, R.id.device_smart_gateway_wan_status)));
        // The cloud read also updates the phone's row, so the local column and the button agree
        // with the cloud.
        assertEquals("1", LanProbe.column(app, "smart_gateway_device", GW, "security_alarm"));
        assertEquals(ARMED, alarm(gateway));
    }

    @Test
    public void subAccountGetsNoLinkagesAndMayNotOpenTheBasicSettings() throws Exception {
        // Drive.start is used rather than signIn because no cloud login is needed; setting account
        // type 1 marks the phone as a sub-account.
        Activity app = Drive.start(ME);
        new SystemManager(app).setSharedAccountType(1);
        GatewayPages.gateway(app, GW, "Hall", 1, 0, "1.0.2");
        Drive.bindServices(app);
        DeviceSmartGatewayActivity gateway = open();
        assertEquals(View.GONE, gateway.findViewById(R.id.device_smart_gateway_device_linkage_list_btn).getVisibility());

        gateway.findViewById(R.id.device_smart_gateway_edit_button_layout).performClick();
        // The edit button shows a PopupWindow, found through the shadow application's latest
        // popup.
        PopupWindow edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        edit.getContentView().findViewById(R.id.device_edit_pop_basic_setting).performClick();
        // Basic settings is refused with a dialog instead of opening a screen, and the popup is
        // dismissed.
        assertEquals(app.getString(R.string.device_list_dialog_not_allow_setting_device), Drive.press(R.id.custom_dialog_ok_btn));
        assertNull(shadowOf(gateway).getNextStartedActivity());
        assertFalse(edit.isShowing());
    }
}
