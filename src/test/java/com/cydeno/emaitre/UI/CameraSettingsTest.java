/*
 * Checks two camera settings screens under Robolectric, with CameraWorld cameras and CloudServer
 * answering. neyeBasicSetting signs in, stores a Neye camera with its MAC and GID, binds the
 * services and opens the camera's control screen. From there it follows the menu's basic-setting
 * item to DeviceBasicSettingActivity and confirms the time sync. The two sync tests then read the
 * result from the camera's clock offset or from when the toast appears. The advanced test changes
 * a WansView camera's password and recording, then checks the cloud and the camera. tearDown
 * closes the screens Cameras opened and clears the cameras.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.CameraWorld;
import standin.CloudServer;

// Camera settings: a Neye camera's clock set from the phone, a WansView camera's login and SD recording
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    private static final String ME = "13800138000";
    private static final String GID = "ab12cd34ef";
    private static final String DID = "SEPC-001234-ABCDE";
    private static final String MAC = "00:1C:AB:12:CD:34";

    @After
    public void tearDown() {
        Cameras.closeAll();
        CameraWorld.clear();
    }

    /** The owner opens the Neye camera's basic settings from its control screen's menu and asks for the time sync. */
    private void neyeBasicSetting() throws Exception {
        Activity app = Drive.signIn(ME, "pass1234");
        Cameras.known(app, 2, MAC, GID, "admin", "123456");
        Drive.bindServices(app);
        Activity control = Cameras.open(DeviceIPCameraControlNeyeActivity.class,
                new Intent(app, DeviceIPCameraControlNeyeActivity.class).putExtra("device_name", "Door").putExtra("device_mac", MAC));
        control.findViewById(R.id.device_ipcamera_control_edit_button_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.device_edit_pop_basic_setting).performClick();
        // The settings screen is started for a result, and the intent it was given is reused to
        // open it here.
        ShadowActivity.IntentForResult next = shadowOf(control).getNextStartedActivityForResult();
        assertEquals(115, next.requestCode);
        DeviceBasicSettingActivity setting = Cameras.open(DeviceBasicSettingActivity.class, next.intent);
        View row = setting.findViewById(R.id.device_basic_time_synchonization_default_layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // Drive.press presses OK and gives back the dialog's text, so the question asked is
        // checked in the same step.
        assertEquals("Synchronize the camera time with the phone?", Drive.press(R.id.custom_dialog_ok_btn));
    }

    @Test
    public void timeSyncSetsTheNeyeCameraClockToThePhones() throws Exception {
        CameraWorld.Camera camera = CameraWorld.placeGlnkCamera(GID, "admin", "123456");
        // -3 * 3600 * 1000 = -10,800,000 ms; the long suffix keeps the product in long arithmetic.
        camera.clockOffsetMs = -3 * 3600 * 1000L;   // three hours behind
        neyeBasicSetting();
        Cameras.until(() -> "Time synchronized".equals(ShadowToast.getTextOfLatestToast()));
        // After the sync the offset has to lie within 2 s of zero; if not, the failure message
        // shows the offset.
        assertTrue(String.valueOf(camera.clockOffsetMs), Math.abs(camera.clockOffsetMs) < 2000);
    }

    @Test
    public void timeSyncWithACameraOffTheWifiFailsAfterTwentySeconds() throws Exception {
        // Off the LAN the camera never answers, so only the screen's own timer ends the wait.
        CameraWorld.placeGlnkCamera(GID, "admin", "123456").onLan = false;
        neyeBasicSetting();
        // The looper's clock moves 19 s with no toast yet, then 1 s more, so the failure shows at
        // exactly 20 s of looper time and not of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Time synchronization failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advancedSettingsSaveTheLoginInTheCloudAndTheRecordingOnTheCamera() throws Exception {
        Activity app = Drive.signIn(ME, "pass1234");
        CloudServer.bindDevice(ME, MAC, 8, 1);
        Cameras.known(app, 1, MAC, DID, "admin", "888888");
        CameraWorld.Camera camera = CameraWorld.placeSep2pCamera(DID, "admin", "888888");
        // Both start at 0, so the test can see them become 1 after the save.
        camera.recordCover = 0;
        camera.recordTime = 0;
        Drive.bindServices(app);
        final DeviceIPCameraAdvancedActivity advanced = Cameras.open(DeviceIPCameraAdvancedActivity.class,
                new Intent(app, DeviceIPCameraAdvancedActivity.class).putExtra("device_mac", MAC).putExtra("device_type", 8));
        final TextView sdcard = (TextView) advanced.findViewById(R.id.device_ipcamera_advanced_sdcard_status);
        Cameras.until(() -> "SD card inserted".equals(sdcard.getText().toString()));
        CheckBox recording = (CheckBox) advanced.findViewById(R.id.device_ipcamera_advanced_recording_check_box);
        // With recording off on the camera the box loads unchecked, and the one click below turns
        // it on.
        assertEquals(false, recording.isChecked());

        ((EditText) advanced.findViewById(R.id.device_ipcamera_advanced_password_edit)).setText("gate2024");
        ((EditText) advanced.findViewById(R.id.device_ipcamera_advanced_record_time_edit)).setText("15");
        recording.performClick();
        advanced.findViewById(R.id.device_ipcamera_advanced_save_btn).performClick();
        // The cloud's login is checked once the screen finishes, but the camera's record length is
        // still waited on separately.
        Cameras.until(advanced::isFinishing);
        // The user name stays admin while only the password changes.
        assertEquals("admin", CloudServer.device(MAC).get("username"));
        assertEquals("gate2024", CloudServer.device(MAC).get("password"));
        Cameras.until(() -> camera.recordTimeLen == 15);
        assertEquals(1, camera.recordCover);
        assertEquals(1, camera.recordTime);
    }
}
