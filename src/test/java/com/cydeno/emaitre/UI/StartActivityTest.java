/*
 * Drives the splash screen with Robolectric's main looper. With the start permissions granted, it
 * shows the version, stores the phone's device token, starts the UDP monitor service and opens
 * login after exactly two seconds. Without them, it asks for the permissions and opens login only
 * once a result grants them all.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.UDPMonitorService;
import com.cydeno.emaitre.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// Start the app: the splash shows the version, 2 s later the login screen opens (once the permissions are granted)
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void splashShowsTheVersionThenOpensLogin() {
        // Runs before the activity is built, so the token the splash stores can be compared with
        // Drive.TOKEN below.
        StartApp.givePhoneId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Drive.START_PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Safemate v1.0.0", ((TextView) start.findViewById(R.id.start_version_text)).getText().toString());
        assertEquals(Drive.TOKEN, new SystemManager(start).getSharedDeviceToken());     // the phone's id, every login sends it
        assertEquals(UDPMonitorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Idling 1900 ms and then 100 ms more pins the delay: nothing may start by 1.9 s, and
        // login must have started by 2.0 s, so a shorter or longer delay fails one of the two
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.user_login_edit_account_edit) instanceof EditText);
        assertTrue(login.findViewById(R.id.user_login_edit_password_edit) instanceof EditText);
    }

    @Test
    public void waitsForThePermissionsBeforeOpeningLogin() {
        // No permissions are granted here, so setup ends in a permission request rather than a
        // timed switch to login.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        assertEquals(Drive.START_PERMISSIONS.length, asked.length);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());

        // Three seconds, well past the two-second delay, show that the timer alone never opens
        // login while permissions are missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(start).getNextStartedActivity());

        int[] granted = new int[asked.length];
        for (int i = 0; i < granted.length; i++) {
            granted[i] = PackageManager.PERMISSION_GRANTED;
        }
        // Handing back the result by hand, with every asked permission granted, opens login at
        // once without further idling.
        start.onRequestPermissionsResult(130, asked, granted);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
