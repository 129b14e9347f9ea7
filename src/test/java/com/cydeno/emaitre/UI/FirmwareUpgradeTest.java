/*
 * Upgrades a LAN gateway's firmware from two screens and checks each step. newerFirmware()
 * publishes version 1.0.3 in CloudServer and reads it once through HTTPGetUpdateInformation. It
 * then writes a 1.0.2 gateway row and starts both a LanDevice that upgrades to 1.0.3 and the UDP
 * monitor. upgrade() answers the confirmation and success dialogs and waits for the gateway's
 * reports to reach the smart_gateway_device table. Each test opens its screen after
 * newerFirmware() and finally checks that the screen drops its upgrade offer.
 */
package com.cydeno.emaitre.UI;

import static com.cydeno.emaitre.UI.GatewayPages.GW;
import static com.cydeno.emaitre.UI.GatewayPages.ME;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.HTTP.HTTPGetUpdateInformation;
import com.cydeno.emaitre.Interface.HTTPGetUpdateInformationListener;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.UDPMonitorService;
import com.cydeno.emaitre.UDP.LanProbe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;
import standin.LanDevice;

// Firmware upgrade of a LAN gateway, from the firmware list and from its basic settings: 259, the gateway's
// upgrade reports (0x2160), then the new version (1031) and the server name (262)
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {
    private ServiceController<UDPMonitorService> monitor;
    private LanDevice gateway;

    @After
    public void tearDown() {
        // Every test calls newerFirmware(), which sets monitor.
        monitor.destroy();
        LanDevice.stopAll();
    }

    /** A LAN gateway on 1.0.2 that upgrades to 1.0.3, which the cloud publishes (MainActivity reads it at start). */
    private Activity newerFirmware() throws Exception {
        Activity app = Drive.signIn(ME, GatewayPages.PASSWORD);
        CloudServer.publishVersion("YET6950", "1.0.3", 103, "http://" + Drive.DOMAIN + "/firmware/YET6950.bin");
        // The failure callback adds nothing, so the wait below is met only once a version has been
        // read.
        final List<String> read = new ArrayList<String>();
        HTTPGetUpdateInformation versions = new HTTPGetUpdateInformation(app);
        versions.setHTTPGetUpdateInformationListener(new HTTPGetUpdateInformationListener() {
            public void onHttpGetUpdateInformationFailed() {
            }

            public void onHttpGetUpdateInformationSuccess(String version, int code, String url) {
                read.add(version);
            }
        });
        versions.startHTTPGetUpdateInformation(0);
        Drive.until(Drive.size(read, 1));
        // The row's version_code is 1*100 + 0*10 + 2 = 102, below the 103 published above, so the
        // screens offer the upgrade.
        GatewayPages.gateway(app, GW, "Hall", 1, 0, "1.0.2");
        gateway = new LanDevice(1, 1, GW).firmware(1, 0, 2).upgradeTo(1, 0, 3).start();
        monitor = Robolectric.buildService(UDPMonitorService.class).create().startCommand(0, 1);
        Drive.bindServices(app);
        return app;
    }

    /** Confirms the upgrade; the gateway reports upgrading, then done; gives the success dialog's text. */
    private String upgrade(Activity app, String question) throws Exception {
        // The first press confirms the question; the second closes the success dialog and returns
        // its text.
        assertEquals(question, Drive.press(R.id.custom_dialog_ok_btn));
        String done = Drive.press(R.id.custom_dialog_ok_btn);
        // 0x0103 is command 259 of the class comment; the gateway must have received it.
        assertNotNull(gateway.lastData(0x0103));
        Drive.until(() -> "1.0.3".equals(LanProbe.column(app, "smart_gateway_device", GW, "software_version")));
        // Read as text from the table; 103 is the code published for 1.0.3, the same as 1*100 +
        // 0*10 + 3.
        assertEquals("103", LanProbe.column(app, "smart_gateway_device", GW, "version_code"));
        // trim() drops any bytes up to space, zero padding included, around the server name the
        // gateway received.
        assertEquals(Drive.DOMAIN, new String(gateway.lastData(0x0106), "US-ASCII").trim());
        return done;
    }

    @Test
    public void firmwareListUpgradesTheGatewayAndThenHasNothingNewer() throws Exception {
        Activity app = newerFirmware();
        PersonalFirmwareUpgradeActivity firmware = Robolectric.buildActivity(PersonalFirmwareUpgradeActivity.class)
                .setup().get();
        final ListView list = (ListView) firmware.findViewById(R.id.personal_firmware_upgrade_list);
        View row = list.getAdapter().getView(0, null, list);
        // Enabled because the row's 1.0.2 is older than the published 1.0.3.
        assertTrue(row.findViewById(R.id.listview_button).isEnabled());

        row.findViewById(R.id.listview_button).performClick();
        assertEquals(app.getString(R.string.device_advanced_upgrade_dialog_success_message),
                upgrade(app, app.getString(R.string.device_advanced_upgrade_dialog_message)));
        // the version report refreshes the list: nothing newer for the gateway now
        Drive.until(() -> !list.getAdapter().getView(0, null, list).findViewById(R.id.listview_button).isEnabled());
    }

    @Test
    public void basicSettingsRowUpgradesTheGatewayAndDropsTheNewLabel() throws Exception {
        final Activity app = newerFirmware();
        // The extras name the gateway row that newerFirmware() wrote.
        Intent intent = new Intent().putExtra("device_mac", GW).putExtra("device_type", 1).putExtra("device_project", 1);
        final DeviceBasicSettingActivity settings = Robolectric.buildActivity(DeviceBasicSettingActivity.class, intent)
                .setup().get();
        final View label = settings.findViewById(R.id.device_basic_setting_upgrade_firmware_version_new_text);
        // The new label shows while a newer firmware is published.
        assertEquals(View.VISIBLE, label.getVisibility());

        settings.findViewById(R.id.device_basic_setting_upgrade_firmware_layout).performClick();
        assertEquals(app.getString(R.string.device_advanced_upgrade_dialog_success_message),
                upgrade(app, app.getString(R.string.device_advanced_upgrade_dialog_message_supplement)
                        + app.getString(R.string.device_advanced_upgrade_dialog_message)));
        // The label hides once the version report has updated the row.
        Drive.until(() -> label.getVisibility() == View.GONE);
    }
}
