/*
 * Drives the RF converter screens through Robolectric and checks what they show and send. Each
 * test either signs in and lets the main screen sync the converter from CloudServer, or sets the
 * converter up through RemoteDrive and opens the page directly with page(). The tests follow each
 * step from one screen to the next by capturing the intent a screen started through its shadow.
 * They then build the next activity from that same intent and hand results back with
 * receiveResult, so extras and request codes travel as they do in the app. tearDown releases
 * whichever of the main screen and the RemoteDrive a test created.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

// The RF converter page: opened from the home grid it lists the converter's remote controllers; its "add
// remote" opens the add screen of the converter's project; a long press deletes a remote
@RunWith(RobolectricTestRunner.class)
public class DeviceRFConverterTest {
    /**
     * Taken from RemoteDrive, so the MAC the page is opened with is the one the RemoteDrive calls
     * use.
     */
    private static final String RF_MAC = RemoteDrive.RF_MAC;

    private RemoteDrive r;
    private ActivityController<MainActivity> home;

    /**
     * Only the first test builds the main screen, and only the other tests create a RemoteDrive,
     * so each is released only when it was set.
     */
    @After
    public void tearDown() {
        if (home != null) {
            home.destroy();     // its cloud link
        }
        if (r != null) {
            r.close();
        }
    }

    /** The page of the converter, as the home grid opens it. */
    private DeviceRFConverterActivity page() {
        // setup() runs the activity through create, start and resume, so a test can read its list
        // as soon as this returns.
        return Robolectric.buildActivity(DeviceRFConverterActivity.class,
                new Intent().putExtra("device_name", "RF").putExtra("device_mac", RF_MAC)).setup().get();
    }

    /** The text of a list row. */
    private static String row(AdapterView<?> list, int position, int text) {
        // Builds a fresh row from the adapter with no recycled view, so it reads the adapter's
        // data even for rows that are not laid out; the id must name a TextView inside the row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(text)).getText().toString();
    }

    @Test
    public void homeGridOpensTheConverterWhichListsTheRemotesFromTheCloud() throws Exception {
        Activity app = Drive.signIn(RemoteDrive.ME, "secret1");
        // The binding and both remotes must be in CloudServer before the services are bound and
        // the main screen is built, since that screen's sync is what copies them to the phone.
        CloudServer.bindDevice(RemoteDrive.ME, RF_MAC, 1, 8);
        CloudServer.setDevice(RF_MAC, "online", 2);
        RemoteDrive.cloudRemote(1, "Gate", 64513, 20, 31500, 3, 0x57, 0x5d);
        RemoteDrive.cloudRemote(2, "Garage", 1234, 17, 43392, 0, 0x60);
        Drive.bindServices(app);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.onRefresh();   // the user pulls the device list down
        final GridView grid = (GridView) main.findViewById(R.id.gridview_device);
        // The page lists remotes right after setup, so the test waits until the grid shows the
        // converter and the second remote is stored locally before tapping.
        Drive.until(() -> grid.getAdapter().getCount() == 1 && RemoteDrive.local(app, 2) != null);
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // The tap starts the page for a result; building the page from the captured intent below
        // hands it the extras the grid put there.
        assertEquals(DeviceRFConverterActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(RF_MAC, opened.intent.getStringExtra("device_mac"));

        DeviceRFConverterActivity converter = Robolectric.buildActivity(DeviceRFConverterActivity.class,
                opened.intent).setup().get();
        ListView list = (ListView) converter.findViewById(R.id.device_rf_converter_list_view);
        // Rows follow the remote order: Gate at order 1, then Garage at order 2.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Gate", row(list, 0, R.id.listview_remotenametxt));
        assertEquals("Garage", row(list, 1, R.id.listview_remotenametxt));
        // Position 1 is Garage, so the remote screen is started with order 2 and request code 131.
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult remote = shadowOf(converter).getNextStartedActivityForResult();
        assertEquals(RemoteControllerActivity.class.getName(), remote.intent.getComponent().getClassName());
        assertEquals(RF_MAC, remote.intent.getStringExtra("device_mac"));
        assertEquals(2, remote.intent.getIntExtra("remote_controller_order", 0));
        assertEquals(131, remote.requestCode);
    }

    @Test
    public void addRemoteOnAProject7ConverterCopiesACustomRemoteThenTheListShowsIt() throws Exception {
        r = new RemoteDrive(7, 1);
        // With one remote at order 1, the add screen gets 1 as the highest order, and the new
        // remote takes order 2, which both key add and the stored entry show.
        r.remote(1, "Gate", 64513, 20, 31500, 3, 0x57);
        DeviceRFConverterActivity converter = page();
        converter.findViewById(R.id.device_rf_converter_add_remote_controller_btn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(converter).getNextStartedActivityForResult();
        assertEquals(RemoteControllerAddNewActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(132, add.requestCode);
        assertEquals(1, add.intent.getIntExtra("rf_converter_max_remote_order", -1));

        // brand "custom" (the first): the converter copies the user's own remote, whose keys are then learned
        RemoteControllerAddNewActivity addNew = Robolectric.buildActivity(RemoteControllerAddNewActivity.class,
                add.intent).setup().get();
        ((EditText) addNew.findViewById(R.id.rf_converter_add_remote_controller_name_edit)).setText("Door");
        // Pressing next with the name Door starts the waiting screen for a result, with learning
        // mode 2.
        addNew.findViewById(R.id.rf_converter_add_remote_controller_next_btn).performClick();
        ShadowActivity.IntentForResult waiting = shadowOf(addNew).getNextStartedActivityForResult();
        assertEquals(2, waiting.intent.getIntExtra("remote_controller_learning_mode", -1));
        final RemoteControllerWaitingActivity wait = Robolectric.buildActivity(RemoteControllerWaitingActivity.class,
                RemoteDrive.delivered(waiting.intent)).setup().get();
        // The waiting screen finishes once it has moved on to key add, so its started intent is
        // read only after that.
        Drive.until(wait::isFinishing);
        Intent keys = shadowOf(wait).getNextStartedActivity();
        assertEquals(RemoteControllerKeyAddActivity.class.getName(), keys.getComponent().getClassName());
        assertEquals(2, keys.getIntExtra("remote_controller_order", 0));
        // 866 with the new remote's id; the converter copied a custom (0) remote, 433.92 MHz, speed 1
        assertEquals("Door " + RemoteDrive.id(r.device.lastData(0x0362)) + " 0 43392 1 |", r.stored(2));

        // Cancelled results are fed back in the app's order: first from the waiting screen to the
        // add screen, which then finishes, then from the add screen to the page.
        shadowOf(addNew).receiveResult(waiting.intent, Activity.RESULT_CANCELED, null);
        assertTrue(addNew.isFinishing());
        shadowOf(converter).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        // Even after a cancelled result the page rereads its remotes, so Door appears as the
        // second of two rows.
        ListView list = (ListView) converter.findViewById(R.id.device_rf_converter_list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Door", row(list, 1, R.id.listview_remotenametxt));
    }

    @Test
    public void addRemoteIsRefusedWhenThePhoneIsNotOnTheConvertersLan() throws Exception {
        // Set up so the phone is not on the converter's LAN, as the test's name states, and with
        // no remotes.
        r = new RemoteDrive(7, 2);
        DeviceRFConverterActivity converter = page();
        converter.findViewById(R.id.device_rf_converter_add_remote_controller_btn).performClick();
        assertEquals(converter.getString(R.string.rf_converter_toast_phone_and_remote_not_same_lan),
                ShadowToast.getTextOfLatestToast());
        // The refusal shows only the toast; no screen is started, for a result or otherwise.
        assertNull(shadowOf(converter).getNextStartedActivity());
    }

    @Test
    public void longPressDeletesARemoteFromCloudConverterAndList() throws Exception {
        r = new RemoteDrive(8, 1);
        r.remote(1, "Gate", 64513, 20, 31500, 3, 0x57);
        // The id 0x0A0B0C0D shows the byte order: the delete sends it as 0A 0B 0C 0D, high byte
        // first.
        r.remote(2, "Garage", 0x0A0B0C0D, 17, 43392, 0, 0x60);
        DeviceRFConverterActivity converter = page();
        final ListView list = (ListView) converter.findViewById(R.id.device_rf_converter_list_view);
        // Calls the listener directly for position 1 (Garage) with no view; a return of true means
        // the press is consumed.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        // The confirmation names the remote; Drive.press gives its text as it presses OK.
        assertTrue(Drive.press(R.id.custom_dialog_ok_btn).contains("Garage"));
        // The list, the packet to the converter and the stored copy change asynchronously, so each
        // one is waited for or checked separately.
        Drive.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Gate", row(list, 0, R.id.listview_remotenametxt));
        Drive.until(() -> r.device.lastData(0x0363) != null);
        assertArrayEquals(new byte[]{0x0A, 0x0B, 0x0C, 0x0D}, r.device.lastData(0x0363));   // 867 with its id
        // Only order 2 is removed; Gate's entry at order 1 stays.
        assertNull(r.stored(2));
        assertNotNull(r.stored(1));
    }
}
