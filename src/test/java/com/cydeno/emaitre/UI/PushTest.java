package com.cydeno.emaitre.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.SystemManager;
import com.tencent.tac.messaging.TACMessagingReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.CloudServer;

// Push registration: the push SDK's onRegisterResult (the TAC stand-in's callback broadcast) reaches XinGeReceiver;
// before login the token is kept and the main screen uploads it, once logged in a new token goes up at once
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String ME = "13800138000";
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Stays null when the test fails before the main screen is opened.
        if (main != null) {
            Home.closeMain(main);
        }
    }

    /**
     * Sends the broadcast the push SDK's callback would send, then idles the main looper so
     * XinGeReceiver has run before anything is checked.
     */
    private static void registered(Activity app, String token) {
        app.sendBroadcast(new Intent(TACMessagingReceiver.ACTION_CALLBACK)
                .putExtra(TACMessagingReceiver.EXTRA_CALLBACK, "onRegisterResult")
                .putExtra(TACMessagingReceiver.EXTRA_TOKEN, token));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tokenIsKeptUntilTheMainScreenUploadsItAndANewOneGoesUpAtOnce() throws Exception {
        Activity app = Drive.start(null);
        StartActivity.islogin = false;      // as the splash leaves it
        registered(app, "push-token-1");
        // Not signed in yet, so the token is only kept on the phone; nothing has gone to the
        // cloud.
        assertEquals("push-token-1", new SystemManager(app).getSharedPushToken());

        app = Drive.signIn(ME, "secret123");
        main = Home.openMain(app);
        // The main screen uploads the kept token in the background, so this waits for the account
        // to show it.
        Drive.until(() -> "push-token-1".equals(CloudServer.account(ME).get("pushtoken")));
        // Once logged in, a new token goes up without the main screen being opened again.
        registered(app, "push-token-2");
        Drive.until(() -> "push-token-2".equals(CloudServer.account(ME).get("pushtoken")));
    }
}
