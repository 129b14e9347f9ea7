/*
 * This tests the first step of sound Wi-Fi setup. Creating the screen asks for RECORD_AUDIO, and
 * the next button starts nothing while that permission is missing. Once the permission is granted,
 * the same click starts DeviceIPCameraVoiceConfigNeyeThreeActivity with the joined SSID, the typed
 * password and the unchanged active-devices list.
 */
package com.cydeno.smarteye_neye.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

// Sound Wi-Fi setup of a WY03/WY04 camera, its first step: the microphone is asked for at once, and the current
// SSID with the password goes on to the sound step only once it is allowed
@RunWith(RobolectricTestRunner.class)
public class DeviceIPCameraVoiceConfigNeyeOneActivityTest {

    @Test
    public void ssidAndPasswordGoToTheSoundStepOnceRecordingIsAllowed() {
        // The screen reads its SSID from the Wi-Fi that was joined here.
        Drive.joinWifi("HomeAP", "a0:b1:c2:d3:e4:f5");
        ArrayList<HashMap<String, Object>> active = new ArrayList<HashMap<String, Object>>();
        DeviceIPCameraVoiceConfigNeyeOneActivity one = Robolectric.buildActivity(DeviceIPCameraVoiceConfigNeyeOneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceIPCameraVoiceConfigNeyeOneActivity.class)
                        .putExtra("active_devices", active)).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(one).getLastRequestedPermission().requestedPermissions);
        // Intents started during setup are cleared, so the null check below reflects only the
        // click.
        shadowOf(one).clearNextStartedActivities();
        ((EditText) one.findViewById(R.id.ipcamera_voice_config_neye_one_wifi_password)).setText("pass1234");
        one.findViewById(R.id.ipcamera_voice_config_neye_one_next_btn).performClick();
        assertNull(shadowOf(one).getNextStartedActivity());

        // No permission-result callback is delivered, so the second click works only because the
        // screen checks the permission on each click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        one.findViewById(R.id.ipcamera_voice_config_neye_one_next_btn).performClick();
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(DeviceIPCameraVoiceConfigNeyeThreeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeAP pass1234", next.getStringExtra("add_device_ap_ssid") + " "
                + next.getStringExtra("add_device_ap_password"));
        assertEquals(active, next.getSerializableExtra("active_devices"));
    }
}
