/*
 * Drives the adding of a remote controller to an RF converter through the app's own add screens,
 * then checks what the converter received and what the cloud and the phone's database now hold.
 * Each test first calls converter, which stores the converter as a database row, starts a
 * LanDevice with the same project and MAC, runs the UDP monitor service and binds the TCP service.
 * The helpers open, next and check then work a screen as a user would. cloud and local write the
 * stored remote in one shared text form, so a single expected string checks both stores.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydeno.emaitre.Custom.CustomRadioGroupRemoteControllerDialog;
import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.UDPMonitorService;
import com.cydeno.emaitre.TCP.TCPBindService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import standin.LanDevice;

// Adding a remote controller to an RF converter on the LAN and editing it: the add screens, the waiting
// screen with the converter's answer (and the model choice it may need), the cloud and the local database
@RunWith(RobolectricTestRunner.class)
public class RemoteControllerAddTest {
    private static final String ME = "13800138000";
    /**
     * The database row, the LanDevice, every intent extra and both queries use this one MAC, so
     * the screens can find the device they are opened for.
     */
    private static final String RF_MAC = "60:01:94:12:34:56";
    /**
     * The first screen Drive.start returns; local uses it as the Context for the database.
     */
    private Activity app;
    private LanDevice device;
    /**
     * Started in converter and destroyed in tearDown, so tearDown only works once converter has
     * run.
     */
    private ServiceController<UDPMonitorService> monitor;

    /**
     * The project number goes into both the database row and the LanDevice, and each test pairs it
     * with the add screen it expects for that project.
     */
    private void converter(int project) {
        app = Drive.start(ME);
        Database db = new Database(app);
        db.open();
        db.insertDeviceRFConverterData("RF", 1, project, 0, RF_MAC, "127.0.0.2", 0, 1, 0, 0, "", 0, "", "", "1.0.0", 100, "");
        db.close();
        device = new LanDevice(1, project, RF_MAC).start();
        // Runs the service's start command with flags 0 and start id 1, as the system would after
        // starting it.
        monitor = Robolectric.buildService(UDPMonitorService.class).create().startCommand(0, 1);
        TCPBindService tcp = Robolectric.buildService(TCPBindService.class).create().get();
        // Robolectric performs no real binding, so the binder of a TCPBindService created here is
        // registered for its component and handed to any bindService call the app makes for it.
        shadowOf(app.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, TCPBindService.class), tcp.onBind(null));
    }

    /**
     * Stops every LanDevice so no converter keeps answering into the next test.
     */
    @After
    public void tearDown() {
        monitor.destroy();
        LanDevice.stopAll();
    }

    /**
     * mode is 0 when adding and 1 when editing, and the order extra changes with it:
     * rf_converter_max_remote_order when adding, remote_controller_order when editing. setup runs
     * the screen through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, int mode, String orderExtra, int order) {
        Intent intent = new Intent().putExtra("device_mac", RF_MAC).putExtra("rf_converter_enter_mode", mode)
                .putExtra(orderExtra, order);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Names the remote and presses Next; runs the waiting screen it starts until that finishes, as the phone would. */
    private static void next(Activity screen, String name, int learningmode) throws Exception {
        ((EditText) screen.findViewById(R.id.rf_converter_add_remote_controller_name_edit)).setText(name);
        screen.findViewById(R.id.rf_converter_add_remote_controller_next_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // 135 is the request code the add screen uses when it starts the waiting screen.
        assertEquals(135, started.requestCode);
        // The learning mode is how a test tells which path the add screen took: 3 for the project
        // 8 screen and 0 for the project 5 screen.
        assertEquals(learningmode, started.intent.getIntExtra("remote_controller_learning_mode", -1));
        final Activity waiting = Robolectric.buildActivity(RemoteControllerWaitingActivity.class, started.intent)
                .setup().get();
        // The waiting screen talks to the LanDevice and finishes by itself once the converter has
        // answered.
        Drive.until(waiting::isFinishing);
        // Even a cancel result with no data must make the add screen finish.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    private static void check(Activity screen, int id) {
        ((RadioButton) screen.findViewById(id)).performClick();
    }

    /** What the cloud keeps for the remote: r_name id brand frequency speed | key values. */
    private static String cloud(int order) throws Exception {
        // Asks the cloud for the remote with this MAC and order and takes the first entry of its
        // message array.
        JSONObject remote = Drive.cloud("get_remote_controller", "mac", RF_MAC, "r_order", order)
                .getJSONArray("message").getJSONObject(0);
        // Each key adds a space and its value in unpadded hex, so keys 0x57 and 0x5d end the line
        // as " | 57 5d", and a remote without keys ends in " |".
        String keys = "";
        JSONArray key = remote.getJSONArray("key");
        for (int i = 0; i < key.length(); i++) {
            keys += " " + Integer.toHexString(key.getJSONObject(i).getInt("value"));
        }
        return remote.getString("r_name") + " " + remote.getInt("id") + " " + remote.getInt("brand") + " "
                + remote.getInt("frequency") + " " + remote.getInt("speed") + " |" + keys;
    }

    /** The same from the phone's database, which the callers reload on request 132. */
    private String local(int order) {
        Database db = new Database(app);
        db.open();
        // The same two columns and values select both the remote row and its key rows.
        String[] field = {"mac", "r_order"};
        String[] condition = {RF_MAC, String.valueOf(order)};
        Cursor remote = db.queryData("remote_controller", field, condition);
        // Fails the test when the phone has no row for this order.
        assertTrue(remote.moveToFirst());
        String keys = "";
        // Keys are sorted by k_order so their order matches the cloud's list.
        Cursor key = db.queryData("remote_controller_key", field, condition, "k_order");
        while (key.moveToNext()) {
            keys += " " + Integer.toHexString(key.getInt(key.getColumnIndex("value")));
        }
        String row = remote.getString(remote.getColumnIndex("r_name")) + " " + remote.getInt(remote.getColumnIndex("id"))
                + " " + remote.getInt(remote.getColumnIndex("brand")) + " " + remote.getInt(remote.getColumnIndex("frequency"))
                + " " + remote.getInt(remote.getColumnIndex("speed")) + " |" + keys;
        db.close();
        return row;
    }

    @Test
    public void project8ConverterMatchesTheChosenBrandAndTheRemoteIsStored() throws Exception {
        // With project 8 the add screen offers the brand's ID encoding, speed and frequency
        // choices.
        converter(8);
        RemoteControllerAddNew2Activity add = open(RemoteControllerAddNew2Activity.class, 0,
                "rf_converter_max_remote_order", 2);
        ((Spinner) add.findViewById(R.id.rf_converter_add_remote_controller_brand_spinner)).setSelection(20);
        // The ID encoding layout only appears once the chosen brand has been applied, which may
        // take a pass of the main looper.
        Drive.until(() -> add.findViewById(R.id.rf_converter_add_remote_controller_id_layout).isShown());
        assertEquals("820K", ((RadioButton) add.findViewById(R.id.rf_converter_add_remote_controller_speed3_btn))
                .getText().toString());
        check(add, R.id.rf_converter_add_remote_controller_frequency3_btn);
        check(add, R.id.rf_converter_add_remote_controller_speed3_btn);
        ((SeekBar) add.findViewById(R.id.rf_converter_add_remote_controller_id_encoding1_seek_bar)).setProgress(1);
        ((SeekBar) add.findViewById(R.id.rf_converter_add_remote_controller_id_encoding2_seek_bar)).setProgress(2);
        next(add, "Gate", 3);

        // SMC5326 (20) with DIP 1,float,0,0,0,0,0,0 (id 0xFC01), 820K (speed 3), 315 MHz; its keys come with the match
        assertArrayEquals(new byte[]{0, 0, (byte) 0xFC, 0x01, 20, 3, 0, 0, 0x7B, 0x0C}, device.lastData(0x0360));
        // The stored id 64513 is 0xFC01 in decimal, and the frequency 31500 is the 0x7B, 0x0C
        // bytes read high byte first, that is 315 MHz.
        assertEquals("Gate 64513 20 31500 3 | 57 5d 75 d5", cloud(3));
        assertEquals("Gate 64513 20 31500 3 | 57 5d 75 d5", local(3));
    }

    @Test
    public void project5ConverterAddsABrandRemoteThatIsThenEdited() throws Exception {
        converter(5);
        RemoteControllerAddActivity add = open(RemoteControllerAddActivity.class, 0, "rf_converter_max_remote_order", 0);
        ((Spinner) add.findViewById(R.id.rf_converter_add_remote_controller_brand_spinner)).setSelection(16);
        // The frequency choices appear only after the brand has been applied.
        Drive.until(() -> add.findViewById(R.id.rf_converter_add_remote_controller_frequency2_btn).isShown());
        check(add, R.id.rf_converter_add_remote_controller_frequency2_btn);
        next(add, "Garage", 0);

        // FAAC (17) on 868.8 MHz (frequency code 2): the old 6-byte add command, keys from the brand library
        byte[] sent = device.lastData(0x0360);
        // Six bytes are four for the id, one for the brand and one for the frequency code, without
        // the speed or frequency bytes of the project 8 command.
        assertEquals(6, sent.length);
        assertEquals(17, sent[4]);
        assertEquals(2, sent[5]);
        // The test does not fix the id, so it is read back, high byte first, from the first four
        // bytes the converter received.
        int id = (sent[0] & 0xFF) << 24 | (sent[1] & 0xFF) << 16 | (sent[2] & 0xFF) << 8 | (sent[3] & 0xFF);
        // This converter's remote is stored with the frequency code 2 instead of a value in tens
        // of kHz, and with speed 0.
        assertEquals("Garage " + id + " 17 2 0 | 60 90 20 40", cloud(1));
        assertEquals("Garage " + id + " 17 2 0 | 60 90 20 40", local(1));

        // Opening in mode 1 with the order of the stored remote puts the same screen into editing.
        RemoteControllerAddActivity edit = open(RemoteControllerAddActivity.class, 1, "remote_controller_order", 1);
        EditText name = (EditText) edit.findViewById(R.id.rf_converter_add_remote_controller_name_edit);
        assertEquals("Garage", name.getText().toString());
        // The form is filled from the stored remote, so its name and frequency choice show again.
        assertTrue(((RadioButton) edit.findViewById(R.id.rf_converter_add_remote_controller_frequency2_btn)).isChecked());
        name.setText("Garage door");
        check(edit, R.id.rf_converter_add_remote_controller_frequency1_btn);
        // When editing, Next saves at once and finishes, without starting a waiting screen.
        edit.findViewById(R.id.rf_converter_add_remote_controller_next_btn).performClick();
        Drive.until(edit::isFinishing);
        // Only the name and frequency code change; the id and keys stay as they were.
        assertEquals("Garage door " + id + " 17 1 0 | 60 90 20 40", cloud(1));
        assertEquals("Garage door " + id + " 17 1 0 | 60 90 20 40", local(1));
    }

    @Test
    public void project9ConverterReportsABrandTwoModelsShareAndTheUserPicksTheModel() throws Exception {
        converter(9);
        RemoteControllerAddNew3Activity add = open(RemoteControllerAddNew3Activity.class, 0,
                "rf_converter_max_remote_order", 0);
        ((Spinner) add.findViewById(R.id.rf_converter_add_remote_controller_brand_spinner)).setSelection(2);
        // Lets the spinner's selection callback run before the name is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.rf_converter_add_remote_controller_name_edit)).setText("Barrier");
        add.findViewById(R.id.rf_converter_add_remote_controller_next_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        // Project 9 learns in mode 4, and the steps of next are not used because the waiting
        // screen stops to ask which model is meant.
        assertEquals(4, started.intent.getIntExtra("remote_controller_learning_mode", -1));
        final Activity waiting = Robolectric.buildActivity(RemoteControllerWaitingActivity.class, started.intent)
                .setup().get();

        // the converter answers DOORHAN (2), the protocol of DoorHan Pro (0x32) too: the user is asked which it is
        Drive.until(() -> ShadowDialog.getLatestDialog() instanceof CustomRadioGroupRemoteControllerDialog);
        // The model dialog lists the models that share the brand the converter reported.
        ListView models = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_radio_group_dialog_listView);
        assertEquals("DoorHan Pro(Trnamsitter 2 Pro)", ((TextView) models.getAdapter().getView(1, null, models)
                .findViewById(R.id.textview)).getText().toString());
        // Picking row 1 chooses DoorHan Pro, and the waiting screen then stores it and finishes.
        models.performItemClick(null, 1, 1);
        Drive.until(waiting::isFinishing);
        byte[] sent = device.lastData(0x0360);
        assertEquals(2, sent[4]);   // DOORHAN asked for; DoorHan Pro (50) and its keys stored
        // 43392 is 433.92 MHz in the same tens-of-kHz unit as 31500 above.
        String stored = "Barrier " + RemoteDrive.id(sent) + " 50 43392 0 | 20 80";
        assertEquals(stored, cloud(1));
        assertEquals(stored, local(1));
    }
}
