/*
 * Covers the key grid of one remote, the key editor the grid starts and the learning of a new key
 * from the user's own remote. keys builds a RemoteDrive for a project 8 converter, stores remote 1
 * named "Door" with the given brand and key values, and opens the grid for it. edit taps a cell
 * and builds the editor from the intent the grid started, and back hands a result to the grid and
 * reads its cells again. tearDown closes the RemoteDrive that keys created, so each test must call
 * keys first.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

// The keys of a remote controller: the key grid, the key editor and learning a key from the user's own remote
@RunWith(RobolectricTestRunner.class)
public class RemoteControllerKeyTest {
    /**
     * The same id as ID, high byte first, as the converter receives it in commands.
     */
    private static final int ID = 0x12345678;
    private static final byte[] ID_BYTES = {0x12, 0x34, 0x56, 0x78};
    private RemoteDrive r;
    /**
     * Set by edit and read by back, so back must follow an edit.
     */
    private ShadowActivity.IntentForResult opened;     // the key editor the grid started

    @After
    public void tearDown() {
        r.close();
    }

    /** The key grid of remote 1 on a project 8 converter on the LAN, opened as the remote's menu opens it. */
    private RemoteControllerKeyAddActivity keys(int brand, int... values) throws Exception {
        r = new RemoteDrive(8, 1);
        // Stores remote order 1 on 433.92 MHz with speed 1 and one key for each value given.
        r.remote(1, "Door", ID, brand, 43392, 1, values);
        return Robolectric.buildActivity(RemoteControllerKeyAddActivity.class, new Intent()
                .putExtra("device_mac", RemoteDrive.RF_MAC).putExtra("remote_controller_order", 1)).setup().get();
    }

    private static GridView grid(Activity keys) {
        return (GridView) keys.findViewById(R.id.rf_converter_add_remote_controller_key_gridview);
    }

    /**
     * Each cell's text is followed by ";", so the last cell shows as "Add key;" on a grid that
     * offers one, and an empty grid gives "".
     */
    private static String names(GridView grid) {
        String names = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names += ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.gridview_text)).getText() + ";";
        }
        return names;
    }

    /** Taps a key of the grid and opens the key editor it starts. */
    private RemoteControllerKeySettingActivity edit(RemoteControllerKeyAddActivity keys, int position) {
        // The grid's click listener is called with no view, only the position and id.
        grid(keys).performItemClick(null, position, position);
        opened = shadowOf(keys).getNextStartedActivityForResult();
        // 134 is the request code the grid uses to start the key editor.
        assertEquals(134, opened.requestCode);
        return Robolectric.buildActivity(RemoteControllerKeySettingActivity.class, opened.intent).setup().get();
    }

    /** The key grid's names once the key editor it opened has given its result. */
    private String back(RemoteControllerKeyAddActivity keys) {
        // The tests expect the grid to show the edited keys after it gets result code 9 with no
        // data.
        shadowOf(keys).receiveResult(opened.intent, 9, null);
        return names(grid(keys));
    }

    @Test
    public void aNewKeyOfACustomRemoteIsLearnedFromTheUsersRemoteAndStored() throws Exception {
        // Brand 0 is a custom remote; its grid ends with an "Add key" cell, and tapping that cell
        // opens the editor for a new key.
        RemoteControllerKeyAddActivity keys = keys(0, 0x10);
        assertEquals("key1;Add key;", names(grid(keys)));
        RemoteControllerKeySettingActivity setting = edit(keys, 1);     // "+"
        // A key that does not exist yet cannot be deleted, so the delete button is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.rf_converter_add_remote_controller_key_delete_btn).getVisibility());
        ((EditText) setting.findViewById(R.id.rf_converter_remote_controller_key_setting_name_edit)).setText("Light");
        setting.findViewById(R.id.rf_converter_remote_controller_key_setting_learn_btn).performClick();
        Intent learn = shadowOf(setting).getNextStartedActivity();
        assertEquals(1, learn.getIntExtra("remote_controller_learning_mode", -1));
        // The editor finishes as soon as it starts learning and leaves the rest to the waiting
        // screen.
        assertTrue(setting.isFinishing());
        RemoteControllerWaitingActivity waiting = Robolectric.buildActivity(RemoteControllerWaitingActivity.class,
                RemoteDrive.delivered(learn)).setup().get();
        Drive.until(waiting::isFinishing);

        // 865 with the remote's id; the converter's 0x2261 report brings the learned value (0x20)
        assertArrayEquals(ID_BYTES, r.device.lastData(0x0361));
        // The learned key is stored after key1 under the name typed in the editor.
        assertEquals("Door " + ID + " 0 43392 1 | key1=10 Light=20", r.stored(1));
        assertEquals("key1;Light;Add key;", back(keys));
    }

    @Test
    public void aBrandKeyIsRenamed() throws Exception {
        // A brand remote has no "Add key" cell, and its editor hides the learn button, so a brand
        // key can only be renamed.
        RemoteControllerKeyAddActivity keys = keys(20, 0x57, 0x5d);
        assertEquals("key1;key2;", names(grid(keys)));
        final RemoteControllerKeySettingActivity setting = edit(keys, 1);
        EditText name = (EditText) setting.findViewById(R.id.rf_converter_remote_controller_key_setting_name_edit);
        assertEquals("key2", name.getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.rf_converter_remote_controller_key_setting_learn_btn).getVisibility());
        name.setText("Open");
        setting.findViewById(R.id.rf_converter_remote_controller_key_setting_save_btn).performClick();
        Drive.until(setting::isFinishing);
        assertEquals("Door " + ID + " 20 43392 1 | key1=57 Open=5d", r.stored(1));
        assertEquals("key1;Open;", back(keys));
    }

    @Test
    public void longPressDeletesAKeyFromConverterCloudAndPhone() throws Exception {
        RemoteControllerKeyAddActivity keys = keys(0, 0x10, 0x11);
        GridView grid = grid(keys);
        // Calls the long-press listener directly, with no view; true means it took the press.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
        // The confirmation dialog names the key to be deleted.
        assertTrue(Drive.press(R.id.custom_dialog_ok_btn).contains("key1"));
        // The grid reloads only after the converter and the cloud have handled the delete, so the
        // test waits for it.
        Drive.until(() -> "key2;Add key;".equals(names(grid(keys))));
        // 868: the remote's id and the key's value
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78, 0x10}, r.device.lastData(0x0364));
        assertEquals("Door " + ID + " 0 43392 1 | key2=11", r.stored(1));
    }
}
