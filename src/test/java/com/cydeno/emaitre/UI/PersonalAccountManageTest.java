/*
 * Tests the account page of a user signed in through Drive.signIn. Each action is checked both in
 * CloudServer's account record and on the phone: the user row, shared preferences or the photo
 * file. setUp signs in and builds a fresh PersonalAccountManageActivity for every test. Tests that
 * need the main screen call openMain(), which binds services first and keeps the controller so
 * tearDown can destroy it. Navigation follows Robolectric's record of started intents: a press
 * queues an intent, and open() or getNextStartedActivityForResult() takes it, checks its target
 * class and builds that screen from it.
 */
package com.cydeno.emaitre.UI;

import static com.cydeno.emaitre.UI.AccountSteps.press;
import static com.cydeno.emaitre.UI.AccountSteps.type;
import static com.cydeno.emaitre.UI.AccountSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.HTTP.HTTPUpdateUserData;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import standin.CloudServer;

// The signed-in user's account page (photo, email, password, auto-login, deregister, log out)
@RunWith(RobolectricTestRunner.class)
public class PersonalAccountManageTest {
    /**
     * Account signed in by setUp; it also names the per-account folder holding the profile photo.
     */
    private static final String ACCOUNT = "13800138000";
    /**
     * Sign-in password, and the value the cloud must still hold after a refused password change.
     */
    private static final String PASSWORD = "secret123";
    private Activity app;
    private PersonalAccountManageActivity manage;
    /**
     * Stays null unless a test calls openMain(), which is why tearDown checks it.
     */
    private ActivityController<MainActivity> mainscreen;

    @Before
    public void setUp() throws Exception {
        app = Drive.signIn(ACCOUNT, PASSWORD);
        manage = Robolectric.buildActivity(PersonalAccountManageActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (mainscreen != null) {
            mainscreen.destroy();     // stops its TCP link
        }
    }

    /** The main screen of the signed-in user, with its bound services. */
    private MainActivity openMain() {
        // Binding comes before building MainActivity so the services are in place when its setup
        // runs.
        Drive.bindServices(app);
        mainscreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainscreen.get();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Takes the oldest started intent still queued; the class check fails early if the press
        // opened some other screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static File photo() {
        // External storage/yet/images/<account>/profile_photo.jpg, the local copy checked by the
        // photo and deregister tests.
        return new File(Environment.getExternalStorageDirectory(), "yet/images/" + ACCOUNT + "/profile_photo.jpg");
    }

    // Log out from the account page: the main screen opens a login screen that doesn't sign in by itself
    @Test
    public void logoutOpensALoginScreenThatWaits() throws Exception {
        // Auto-login is switched on through HTTP and the test waits until the local row reads "1",
        // so logout starts from the auto-login state.
        HTTPUpdateUserData autologin = new HTTPUpdateUserData(app);     // auto-login had been switched on
        autologin.startHTTPUpdateLoginMethod(ACCOUNT, 1);
        Drive.until(() -> "1".equals(user(app, ACCOUNT, "login_method")));
        MainActivity main = openMain();
        main.findViewById(R.id.main_personal_center_user_manage_account_manage_layout).performClick();
        // The main screen starts the account page for a result; the captured intent is used both
        // to build the page and to route its result back.
        ShadowActivity.IntentForResult page = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PersonalAccountManageActivity.class.getName(), page.intent.getComponent().getClassName());
        PersonalAccountManageActivity account = Robolectric.buildActivity(PersonalAccountManageActivity.class,
                page.intent).setup().get();
        press(account, R.id.personal_account_manage_logout_btn);
        assertTrue(account.isFinishing());
        // Delivers the page's result code and intent to the main screen's onActivityResult, as the
        // framework would after the page finishes.
        shadowOf(main).receiveResult(page.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());

        assertEquals(0, new SystemManager(main).getIntSharedPreferences("user_personal", "login_mode"));
        assertTrue(main.isFinishing());
        // Dialog count taken before the login screen is built; an unchanged count afterwards shows
        // it started no login on its own.
        int shown = ShadowDialog.getShownDialogs().size();
        UserLoginActivity login = open(main, UserLoginActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());       // no login started
        assertEquals(ACCOUNT, ((EditText) login.findViewById(R.id.user_login_edit_account_edit)).getText().toString());
    }

