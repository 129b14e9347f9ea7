/*
 * Opens the information screen for a gateway the phone knows and checks three things in turn.
 * First come the fields it shows at start. Next, the signal refresh queries the gateway's
 * LanDevice and shows its -44 answer. Last, the electricity button fetches the week's amounts from
 * CloudServer. The UDP monitor service runs beside the screen, and tearDown destroys it along with
 * every LanDevice.
 */
package com.cydeno.emaitre.UI;

import static com.cydeno.emaitre.UI.GatewayPages.GW;
import static com.cydeno.emaitre.UI.GatewayPages.ME;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.UDPMonitorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.LocalDate;

import standin.CloudServer;
import standin.LanDevice;

// A device's information page: what the phone knows of it, the Wi-Fi signal query (1030) and the electricity
// use of the last week (get_electric_quantity)
@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {
    /**
     * Built and started inside the test; tearDown destroys it.
     */
    private ServiceController<UDPMonitorService> monitor;

    @After
    public void tearDown() {
        monitor.destroy();
        LanDevice.stopAll();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void gatewayInformationSignalQueryAndWeeklyElectricity() throws Exception {
        Activity app = Drive.signIn(ME, GatewayPages.PASSWORD);
        CloudServer.bindDevice(ME, GW, 1, 1);
        LocalDate today = LocalDate.now();
        // Amounts are stored per day, and the screen shows each one divided by 1,000,000 to three
        // places, so 500000 reads 0.500 and 1234567 reads 1.235.
        CloudServer.addElectricQuantity(GW, today.minusDays(1).toString(), 500000);
        CloudServer.addElectricQuantity(GW, today.toString(), 1234567);
        CloudServer.addElectricQuantity(GW, today.minusDays(7).toString(), 999);       // a day before the week
        GatewayPages.gateway(app, GW, "Hall", 1, 0, "1.0.2");
        // The gateway answers the signal query with -44, which differs from the -70dB shown at
        // start, so the later check proves the answer was used.
        LanDevice gateway = new LanDevice(1, 1, GW).rssi(-44).start();
        monitor = Robolectric.buildService(UDPMonitorService.class).create().startCommand(0, 1);
        Drive.bindServices(app);
        // as the gateway page's edit popup opens it
        Intent intent = new Intent().putExtra("device_mac", GW).putExtra("device_type", 1).putExtra("device_project", 1);
        DeviceInformationActivity info = Robolectric.buildActivity(DeviceInformationActivity.class, intent).setup().get();
        View screen = info.getWindow().getDecorView();
        // Joining the five fields into one string shows every one of them on a mismatch.
        assertEquals("TestAP 127.0.0.2 " + GW + " -70dB 1.0.2", text(screen, R.id.device_information_wifi_ssid) + " "
                + text(screen, R.id.device_information_ip_address) + " " + text(screen, R.id.device_information_mac_address)
                + " " + text(screen, R.id.device_information_rssi) + " " + text(screen, R.id.device_information_software_version));

        info.findViewById(R.id.device_information_rssi_refresh_btn).performClick();
        // 0x0406 is 1030, the signal query the gateway must receive after the refresh tap.
        Drive.until(() -> gateway.lastData(0x0406) != null);
        // the gateway's answer (0x2306) is stored and shown
        Drive.until(() -> "-44dB".equals(text(screen, R.id.device_information_rssi)));

        // the first commit keeps the electricity part hidden (initView); its button still asks the cloud
        info.findViewById(R.id.device_information_electric_quantity_btn).performClick();
        final ListView days = (ListView) info.findViewById(R.id.device_information_electric_quantity_listview);
        // The adapter appears only once the cloud's answer has arrived.
        Drive.until(() -> days.getAdapter() != null);
        // Only yesterday and today fall inside the week; the amount seven days back is left out.
        assertEquals(2, days.getAdapter().getCount());
        View first = days.getAdapter().getView(0, null, days), second = days.getAdapter().getView(1, null, days);
        // Rows run oldest first: yesterday at 0, today at 1.
        assertEquals(today.minusDays(1) + " 0.500 kWh", text(first, R.id.listview_textdate) + " " + text(first, R.id.listview_texteq));
        assertEquals(today + " 1.235 kWh", text(second, R.id.listview_textdate) + " " + text(second, R.id.listview_texteq));
    }
}
