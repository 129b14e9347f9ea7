package com.cydeno.emaitre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeno.emaitre.UI.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.CloudServer;

/**
 * The start: runs the app in its host (Robolectric) from StartActivity, with the cloud stand-in on loopback, grants the
 * permissions the splash asks for as a user would, and prints each screen it reaches with its visible texts.
 * Not a test (its name matches no test pattern): run it with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        CloudServer.start();
        // This is set before the splash starts, since the splash reads the ANDROID_ID as it runs.
        givePhoneId();
        // Granted beforehand so no permission prompt stops the walk through the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Drive.START_PERMISSIONS);
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        while (screen != null) {
            print(screen);
            Intent next = null;
            // Each screen gets up to 50 × 100 ms = 5 s of main-looper time to start another. If
            // none does, the walk ends there.
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
            }
            // Built from the started intent itself, so the next screen gets its extras.
            screen = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        CloudServer.stop();
    }

    /** The host's part: the phone's ANDROID_ID, which the splash stores as the device token (the id the tests use). */
    public static void givePhoneId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Drive.TOKEN);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty input field prints its hint, so it still shows on the screen line.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            // The hint can be null.
            if (text != null && text.length() > 0) {
                texts.append(" | ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
