/*
 * Robolectric tests of RemoteControllerActivity for the remote with order 1 of an RF converter
 * that a RemoteDrive sets up. They touch its key button and check the command data the converter
 * receives, the cloud status and the status images. They also cover the edit menu's setting,
 * information, key-setting and delete entries, and the refusal of that menu to a shared account.
 * Each test puts its drive in r, either through gate or directly, and tearDown closes it. The
 * helpers menu, key and image supply the clicks, touches and drawable checks the tests repeat.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.TCP.TCPBindService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.CloudServer;

// The virtual remote of an RF converter: pressing and releasing its keys, its setting and information
// screens and deleting it from its menu
@RunWith(RobolectricTestRunner.class)
public class RemoteControllerTest {
    // SMC5326 (20) on 315 MHz, 820K (speed 3), DIP 1,float,0,0,0,0,0,0 (id 0xFC01), as RemoteControllerAddTest adds it
    private static final byte[] GATE_KEY1 = {0, 0, (byte) 0xFC, 0x01, 20, 3, 0, 0, 0x7B, 0x0C, 0x57};
    /**
     * Drive of the current test; it is assigned first in every test, so tearDown always has one to
     * close.
     */
    private RemoteDrive r;

    @After
    public void tearDown() {
        // Runs after every test, so no drive is carried into the next test.
        r.close();
    }

    /** A project 8 converter with the remote "Gate" (keys 0x57, 0x5d), opened as the converter page opens it. */
    private RemoteControllerActivity gate(int online) throws Exception {
        // The tests call gate(1) for the LAN cases and gate(2) for the cloud case; only 2 also
        // calls link before the screen opens.
        r = new RemoteDrive(8, online);
        // 64513 is 0xFC01, the id that appears as bytes 2 and 3 of GATE_KEY1; 20 and 3 become
        // bytes 4 and 5; 31500 is the value the info screen shows as 315MHz.
        r.remote(1, "Gate", 64513, 20, 31500, 3, 0x57, 0x5d);
        if (online == 2) {
            r.link();
        }
        // The MAC and order 1 pick the remote added above; setup() takes the activity through
        // create, start and resume.
        return Robolectric.buildActivity(RemoteControllerActivity.class, new Intent()
                .putExtra("device_mac", RemoteDrive.RF_MAC).putExtra("remote_controller_order", 1)).setup().get();
    }

    /** Opens the edit menu and picks an entry. */
    private static void menu(Activity remote, int entry) {
        // Clicking the edit layout shows the popup; the entry is then looked up in the
        // application's latest popup window, so the click must come first.
        remote.findViewById(R.id.rf_converter_remote_controller_edit_button_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry)
                .performClick();
    }

    /** Touches the first key (down or up), lets the screen's key delay pass and waits for the status it shows. */
    private static void key(final RemoteControllerActivity remote, int action, int delay, final int signal)
            throws Exception {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant at the view's origin, so the event counts
        // as a plain touch of the key.
        remote.findViewById(R.id.remote_controller_key_btn).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        // Advancing the main looper by delay runs the tasks the screen posted with that delay; key
        // down uses 150 ms and key up 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        // The reply reaches the screen asynchronously, so this polls until the signal image
        // matches.
        Drive.until(() -> image(remote, R.id.rf_converter_remote_controller_status_signal_image) == signal);
    }

    private static int image(Activity screen, int id) {
        // Gives the drawable's resource id, so the tests can compare it with R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void keyDownAndUpGoToTheConverterOnTheLanWhoseReportLightsTheSignal() throws Exception {
        RemoteControllerActivity remote = gate(1);
        key(remote, MotionEvent.ACTION_DOWN, 150, R.drawable.remote_controller_status_signal2);
        // 0x0201 is 513; GATE_KEY1 ends with 0x57, the remote's first key.
        assertArrayEquals(GATE_KEY1, r.device.lastData(0x0201));    // 513: key down
        key(remote, MotionEvent.ACTION_UP, 200, R.drawable.remote_controller_status_signal2_);
        // 512: key up for the remote; its last byte races the app's reset of the key (0 or the key's value)
        assertArrayEquals(Arrays.copyOf(GATE_KEY1, 10), Arrays.copyOf(r.device.lastData(0x0200), 10));
    }

    @Test
    public void aKeyTouchedBeforeTheLinkServiceConnectsGoesToTheConverterOnTheLan() throws Exception {
        r = new RemoteDrive(8, 1);
        r.remote(1, "Gate", 64513, 20, 31500, 3, 0x57, 0x5d);
        // bindService for TCPBindService now returns false, so the screen never gets a service
        // connection, yet the key must still arrive.
        shadowOf(r.app.getApplication()).declareComponentUnbindable(new ComponentName(r.app, TCPBindService.class));
        RemoteControllerActivity remote = Robolectric.buildActivity(RemoteControllerActivity.class, new Intent()
                .putExtra("device_mac", RemoteDrive.RF_MAC).putExtra("remote_controller_order", 1)).setup().get();
        key(remote, MotionEvent.ACTION_DOWN, 150, R.drawable.remote_controller_status_signal2);
        assertArrayEquals(GATE_KEY1, r.device.lastData(0x0201));
    }

    @Test
    public void keysGoThroughTheCloudLinkWhenTheConverterIsReachableOnlyThere() throws Exception {
        RemoteControllerActivity remote = gate(2);
        key(remote, MotionEvent.ACTION_DOWN, 150, R.drawable.remote_controller_status_signal2);
        // Through the cloud, key down shows up as status 1 and key up as status 0.
        assertEquals(1, CloudServer.device(RemoteDrive.RF_MAC).get("status"));
        key(remote, MotionEvent.ACTION_UP, 200, R.drawable.remote_controller_status_signal2_);
        assertEquals(0, CloudServer.device(RemoteDrive.RF_MAC).get("status"));
    }

    @Test
    public void remoteSettingRenamesTheRemoteInTheCloudAndOnThePhone() throws Exception {
        RemoteControllerActivity remote = gate(1);
        menu(remote, R.id.remote_controller_edit_pop_remote_setting_layout);
        // This intent is the one the setting screen is opened with, and it is reused below to
        // deliver the result.
        ShadowActivity.IntentForResult setting = shadowOf(remote).getNextStartedActivityForResult();
        assertEquals(RemoteControllerNewSettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        final RemoteControllerNewSettingActivity rename = Robolectric.buildActivity(
                RemoteControllerNewSettingActivity.class, RemoteDrive.delivered(setting.intent)).setup().get();
        EditText name = (EditText) rename.findViewById(R.id.rf_converter_add_remote_controller_name_edit);
        assertEquals("Gate", name.getText().toString());
        name.setText("Yard gate");
        rename.findViewById(R.id.rf_converter_set_remote_controller_save_btn).performClick();
        // Saving ends with the setting screen finishing, so the stored record is read only after
        // that.
        Drive.until(rename::isFinishing);
        // Name, id, chip, frequency value and speed, then both keys in hex.
        assertEquals("Yard gate 64513 20 31500 3 | key1=57 key2=5d", r.stored(1));

        // The title is checked after RESULT_CANCELED with no data, and it still shows the new name
        // in capitals.
        shadowOf(remote).receiveResult(setting.intent, Activity.RESULT_CANCELED, null);
        assertEquals("YARD GATE", text(remote, R.id.rf_converter_remote_controller_title));
    }

    @Test
    public void remoteInfoShowsBrandFrequencyResistorAndDipSwitches() throws Exception {
        RemoteControllerActivity remote = gate(1);
        menu(remote, R.id.remote_controller_edit_pop_remote_message_layout);
        Intent info = shadowOf(remote).getNextStartedActivity();
        RemoteControllerMessageActivity message = Robolectric.buildActivity(RemoteControllerMessageActivity.class,
                RemoteDrive.delivered(info)).setup().get();
        assertEquals("Gate", text(message, R.id.rf_converter_remote_controller_message_name));
        assertEquals("SMC5326", text(message, R.id.rf_converter_remote_controller_message_brand));
        assertEquals("315MHz", text(message, R.id.rf_converter_remote_controller_message_frequency));
        assertEquals("820K", text(message, R.id.rf_converter_remote_controller_message_resistance));
        int[] dip = new int[8];
        // The eight DIP switches are read from eight seek bars in order.
        int[] bars = {R.id.rf_converter_remote_controller_id_encoding1_seek_bar,
                R.id.rf_converter_remote_controller_id_encoding2_seek_bar,
                R.id.rf_converter_remote_controller_id_encoding3_seek_bar,
                R.id.rf_converter_remote_controller_id_encoding4_seek_bar,
                R.id.rf_converter_remote_controller_id_encoding5_seek_bar,
                R.id.rf_converter_remote_controller_id_encoding6_seek_bar,
                R.id.rf_converter_remote_controller_id_encoding7_seek_bar,
                R.id.rf_converter_remote_controller_id_encoding8_seek_bar};
        for (int i = 0; i < 8; i++) {
            dip[i] = ((SeekBar) message.findViewById(bars[i])).getProgress();
        }
        // The "1,float,0,0,0,0,0,0" setting of GATE_KEY1 reads as progress 1, 2, 0, 0, 0, 0, 0, 0,
        // so a floating switch is progress 2.
        assertEquals("[1, 2, 0, 0, 0, 0, 0, 0]", Arrays.toString(dip));
    }

    @Test
    public void menuDeleteRemovesTheRemoteFromCloudConverterAndPhone() throws Exception {
        final RemoteControllerActivity remote = gate(1);
        menu(remote, R.id.remote_controller_edit_pop_delete_remote_layout);
        // press taps OK on the confirmation dialog; the string it returns must name the remote.
        assertTrue(Drive.press(R.id.custom_dialog_ok_btn).contains("Gate"));
        Drive.until(remote::isFinishing);
        // The delete command may arrive after the screen has finished, so this waits for it.
        Drive.until(() -> r.device.lastData(0x0363) != null);
        // 0x0363 is 867; its payload is two zero bytes and then the id 0xFC01.
        assertArrayEquals(new byte[]{0, 0, (byte) 0xFC, 0x01}, r.device.lastData(0x0363));   // 867 with its id
        // The phone no longer keeps a record for order 1.
        assertNull(r.stored(1));
    }

    @Test
    public void aProject9KeyIsLongPressedAfterTheKeysWereSetAgain() throws Exception {
        // A project 9 converter, with the screen opened directly rather than through gate.
        r = new RemoteDrive(9, 1);
        r.remote(1, "Fan", 64513, 20, 31500, 3, 0x57, 0x5d);
        RemoteControllerActivity remote = Robolectric.buildActivity(RemoteControllerActivity.class, new Intent()
                .putExtra("device_mac", RemoteDrive.RF_MAC).putExtra("remote_controller_order", 1)).setup().get();
        menu(remote, R.id.remote_controller_edit_pop_keys_setting_layout);
        // Returns from the key-setting screen with RESULT_CANCELED and no data before the key is
        // touched.
        shadowOf(remote).receiveResult(shadowOf(remote).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        long now = SystemClock.uptimeMillis();
        remote.findViewById(R.id.remote_controller_key_btn)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The key is held for 600 ms without a release, and the LED is checked right after with no
        // polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.remote_controller_status_led_blue2,
                image(remote, R.id.rf_converter_remote_controller_status_image));
    }

    @Test
    public void aSubAccountIsRefusedTheEditMenu() throws Exception {
        RemoteControllerActivity remote = gate(1);
        // The account type changes only after the screen is open, so the refusal comes from the
        // check made when the edit button is clicked.
        new SystemManager(remote).setSharedAccountType(1);
        remote.findViewById(R.id.rf_converter_remote_controller_edit_button_layout).performClick();
        assertEquals(remote.getString(R.string.rf_converter_dialog_not_allow_remote_controller_txt),
                Drive.press(R.id.custom_dialog_ok_btn));
        // No popup window was ever shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
