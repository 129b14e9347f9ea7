/*
 * Robolectric tests that drive the app's HTTP classes against CloudServer. Results are observed
 * through listener callbacks collected in events and through dialogs pressed with Drive. The first
 * test follows the unbind flow: adding a MAC bound to another account fails after offering to send
 * an unbind request, the owner's side accepts it from its system messages, and a second add
 * succeeds. The second test loads two devices, changes fields on the server, and checks that
 * refreshing each device writes every value to its own column in the local tables.
 */
package com.cydeno.emaitre.HTTP;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Interface.HTTPAddNewDeviceListener;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.Interface.HTTPGetDeviceDataListener;
import com.cydeno.emaitre.Interface.HTTPGetSystemMessageListener;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.CloudServer;

// Devices through the cloud stand-in: one bound to another account, and refreshing a device's data
@RunWith(RobolectricTestRunner.class)
public class HTTPDeviceTest {
    private static final String ME = "13800138000";
    private static final String OWNER = "13900139000";
    private static final String MAC = "60:01:94:12:34:56";
    /**
     * Shared by every listener in a test, so the asserted string records the order in which the
     * callbacks ran. JUnit builds a new instance for each test, so the list starts empty.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * The result arrives later through the listener, so callers wait on events. The numbers 1 and
     * 8 match those given to CloudServer.bindDevice for the owner.
     */
    private void addDevice(Activity activity) {
        HTTPAddNewDevice add = new HTTPAddNewDevice(activity);
        add.setHTTPAddNewDeviceListener(new HTTPAddNewDeviceListener() {
            public void onHttpAddNewDeviceFailed() {
                events.add("failed");
            }

            public void onHttpAddNewDeviceFinish() {
                events.add("added");
            }
        });
        add.startHTTPAddNewDevice(MAC, 1, 8);
    }

    @Test
    public void deviceOfAnotherAccountIsAddedOnceTheOwnerAgreesToUnbind() throws Exception {
        Activity activity = Drive.start(ME);
        // Only the adding account is registered with this phone's token; the owner appears only in
        // bindDevice.
        CloudServer.addAccount(ME, "secret", ME, Drive.TOKEN);
        CloudServer.bindDevice(OWNER, MAC, 1, 8);
        addDevice(activity);
        // The first OK sends the unbind request and the second dismisses the notice. The add then
        // reports failed, which is the first event.
        assertEquals("This device is already bound to the account 139****9000. Send a request to that account"
                + " to unbind it?", Drive.press(R.id.custom_dialog_ok_btn));
        assertEquals("The unbind request has been sent.", Drive.press(R.id.custom_dialog_ok_btn));
        Drive.until(Drive.size(events, 1));

        // the owner's app finds the request among its system messages and agrees
        new SystemManager(activity).setSharedCurrentAccount(OWNER);
        HTTPGetSystemMessage messages = new HTTPGetSystemMessage(activity);
        messages.setHTTPGetSystemMessageListener(new HTTPGetSystemMessageListener() {
            public void onHttpGetSystemMessageRefresh() {
                events.add("refresh");
            }

            public void onHttpGetSystemMessageSuccess() {
            }

            public void onHttpGetSystemMessageFailed() {
            }
        });
        messages.startHTTPGetSystemMessage();
        // Two OK presses accept the request; their dialog texts are not checked here.
        Drive.press(R.id.custom_dialog_ok_btn);
        Drive.press(R.id.custom_dialog_ok_btn);
        Drive.until(Drive.size(events, 2));
        Drive.until(() -> CloudServer.device(MAC) == null);     // the agreement reaches the cloud as the owner's

        // Back as the adding account, the same add now succeeds, which gives the third event.
        new SystemManager(activity).setSharedCurrentAccount(ME);
        addDevice(activity);
        Drive.until(Drive.size(events, 3));
        assertEquals("[failed, refresh, added]", events.toString());
    }

    @Test
    public void refreshedGatewayAndCameraKeepEachFieldInItsColumn() throws Exception {
        // The two MACs are bound with different numbers, and their rows end up in different local
        // tables, which the final reads rely on.
        String gateway = "60:01:94:00:00:01";
        String camera = "60:01:94:00:00:08";
        Activity activity = Drive.start(ME);
        CloudServer.bindDevice(ME, gateway, 1, 1);
        CloudServer.setDevice(gateway, "wan_protocol", "dhcp");
        CloudServer.setDevice(gateway, "wan_netmask", "255.255.255.0");
        CloudServer.bindDevice(ME, camera, 8, 1);
        CloudServer.setDevice(camera, "did", "YETC-012345-ABCDE");
        CloudServer.setDevice(camera, "username", "admin");
        HTTPGetAllDevices all = new HTTPGetAllDevices(activity);
        all.setHTTPGetAllDevicesListener(new HTTPGetAllDevicesListener() {
            public void onHttpGetAllDevicesFailed() {
            }

            public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> list) {
                events.add("devices " + list.size());
            }

            public void onHttpGetAllDevicesNoDevice() {
            }
        });
        // Loads both devices into the local tables first, so the later refresh updates rows that
        // already exist.
        all.startHTTPGetAllDevices(0);
        Drive.until(Drive.size(events, 1));

        // Only one field per device changes. wan_protocol stays dhcp, so the assertion catches a
        // refresh that shifts or blanks columns it did not change.
        CloudServer.setDevice(gateway, "wan_netmask", "255.255.0.0");
        CloudServer.setDevice(camera, "username", "guest");
        // Both refreshes run at once. The wait counts two success callbacks without caring which
        // comes first, since both add the same string.
        for (String mac : new String[]{gateway, camera}) {
            HTTPGetDeviceData one = new HTTPGetDeviceData(activity, mac);
            one.setHTTPGetDeviceDataListener(new HTTPGetDeviceDataListener() {
                public void onHttpGetDeviceDataSuccess() {
                    events.add("refreshed");
                }

                public void onHttpGetDeviceDataFailed() {
                }
            });
            one.startHTTPGetDeviceData();
        }
        Drive.until(Drive.size(events, 3));
        assertEquals("[devices 2, refreshed, refreshed]", events.toString());
        assertEquals("dhcp 255.255.0.0", column(activity, "smart_gateway_device", gateway, "wan_protocol")
                + " " + column(activity, "smart_gateway_device", gateway, "wan_netmask"));
        assertEquals("guest", column(activity, "ipcamera_control_device", camera, "username"));
    }

    /**
     * Reads a column from the first row for the MAC. The moveToFirst result is not checked, so the
     * row must exist.
     */
    private static String column(Activity activity, String table, String mac, String column) {
        Database db = new Database(activity);
        db.open();
        Cursor c = db.queryData(table, "mac", mac);
        c.moveToFirst();
        String value = c.getString(c.getColumnIndex(column));
        db.close();
        return value;
    }
}
