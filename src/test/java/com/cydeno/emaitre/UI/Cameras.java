package com.cydeno.emaitre.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cydeno.emaitre.Database.Database;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// The camera tests' common steps: a camera the app knows, the screens it leads to, the main looper on real time
final class Cameras {
    /**
     * Shared by every test in the run; closeAll empties it, so a test that skips closeAll leaves
     * its screens for the next one to close.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private Cameras() {
    }

    /** The app's row for a camera (type 8; project 1 WansView, 2 Neye) with its P2P id and login. */
    static void known(Context context, int project, String mac, String did, String user, String password) {
        Database db = new Database(context);
        db.open();
        db.insertDeviceIPCameraData("Camera", 8, project, 0, mac, "", 0, did, user, password, 1, 0, 0, 235, "", "", "1.0.0", 0, "");
        db.close();
    }

    /**
     * Records the controller so closeAll can later pause, stop and destroy this screen.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Leaves the screens the test opened, last first: their camera sessions end before the next test. */
    static void closeAll() {
        // The finally clears the list even when one destroy throws, so a screen that failed once
        // is not torn down again by the next test.
        try {
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy();
            }
        } finally {
            opened.clear();
        }
    }

    /** Presses the button and gives the screen it starts. */
    static Intent press(Activity screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Like Drive.until, but the main looper's clock follows real time, so the screens' delayed steps run. */
    static void until(Callable<Boolean> done) throws Exception {
        // The deadline is 20 s of wall-clock time, checked only after done returns false, so a
        // condition already true never sleeps.
        long last = System.currentTimeMillis(), end = last + 20000;
        while (!done.call()) {
            if (last > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            // The looper advances by the real time that passed, e.g. about 10 ms per pass, so a
            // step posted with a 500 ms delay runs after roughly 50 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** The folder a video list holds in its static field: set once, when the first test opened that list. */
    static String folder(Class<?> screen) throws Exception {
        // Read with a null receiver, so "path" must be a static field of that screen class.
        Field path = screen.getDeclaredField("path");
        path.setAccessible(true);
        return (String) path.get(null);
    }
}