    // A gallery picture, cropped to 360x360, becomes the cloud's profile photo; the main screen downloads it
    @Test
    public void profilePhotoIsCroppedUploadedAndDownloaded() throws Exception {
        // Registers 1<<20 = 1048576 blocks in total with 1<<19 = 524288 free and available, so the
        // storage directory reports free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);  // free space
        press(manage, R.id.personal_account_manage_profile_photo);
        ShadowActivity.IntentForResult pick = shadowOf(manage).getNextStartedActivityForResult();
        // The started intent is a chooser; the actual gallery request is wrapped in its
        // EXTRA_INTENT.
        Intent gallery = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked content URI with RESULT_OK is what makes the page start the crop
        // request checked next.
        shadowOf(manage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(360, crop.intent.getIntExtra("outputX", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the crop output itself: a blank 360x360 JPEG at quality 90, at the path
        // the crop request named.
        FileOutputStream out = new FileOutputStream(new File(output.getPath()));      // what the crop app writes
        Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The crop result carries no data, so the upload can only come from the file at the output
        // path.
        shadowOf(manage).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Drive.until(() -> CloudServer.image(ACCOUNT, "profile_photo.jpg") != null);
        byte[] uploaded = CloudServer.image(ACCOUNT, "profile_photo.jpg");
        assertEquals(360, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());

        // a phone without the photo: the main screen fetches it
        assertTrue(photo().delete());
        openMain();
        // The length check runs first so decodeFile is only tried on a non-empty file; width 360
        // shows the downloaded file is the cropped upload.
        Drive.until(() -> photo().length() > 0 && BitmapFactory.decodeFile(photo().getPath()).getWidth() == 360);
    }

    // The new email reaches the cloud and the local user, and is the field's hint next time
    @Test
    public void emailChangeIsKeptInTheCloudAndOnThePhone() throws Exception {
        press(manage, R.id.personal_account_manage_modify_email_layout);
        PersonalAccountManageEmailActivity email = open(manage, PersonalAccountManageEmailActivity.class);
        type(email, R.id.personal_account_manage_email_email_edit, "home.owner@example.com");
        press(email, R.id.personal_account_manage_email_ok_btn);
        // Drive.press is compared with the success string, the message of the dialog whose OK
        // button it presses.
        assertEquals(email.getString(R.string.personal_account_manage_email_dialog_email_modify_success),
                Drive.press(R.id.custom_dialog_ok_btn));
        assertTrue(email.isFinishing());
        assertEquals("home.owner@example.com", CloudServer.account(ACCOUNT).get("email"));
        // The same email must also be in the local user row under user_email.
        assertEquals("home.owner@example.com", user(app, ACCOUNT, "user_email"));

        press(manage, R.id.personal_account_manage_modify_email_layout);
        EditText field = (EditText) open(manage, PersonalAccountManageEmailActivity.class)
                .findViewById(R.id.personal_account_manage_email_email_edit);
        // On reopening, the stored email is shown as the field's hint rather than as its text.
        assertEquals("home.owner@example.com", field.getHint().toString());
    }

    // A wrong old password is refused; the right one changes the password in the cloud
    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        press(manage, R.id.personal_account_manage_modify_password_layout);
        PersonalAccountManagePasswordActivity change = open(manage, PersonalAccountManagePasswordActivity.class);
        // New and confirm values match, so only the old password check can refuse this attempt.
        type(change, R.id.personal_account_manage_password_old_edit, "notmypass1");
        type(change, R.id.personal_account_manage_password_new_edit, "changed123");
        type(change, R.id.personal_account_manage_password_confirm_new_edit, "changed123");
        press(change, R.id.personal_account_manage_password_btn);
        assertEquals(change.getString(R.string.http_error_old_password_wrong), Drive.press(R.id.custom_dialog_ok_btn));
        // After the refusal the screen stays open for a retry, and the cloud keeps the original
        // password.
        assertFalse(change.isFinishing());
        assertEquals(PASSWORD, CloudServer.account(ACCOUNT).get("password"));

        // Only the old field is retyped; the new and confirm fields still hold "changed123".
        type(change, R.id.personal_account_manage_password_old_edit, PASSWORD);
        press(change, R.id.personal_account_manage_password_btn);
        assertEquals(change.getString(R.string.personal_account_manage_password_dialog_password_modify_success),
                Drive.press(R.id.custom_dialog_ok_btn));
        assertTrue(change.isFinishing());
        assertEquals("changed123", CloudServer.account(ACCOUNT).get("password"));
    }

    // The switch turns auto-login on and off in the cloud and in the user's row the login screen reads
    @Test
    public void autoLoginSwitchIsKeptInTheCloudAndOnThePhone() throws Exception {
        // Each press flips the setting: the first turns it on ("1"), the second turns it off
        // ("0").
        press(manage, R.id.personal_account_manage_auto_login_btn);
        Drive.until(() -> "1".equals(user(app, ACCOUNT, "login_method")));
        // String.valueOf makes the comparison hold whether the cloud record keeps the value as a
        // number or as text.
        assertEquals("1", String.valueOf(CloudServer.account(ACCOUNT).get("login_method")));

        press(manage, R.id.personal_account_manage_auto_login_btn);
        Drive.until(() -> "0".equals(user(app, ACCOUNT, "login_method")));
        assertEquals("0", String.valueOf(CloudServer.account(ACCOUNT).get("login_method")));
    }

    // Deregistering deletes the account in the cloud and its photos on the phone, then leaves as a logout does
    @Test
    public void deregisterDeletesTheAccountAndItsPhotos() throws Exception {
        // mkdirs returning true shows the account folder did not exist yet; the file gives
        // deregistering something to delete.
        assertTrue(photo().getParentFile().mkdirs());
        assertTrue(photo().createNewFile());
        press(manage, R.id.personal_account_manage_deregister_layout);
        // Two dialogs follow each other: the deregister question, whose OK confirms, and then the
        // success message.
        assertEquals(manage.getString(R.string.personal_account_manage_dialog_deregister_account),
                Drive.press(R.id.custom_dialog_ok_btn));
        assertEquals(manage.getString(R.string.personal_account_manage_password_dialog_delete_account_success),
                Drive.press(R.id.custom_dialog_ok_btn));
        assertTrue(manage.isFinishing());
        // The page finishes with result code 7.
        assertEquals(7, shadowOf(manage).getResultCode());
        assertNull(CloudServer.account(ACCOUNT));
        // The whole per-account image folder must be gone, not just the photo file.
        assertFalse(photo().getParentFile().exists());
    }
}
