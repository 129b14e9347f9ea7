/*
 * Exercises the screens a user meets before the main screen. Each test prepares accounts in the
 * cloud through CloudServer, drives the screens with AccountSteps' type and press, and checks both
 * the screen that starts next and the resulting cloud or local record. A screen opened for a
 * result is built from the captured intent, and its result is passed back with receiveResult.
 * Drive.until waits for asynchronous server work: a started screen, an SMS code in the cloud, a
 * loaded URL or a finishing screen.
 */
package com.cydeno.emaitre.UI;

import static com.cydeno.emaitre.UI.AccountSteps.press;
import static com.cydeno.emaitre.UI.AccountSteps.setUser;
import static com.cydeno.emaitre.UI.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import standin.CloudServer;

// The screens before sign-in (login, identity check, registration, disclaimer, forgotten password)
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    private static final String ACCOUNT = "13800138000";
    private static final String PASSWORD = "secret123";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any screen that contacts a server by name.
        Drive.serverNamesResolved();
    }

    private static String nextScreen(Activity from) throws Exception {
        // peek leaves the intent in place, so the caller can still read it afterwards. The poll
        // covers logins that start the next screen only after a background request.
        Drive.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity from) throws Exception {
        // Unlike nextScreen, this consumes the entry once it appears, so each call returns the
        // next screen started for a result.
        Drive.until(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static String sms(String to, int type) throws Exception {
        // Polls until the cloud has issued a code of this type to this number, then reads it. In
        // this class, registration uses 0, the forgotten password 1 and the identity check 3.
        Drive.until(() -> CloudServer.smsCode(to, type) != null);
        return CloudServer.smsCode(to, type);
    }

    // The typed account and password open the main screen
    @Test
    public void loginWithTypedAccountOpensTheMainScreen() throws Exception {
        // Starts with no one signed in. The account is then created with this phone's token, so
        // the login needs no SMS check.
        Drive.start(null);
        CloudServer.addAccount(ACCOUNT, PASSWORD, ACCOUNT, Drive.TOKEN);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.user_login_edit_account_edit, ACCOUNT);
        type(login, R.id.user_login_edit_password_edit, PASSWORD);
        press(login, R.id.user_login_btn);
        assertEquals(MainActivity.class.getName(), nextScreen(login));
        assertTrue(login.isFinishing());
        // After a login, the typed password is kept in the user's local record.
        assertEquals(PASSWORD, AccountSteps.user(login, ACCOUNT, "user_password"));
    }

    // The login screen signs in by itself only when the saved login mode and the user's auto-login flag are both 1
    @Test
    public void savedLoginModeAndAutoLoginFlagSignInWithoutTyping() throws Exception {
        Activity app = Drive.signIn(ACCOUNT, PASSWORD);
        // login_mode 1 alone is not enough: the screen below only fills in the account and stays
        // put.
        new SystemManager(app).setSharedPreferences("user_personal", "login_mode", 1);   // as MainActivity keeps it
        // The count of shown dialogs must not change on the next screen, which here shows that no
        // login began.
        int shown = ShadowDialog.getShownDialogs().size();
        UserLoginActivity waiting = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());       // no login started
        assertNull(shadowOf(waiting).peekNextStartedActivity());
        assertEquals(ACCOUNT, ((EditText) waiting.findViewById(R.id.user_login_edit_account_edit)).getText().toString());

        // With both flags at 1, the next login screen signs in and moves on by itself.
        setUser(app, ACCOUNT, "login_method", 1);     // auto-login switched on
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextScreen(login));
        assertTrue(login.isFinishing());
    }

    // A login from a new phone asks for the SMS code sent to the account; once it is checked the login goes through
    @Test
    public void newPhonePassesTheSmsCheckThenLogsIn() throws Exception {
        Drive.start(null);
        // A token other than Drive.TOKEN makes the cloud answer with the phone-mismatch error
        // instead of signing in.
        CloudServer.addAccount(ACCOUNT, PASSWORD, ACCOUNT, "a148faa8d76b100a");   // last used on another phone
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.user_login_edit_account_edit, ACCOUNT);
        type(login, R.id.user_login_edit_password_edit, PASSWORD);
        press(login, R.id.user_login_btn);
        assertEquals(login.getString(R.string.http_error_phone_mismatch), Drive.press(R.id.custom_dialog_ok_btn));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserIdentityAuthenticationActivity.class.getName(), next.getComponent().getClassName());

        UserIdentityAuthenticationActivity check = Robolectric.buildActivity(UserIdentityAuthenticationActivity.class, next)
                .setup().get();
        assertEquals(ACCOUNT, ((EditText) check.findViewById(R.id.user_identity_authentication_phone_edit)).getText().toString());
        press(check, R.id.user_identity_authentication_captcha_btn);
        // Disabled right after the press, as the comment says, while the countdown runs.
        assertFalse(check.findViewById(R.id.user_identity_authentication_captcha_btn).isEnabled());   // counting down
        String code = sms(ACCOUNT, 3);
        // Always differs from the real code: 654321 when the real code is 123456, and 123456
        // otherwise.
        type(check, R.id.user_identity_authentication_captcha_edit, code.equals("123456") ? "654321" : "123456");
        press(check, R.id.user_identity_authentication_ok_btn);
        assertEquals(check.getString(R.string.http_error_captcha_error), Drive.press(R.id.custom_dialog_ok_btn));
        // A wrong code keeps the check screen open for another try with the right one.
        assertFalse(check.isFinishing());
        type(check, R.id.user_identity_authentication_captcha_edit, code);
        press(check, R.id.user_identity_authentication_ok_btn);
        Drive.until(check::isFinishing);

        // The same login screen, pressed again after the check, now reaches the main screen.
        press(login, R.id.user_login_btn);
        assertEquals(MainActivity.class.getName(), nextScreen(login));
    }

    // A country from the picker, SMS code, the disclaimer box, then the user's details: the cloud holds the
    // account, with that country, and its default room
    @Test
    public void registrationMakesTheAccountAndItsDefaultRoom() throws Exception {
        String phone = "13912345678";
        Drive.start(null);
        UserRegisterCheckActivity check = Robolectric.buildActivity(UserRegisterCheckActivity.class).setup().get();
        press(check, R.id.user_register_check_country_btn);
        ShadowActivity.IntentForResult picker = nextForResult(check);
        UserRegisterChooseCountryActivity countries = Robolectric.buildActivity(UserRegisterChooseCountryActivity.class,
                picker.intent).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.user_register_choose_country_list_view);
        // A linear search by ItemName; if Germany were absent, the index would stop at getCount
        // and the assertion below would fail.
        int germany = 0;
        while (germany < list.getCount() && !"Germany".equals(((Map<?, ?>) list.getItemAtPosition(germany)).get("ItemName"))) {
            germany++;
        }
        assertTrue("Germany is offered", germany < list.getCount());
        // The click passes no view, only the position and id of the found row.
        list.performItemClick(null, germany, germany);
        // The picker's result code and intent are handed back, so the check screen shows the
        // chosen country on its button.
        shadowOf(check).receiveResult(picker.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("Germany", ((Button) check.findViewById(R.id.user_register_check_country_btn)).getText().toString());
        type(check, R.id.user_register_check_phone_edit, phone);
        press(check, R.id.user_register_check_phone_btn);
        type(check, R.id.user_register_check_captcha_edit, sms(phone, 0));
        press(check, R.id.user_register_check_next_btn);
        // With the disclaimer box unticked, next shows this dialog and starts no screen.
        assertEquals(check.getString(R.string.user_register_dialog_unread_disclaimer), Drive.press(R.id.custom_dialog_ok_btn));
        assertNull(shadowOf(check).peekNextStartedActivityForResult());
        press(check, R.id.user_register_check_declaration_box);
        press(check, R.id.user_register_check_next_btn);
        ShadowActivity.IntentForResult details = nextForResult(check);
        assertEquals(UserRegisterInformationActivity.class.getName(), details.intent.getComponent().getClassName());

        UserRegisterInformationActivity form = Robolectric.buildActivity(UserRegisterInformationActivity.class,
                details.intent).setup().get();
        assertEquals(phone, ((EditText) form.findViewById(R.id.user_register_information_username_edit)).getText().toString());
        type(form, R.id.user_register_information_email_edit, "new.user@example.com");
        type(form, R.id.user_register_information_password_edit, PASSWORD);
        type(form, R.id.user_register_information_verify_password_edit, PASSWORD);
        press(form, R.id.user_register_information_finish_btn);
        assertEquals(form.getString(R.string.user_register_dialog_success_message), Drive.press(R.id.custom_dialog_ok_btn));
        Drive.until(form::isFinishing);
        // Passing the form's result back makes the check screen finish as well.
        shadowOf(check).receiveResult(details.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(check.isFinishing());

        Map<String, Object> account = CloudServer.account(phone);
        assertEquals(PASSWORD, account.get("password"));
        assertEquals("new.user@example.com", account.get("email"));
        // Picking Germany is stored in the cloud record as phone code 49 and country code DE.
        assertEquals("49 DE", account.get("phone_code") + " " + account.get("country_code"));
        assertEquals(Drive.TOKEN, account.get("devicetoken"));
        // Place index 0 is the account's first place, which must be the default room named and
        // imaged as shown.
        Map<String, Object> room = CloudServer.place(phone, 0);
        assertEquals(form.getString(R.string.add_place_default_room), room.get("name"));
        assertEquals("place_default_room", room.get("image"));
    }

    // The disclaimer page comes from the regional server during registration, from the user's server otherwise
    @Test
    public void disclaimerPageIsLoadedFromTheServer() throws Exception {
        Drive.start(null);
        UserRegisterCheckActivity check = Robolectric.buildActivity(UserRegisterCheckActivity.class).setup().get();
        press(check, R.id.user_register_check_declaration_btn);
        Intent next = shadowOf(check).getNextStartedActivity();
        WebDisclaimerAgreementActivity page = Robolectric.buildActivity(WebDisclaimerAgreementActivity.class, next)
                .setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_disclaimer_agreement_webview);
        Drive.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1/yethtml_release/disclaimer.html?language=en", url);
        InputStream in = new URL(url).openStream();
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("disclaimer"));
        in.close();

        // Once a current server domain is saved, a fresh disclaimer screen with a plain intent
        // loads from that domain instead.
        new SystemManager(page).setSharedCurrentServerDomain(Drive.DOMAIN);
        WebDisclaimerAgreementActivity signedIn = Robolectric.buildActivity(WebDisclaimerAgreementActivity.class).setup().get();
        assertEquals("http://" + Drive.DOMAIN + "/yethtml_release/disclaimer.html?language=en",
                shadowOf((WebView) signedIn.findViewById(R.id.web_disclaimer_agreement_webview)).getLastLoadedUrl());
    }

    // The SMS code to the account, then a new password (the account lives on the second server)
    @Test
    public void forgottenPasswordIsResetAfterTheSmsCheck() throws Exception {
        Drive.start(null);
        CloudServer.addAccount(ACCOUNT, "forgotten1", ACCOUNT, Drive.TOKEN);
        // The account now lives on the second server, so the SMS check and reset must work there.
        CloudServer.moveAccount(ACCOUNT, "www.home-service-two.example");
        UserForgetCheckActivity check = Robolectric.buildActivity(UserForgetCheckActivity.class).setup().get();
        type(check, R.id.user_forget_check_phone_edit, ACCOUNT);
        press(check, R.id.user_forget_check_phone_btn);
        // The code button is disabled at once after the press, so the code cannot be requested
        // twice in a row.
        assertFalse(((Button) check.findViewById(R.id.user_forget_check_phone_btn)).isEnabled());
        type(check, R.id.user_forget_check_captcha_edit, sms(ACCOUNT, 1));
        press(check, R.id.user_forget_check_next_btn);
        ShadowActivity.IntentForResult reset = nextForResult(check);
        assertEquals(UserForgetResetActivity.class.getName(), reset.intent.getComponent().getClassName());

        UserForgetResetActivity form = Robolectric.buildActivity(UserForgetResetActivity.class, reset.intent).setup().get();
        type(form, R.id.user_forget_reset_new_password_edit, PASSWORD);
        type(form, R.id.user_forget_reset_confirm_password_edit, PASSWORD);
        press(form, R.id.user_forget_reset_finish_btn);
        assertEquals(form.getString(R.string.personal_account_manage_password_dialog_password_modify_success),
                Drive.press(R.id.custom_dialog_ok_btn));
        // Unlike registration, the reset form is already finishing once its dialog is dismissed,
        // with no poll.
        assertTrue(form.isFinishing());
        shadowOf(check).receiveResult(reset.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(check.isFinishing());
        // The cloud now holds the new password in place of forgotten1.
        assertEquals(PASSWORD, CloudServer.account(ACCOUNT).get("password"));
    }
}
