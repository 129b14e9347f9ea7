/*
 * Drives the device basic-settings screen through two flows. The first builds the screen straight
 * from an intent for an RF converter. It rejects an empty name, then saves a new name, push choice
 * and camera, and reads all three back from both CloudServer and the phone's rf_converter_device
 * row. The second goes the way a user would: gateway page, edit popup, basic setting, restore to
 * defaults, then back to the page, whose title must show the name the gateway got back. Each test
 * signs in and binds the app's services before any screen is built.
 */
package com.cydeno.emaitre.UI;

import static com.cydeno.emaitre.UI.GatewayPages.GW;
import static com.cydeno.emaitre.UI.GatewayPages.ME;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.UDP.LanProbe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import standin.CloudServer;
import standin.LanDevice;

// A device's basic settings (name, push, related camera -> update_*_data) and its factory reset (260,
// update_restore_default, get_device_data), reached from the gateway page's edit popup
@RunWith(RobolectricTestRunner.class)
public class DeviceBasicSettingTest {
    /**
     * Used only by the converter test: the converter itself and the camera that can be tied to it.
     */
    private static final String RF = "60:01:94:00:00:05", CAMERA = "60:01:94:00:00:81";
    /**
     * Set only by the restore test, so tearDown checks for null after the converter test.
     */
    private ActivityController<DeviceSmartGatewayActivity> page;

    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        // Stops every LanDevice a test started, so none answers in the next test.
        LanDevice.stopAll();
    }

    @Test
    public void converterNamePushAndRelatedCameraAreSavedToTheCloudAndThePhone() throws Exception {
        Activity app = Drive.signIn(ME, GatewayPages.PASSWORD);
        CloudServer.bindDevice(ME, RF, 1, 8);
        CloudServer.bindDevice(ME, CAMERA, 8, 1);
        LanProbe.insertConverter(app, RF, 1);
        GatewayPages.camera(app, CAMERA, "Porch", 1, "");
        Drive.bindServices(app);
        // as the RF converter page opens it
        Intent intent = new Intent().putExtra("device_mac", RF).putExtra("device_type", 1).putExtra("device_project", 8);
        DeviceBasicSettingActivity settings = Robolectric.buildActivity(DeviceBasicSettingActivity.class, intent).setup().get();
        EditText name = (EditText) settings.findViewById(R.id.device_basic_setting_device_name_edit);
        assertEquals("RF", name.getText().toString());
        Spinner camera = (Spinner) settings.findViewById(R.id.device_basic_setting_correlated_ipc_spinner);
        assertEquals(2, camera.getCount());     // "none" and the one camera no device is tied to yet

        name.setText("");
        settings.findViewById(R.id.device_basic_setting_save_btn).performClick();
        // An empty name stops the save: the text Drive.press gives back after pressing OK must be
        // the empty-name message.
        assertEquals(app.getString(R.string.device_basic_setting_dialog_device_name_is_empty), Drive.press(R.id.custom_dialog_ok_btn));

        name.setText("Garage");
        ((Spinner) settings.findViewById(R.id.device_basic_setting_device_push_spinner)).setSelection(1);
        camera.setSelection(1);
        // Runs the main looper's queued work so both spinner selections are handled before Save
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.device_basic_setting_save_btn).performClick();
        // Waits until the screen finishes itself after saving; the cloud and phone checks come
        // after that.
        Drive.until(settings::isFinishing);
        Map<String, Object> cloud = CloudServer.device(RF);
        // One joined string per side shows all three values at once on a mismatch: name Garage,
        // push 1 from the second spinner entry, and related_ipc set to the chosen camera's MAC.
        assertEquals("Garage 1 " + CAMERA, cloud.get("name") + " " + cloud.get("push") + " " + cloud.get("related_ipc"));
        assertEquals("Garage 1 " + CAMERA, LanProbe.column(app, "rf_converter_device", RF, "name") + " "
                + LanProbe.column(app, "rf_converter_device", RF, "push") + " "
                + LanProbe.column(app, "rf_converter_device", RF, "related_ipc"));
    }

    @Test
    public void gatewayIsRestoredToFactoryDefaultsFromItsPage() throws Exception {
        Activity app = Drive.signIn(ME, GatewayPages.PASSWORD);
        CloudServer.bindDevice(ME, GW, 1, 1);
        CloudServer.setDevice(GW, "name", "Hall");
        GatewayPages.gateway(app, GW, "Hall", 1, 0, "1.0.2");
        LanDevice gateway = new LanDevice(1, 1, GW).start();
        Drive.bindServices(app);
        page = Robolectric.buildActivity(DeviceSmartGatewayActivity.class,
                new Intent().putExtra("device_name", "Hall").putExtra("device_mac", GW)).setup();
        page.get().findViewById(R.id.device_smart_gateway_edit_button_layout).performClick();
        // The edit button opens a popup rather than a screen, so it is taken from the
        // application's shadow as the latest popup.
        PopupWindow edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        edit.getContentView().findViewById(R.id.device_edit_pop_basic_setting).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page.get()).getNextStartedActivityForResult();
        // The basic-setting entry starts the settings screen for a result with request code 115;
        // that intent builds the screen below.
        assertEquals(115, started.requestCode);

        DeviceBasicSettingActivity settings = Robolectric.buildActivity(DeviceBasicSettingActivity.class, started.intent)
                .setup().get();
        settings.findViewById(R.id.device_basic_setting_restore_default_layout).performClick();
        // Restore asks first; pressing OK in the dialog that shows the restore message starts the
        // reset.
        assertEquals(app.getString(R.string.device_advanced_restore_dialog_message), Drive.press(R.id.custom_dialog_ok_btn));
        // the gateway takes 260; the cloud forgets the user's settings; the phone reads them back
        Drive.until(() -> "Gateway_0001".equals(LanProbe.column(app, "smart_gateway_device", GW, "name")));
        // 0x0104 is 260, so the gateway must have received that command.
        assertNotNull(gateway.lastData(0x0104));
        // The cloud's name has gone from the user's Hall to the default Gateway_0001.
        assertEquals("Gateway_0001", CloudServer.device(GW).get("name"));

        settings.findViewById(R.id.device_basic_setting_back_btn).performClick();
        assertTrue(settings.isFinishing());
        // The result is RESULT_CANCELED, yet the page still refreshes, so its reload does not
        // hinge on the result code.
        shadowOf(page.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // The page shows the new name in upper case, and its edit popup has been closed.
        assertEquals("GATEWAY_0001", ((TextView) page.get().findViewById(R.id.device_smart_gateway_title)).getText().toString());
        assertFalse(edit.isShowing());
    }
}
