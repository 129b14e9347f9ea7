/*
 * Runs HTTPUserLogin, HTTPGetCaptcha and HTTPCheckCaptcha against CloudServer from an activity
 * that Drive starts, and appends each listener callback to the events list as a word. Each test
 * waits with Drive.until for the list to reach a given size and then compares the whole list. That
 * way, the order in which the callbacks arrive is checked along with which ones arrive.
 */
package com.cydeno.emaitre.HTTP;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Interface.CheckCaptchaListener;
import com.cydeno.emaitre.Interface.HTTPGetCaptchaListener;
import com.cydeno.emaitre.Interface.HTTPUserLoginListener;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;

// Login through the cloud stand-in: the domain loop, a wrong password, and a phone the account doesn't know
@RunWith(RobolectricTestRunner.class)
public class HTTPUserLoginTest {
    private static final String ACCOUNT = "13800138000";
    /**
     * JUnit creates a new instance for each test, so the list starts empty every time; its size is
     * the counter the waits use.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Drive.start(null);
    }

    /**
     * Builds a fresh login for each attempt, with the fixed account and Drive.TOKEN, and maps the
     * three outcomes to "failed", "success" and "mismatch".
     */
    private void login(String password) {
        HTTPUserLogin login = new HTTPUserLogin(activity);
        login.setHTTPUserLoginListener(new HTTPUserLoginListener() {
            public void onHttpUserLoginFailed() {
                events.add("failed");
            }

            public void onHttpUserLoginSuccess() {
                events.add("success");
            }

            public void onHttpPhoneMismatch() {
                events.add("mismatch");
            }
        });
        login.startHTTPUserLogin(true, ACCOUNT, password, Drive.TOKEN);
    }

    @Test
    public void triesEachServerAndKeepsTheOneThatKnowsTheAccount() throws Exception {
        CloudServer.addAccount(ACCOUNT, "secret", ACCOUNT, Drive.TOKEN);
        // The account lives on the second domain, so the login can reach success only by trying
        // past the first one; the asserts then find that domain, the account and type 0 saved
        // through SystemManager.
        CloudServer.moveAccount(ACCOUNT, "www.home-service-two.example");
        login("secret");
        Drive.until(Drive.size(events, 1));
        assertEquals("[success]", events.toString());
        SystemManager sys = new SystemManager(activity);
        assertEquals("www.home-service-two.example", sys.getSharedCurrentServerDomain());
        assertEquals(ACCOUNT, sys.getSharedCurrentAccount());
        assertEquals(0, sys.getSharedAccountType());
    }

    @Test
    public void wrongPasswordFailsAndANewPhoneMustPassTheSmsCheck() throws Exception {
        // The account is registered with a token other than Drive.TOKEN, so the correct password
        // alone ends in a phone mismatch.
        CloudServer.addAccount(ACCOUNT, "secret", ACCOUNT, "a148faa8d76b100a");
        login("wrong");
        // The wrong password shows a dialog, and the text compared here is what Drive.press
        // returns for it; the login also reports failed.
        assertEquals("The password is wrong.", Drive.press(R.id.custom_dialog_ok_btn));
        login("secret");
        // The mismatch also shows a dialog, which is pressed here before the test waits for the
        // second callback.
        Drive.press(R.id.custom_dialog_ok_btn);
        Drive.until(Drive.size(events, 2));
        assertEquals("[failed, mismatch]", events.toString());

        // as UserIdentityAuthenticationActivity does: an SMS code to the account, checked, then log in again
        HTTPGetCaptcha get = new HTTPGetCaptcha(activity);
        get.setHTTPGetCaptchaListener(new HTTPGetCaptchaListener() {
            public void onHttpGetCaptchaFinish() {
                events.add("sent");
            }

            public void onHttpGetCaptchaFailed() {
                events.add("not sent");
            }
        });
        // The unknown account gets "not sent" and the real account then gets "sent"; the same 3 is
        // passed again to smsCode and to the check, so all three calls refer to the same code.
        get.startHTTPGetCaptcha("13900139000", 3);      // an account no server knows
        Drive.until(Drive.size(events, 3));
        get.startHTTPGetCaptcha(ACCOUNT, 3);
        Drive.until(Drive.size(events, 4));
        HTTPCheckCaptcha check = new HTTPCheckCaptcha(activity);
        check.setHTTPCheckCaptchaListener(new CheckCaptchaListener() {
            public void onHttpCheckCaptchaFailed() {
                events.add("bad code");
            }

            public void onHttpCheckCaptchaSuccess() {
                events.add("verified");
            }
        });
        check.startHTTPCheckCaptcha(ACCOUNT, CloudServer.smsCode(ACCOUNT, 3), 3);
        Drive.until(Drive.size(events, 5));
        // Once the code is verified, the same password and token log in successfully.
        login("secret");
        Drive.until(Drive.size(events, 6));
        assertEquals("[failed, mismatch, not sent, sent, verified, success]", events.toString());
    }
}
