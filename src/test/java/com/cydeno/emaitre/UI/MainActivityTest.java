/*
 * Drives MainActivity through Home and Drive, with accounts and devices set up in CloudServer and
 * LanDevice objects that answer on the LAN while UDPMonitorService runs. open waits for the first
 * cloud sync to fill the grid. converterOnTheLan adds a live RF converter and waits for a pull to
 * refresh to mark it online. tap and longPress act on grid cells as a user would. Results are read
 * from the grid rows, dialogs, started intents, CloudServer's records and the local database;
 * tearDown closes the screen and the service and stops every LAN device, so the next test starts
 * without them.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.UDPMonitorService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;

import standin.CloudServer;
import standin.LanDevice;

// The main screen: the device grid from the cloud with the LAN status, deleting a device, the system
// notices behind the bell, and the owner's answer to a device unbind request
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String ME = "13800138000";
    private static final String REQUESTER = "13900139000";
    private static final String RF_MAC = "60:01:94:12:34:56";
    private static final String CAMERA_MAC = "60:01:94:AB:CD:EF";
    /**
     * These are set only by the tests that open a screen, start the service or start a device;
     * tearDown's null checks release just what a test created.
     */
    private ActivityController<MainActivity> main;
    private ServiceController<UDPMonitorService> monitor;
    private LanDevice converter;

    @After
    public void tearDown() {
        if (main != null) {
            Home.closeMain(main);
        }
        if (monitor != null) {
            monitor.destroy();
        }
        LanDevice.stopAll();
    }

    /** The main screen of a signed-in user whose devices the cloud holds, once its first sync shows them all. */
    private MainActivity open(Activity app, int devices) throws Exception {
        // Waits on the row count rather than on a callback, because the grid fills some time after
        // the screen opens.
        main = Home.openMain(app);
        final MainActivity screen = main.get();
        Drive.until(() -> Home.grid(screen).size() == devices);
        return screen;
    }

    /** The main screen with an RF converter on the LAN (among its devices), shown online after a pull to refresh. */
    private MainActivity converterOnTheLan(Activity app, int devices) throws Exception {
        // Bound before the screen opens, the converter is at grid position 0 and, with nothing
        // answering on the LAN yet, shows online 0.
        CloudServer.bindDevice(ME, RF_MAC, 1, 8);
        MainActivity screen = open(app, devices);
        assertEquals(0, Home.grid(screen).get(0).get("online"));
        // on the LAN from now (the scans an earlier test's refresh still repeats would find it before)
        converter = new LanDevice(1, 8, RF_MAC).start();
        // The monitor service runs only from this point on; the refresh below must turn the
        // converter's online value from 0 to 1 before the helper returns.
        monitor = Robolectric.buildService(UDPMonitorService.class).create().startCommand(0, 1);
        screen.onRefresh();
        Drive.until(() -> (Integer) Home.grid(screen).get(0).get("online") == 1);
        return screen;
    }

    /**
     * Builds the cell view for the position and clicks it, passing the position also as the id,
     * which is what the grid's item listener receives.
     */
    private static void tap(Activity screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.gridview_device);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Calls the grid's long-click listener directly with a freshly built cell, as a long press on
     * that cell would.
     */
    private static void longPress(Activity screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.gridview_device);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(position, null, grid),
                position, position);
    }

    @Test
    public void devicesComeFromTheCloudAndARefreshFindsTheOneOnTheLan() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        CloudServer.bindDevice(ME, CAMERA_MAC, 8, 2);
        // Although the camera is bound before the converter, it lands second in the grid, and the
        // asserts below rely on that order.
        MainActivity screen = converterOnTheLan(app, 2);

        List<HashMap<String, Object>> devices = Home.grid(screen);
        assertEquals(2, devices.size());
        // Each name ends with the last four hex digits of its MAC: 3456 for the converter, CDEF
        // for the camera.
        assertEquals("RF_Converter_3456", devices.get(0).get("name"));
        assertEquals(R.drawable.device_icon_smartgateway, devices.get(0).get("image"));
        assertEquals("IPCamera_CDEF", devices.get(1).get("name"));
        assertEquals(R.drawable.device_icon_ipcamera_offline, devices.get(1).get("image"));

        // the converter on the LAN opens its page; the camera, offline, says so
        tap(screen, 0);
        ShadowActivity.IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DeviceRFConverterActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(RF_MAC, page.intent.getStringExtra("device_mac"));
        assertEquals("RF_Converter_3456", page.intent.getStringExtra("device_name"));
        // The device page is started for a result with request code 110, and it carries the MAC
        // and the name as extras.
        assertEquals(110, page.requestCode);
        tap(screen, 1);
        // The offline camera starts no screen; instead, a dialog quotes its MAC and the updated_at
        // time CloudServer holds for it.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals("The device " + CAMERA_MAC + " has been offline since " + CloudServer.device(CAMERA_MAC).get("updated_at")
                + ". Please check its power and network.", Drive.press(R.id.custom_dialog_ok_btn));
    }

    @Test
    public void longPressDeletesTheDeviceFromTheCloudAndTellsItOnTheLan() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        MainActivity screen = converterOnTheLan(app, 1);
        Database db = new Database(app);
        db.open();
        // A locally stored remote for the converter shows whether the refused delete below removes
        // anything.
        db.insertRemoteControllerData(RF_MAC, 1, "TV", 1, 0, 0, 0);
        db.close();

        // a delete the cloud refuses (the converter is another account's now) leaves the converter and its remotes
        CloudServer.setDevice(RF_MAC, "account", REQUESTER);
        longPress(screen, 0);
        Drive.press(R.id.custom_dialog_ok_btn);
        final boolean[] answered = {false};
        // SERIAL_EXECUTOR runs its tasks one after another in submission order, so the flag is set
        // only after the task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered[0] = true);    // runs once the delete request is answered
        Drive.until(() -> answered[0]);
        assertNotNull(RemoteDrive.local(app, 1));
        // lastData(256) stays null as long as the converter has received no command 256.
        assertNull(converter.lastData(256));
        // Giving the device back to this account lets the second delete succeed.
        CloudServer.setDevice(RF_MAC, "account", ME);

        longPress(screen, 0);
        assertEquals("Delete the device RF_Converter_3456?", Drive.press(R.id.custom_dialog_ok_btn));
        // Success needs both the device gone from CloudServer and the grid empty.
        Drive.until(() -> CloudServer.device(RF_MAC) == null && Home.grid(screen).isEmpty());
        assertNotNull(converter.lastData(256));  // cmd 256: unbind
    }

    @Test
    public void subAccountMayNotDeleteADevice() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        CloudServer.bindDevice(ME, RF_MAC, 1, 8);
        new SystemManager(app).setSharedAccountType(1);      // as a sub-account's login leaves it
        MainActivity screen = open(app, 1);

        longPress(screen, 0);
        // The long press shows this refusal, and neither CloudServer nor the grid loses the
        // device.
        assertEquals("A sub-account cannot delete devices.", Drive.press(R.id.custom_dialog_ok_btn));
        assertNotNull(CloudServer.device(RF_MAC));
        assertEquals(1, Home.grid(screen).size());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void bellOpensTheNoticesAndReadingOneMarksItRead() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        // An unread notice for this account; the test follows it through the pop-up dialog, the
        // bell label and the notice list.
        CloudServer.addSystemMessage(ME, 2, 202, "2.0.0");
        main = Home.openMain(app);
        MainActivity screen = main.get();
        // an unread notice pops up as soon as the main screen has fetched it, and the bell gets its label
        assertEquals("A new app version 2.0.0 is available. Please update.", Drive.press(R.id.custom_dialog_ok_btn));
        View label = screen.findViewById(R.id.main_system_notice_update_label);
        // The label appears some time after the dialog, so the test polls for it.
        Drive.until(() -> label.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.main_system_notice_btn).performClick();
        ShadowActivity.IntentForResult bell = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MainSystemNoticeActivity.class.getName(), bell.intent.getComponent().getClassName());
        // The notice screen is built from the same intent the bell started, so it sees the same
        // extras.
        MainSystemNoticeActivity notices = Robolectric.buildActivity(MainSystemNoticeActivity.class, bell.intent)
                .setup().get();
        ListView list = (ListView) notices.findViewById(R.id.main_system_notice_list);
        assertEquals(1, list.getAdapter().getCount());
        // setup has already laid out the list, so its first child view exists to inspect.
        View notice = list.getChildAt(0);
        assertEquals("App update", text(notice, R.id.expandable_header_title_text));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.expandable_header_updated_image).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.expandable_content_text).getVisibility());

        // tapping the header opens the notice and marks it read, in the cloud and for the bell
        ((ViewGroup) notice.findViewById(R.id.system_notice_expandable)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.expandable_content_text).getVisibility());
        assertEquals("A new app version 2.0.0 is available. Please update.",
                text(notice, R.id.expandable_content_text));
        assertEquals(View.INVISIBLE, notice.findViewById(R.id.expandable_header_updated_image).getVisibility());
        // Both the message_status in CloudServer and the new_message count in the user_personal
        // preferences must change before the notice screen is closed.
        Drive.until(() -> Drive.cloud("get_system_message", "account", ME).getJSONArray("message")
                .getJSONObject(0).getInt("message_status") == 1
                && new SystemManager(app).getIntSharedPreferences("user_personal", "new_message") == 0);
        notices.finish();
        // Delivering the cancelled result to the main screen is what hides the bell's label.
        shadowOf(screen).receiveResult(bell.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void ownerAgreesToUnbindARequestedDevice() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        CloudServer.bindDevice(ME, RF_MAC, 1, 8);
        // A notice from the requester about the converter, which the owner's screen shows once its
        // sync fetches it.
        CloudServer.addSystemMessage(ME, 3, 300, REQUESTER, RF_MAC, "1", "8", "");
        main = Home.openMain(app);
        MainActivity screen = main.get();

        // Two dialogs come in turn, the request and then a confirmation; OK on both unbinds the
        // device.
        assertEquals("The user 13900139000 asks you to unbind the device 60:01:94:12:34:56. Do you agree?",
                Drive.press(R.id.custom_dialog_ok_btn));
        assertEquals("Unbind this device? It will be removed from your account.", Drive.press(R.id.custom_dialog_ok_btn));
        Drive.until(() -> CloudServer.device(RF_MAC) == null && Home.grid(screen).isEmpty());
    }

    @Test
    public void ownerRefusesAndKeepsTheDevice() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        // The requester gets an account here because the refusal is read back from that account's
        // own messages.
        CloudServer.addAccount(REQUESTER, "secret456", REQUESTER, "0000000000000000");
        CloudServer.bindDevice(ME, RF_MAC, 1, 8);
        CloudServer.addSystemMessage(ME, 3, 300, REQUESTER, RF_MAC, "1", "8", "");
        MainActivity screen = open(app, 1);

        // Cancel on the request dialog is the owner's refusal.
        Drive.press(R.id.custom_dialog_cancel_btn);
        // the requester is told the owner refused (parameter5 0); the device stays where it was
        Drive.until(() -> {
            JSONArray told = Drive.cloud("get_system_message", "account", REQUESTER).optJSONArray("message");
            // The wait ends only when exactly one message of type 200, with parameter5 "0", has
            // reached the requester.
            return told != null && told.length() == 1 && told.getJSONObject(0).getInt("message_type") == 200
                    && "0".equals(told.getJSONObject(0).getString("parameter5"));
        });
        // Once the refusal has been delivered, the device is still bound and still in the grid.
        assertNotNull(CloudServer.device(RF_MAC));
        assertEquals(1, Home.grid(screen).size());
    }
}
