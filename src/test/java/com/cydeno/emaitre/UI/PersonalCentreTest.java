/*
 * Opens the personal-centre activities one by one with Robolectric and checks what each one
 * changes. It covers the device-push switch in CloudServer and in table_user, an app update handed
 * to DownloadManager and then to the package installer, the frequently used flags of up to five
 * devices, the web pages behind the manual and about screens, and the result the room-picture
 * chooser returns. open builds an activity through its full setup, and next follows the intent a
 * click started. showsPage checks both the URL a WebView loaded and the page CloudServer serves at
 * that URL.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.HTTP.HTTPDefine;
import com.cydeno.emaitre.HTTP.HTTPGetUserData;
import com.cydeno.emaitre.Interface.HTTPGetUserDataListener;
import com.cydeno.emaitre.Model.DomainNameParse;
import com.cydeno.emaitre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.CloudServer;

// The personal centre's own screens: device push, app update, frequently used devices, user manual, about us,
// and the orphan room-picture chooser
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    private static final String ME = "13800138000";

    /**
     * setup takes the activity through create, start and resume, so its views and listeners exist
     * before the test touches them.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the press started (without a result), opened. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails unless the last click started the expected class, then opens that screen with the
        // same intent so it sees the extras the caller set.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The page a web screen loaded: its URL and that the cloud serves it. */
    private static void showsPage(Activity screen, int webview, String page) throws Exception {
        // The expected URL is built by HTTPDefine.GetHtmlUrl from Drive.DOMAIN and the page name
        // with language=en, and the content check fetches that same URL through Home.page.
        String url = shadowOf((WebView) screen.findViewById(webview)).getLastLoadedUrl();
        assertEquals(HTTPDefine.GetHtmlUrl(Drive.DOMAIN, page + ".html?language=en"), url);
        assertTrue(Home.page(url).contains("<p>" + page + " (language=en)</p>"));
    }

    private static int color(View view) {
        // The switch state is shown as the background colour, so the background must be a
        // GradientDrawable; the default colour of its colour state list is what gets compared.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void devicePushSwitchTurnsTheAccountsDevicePushOff() throws Exception {
        // the splash resolves the servers; with their IP the login keeps the user's row, where the switch is read
        DomainNameParse.getInstance().startDomainNameParse();
        Drive.until(() -> DomainNameParse.getInstance().isDomainNameParse());
        Activity app = Drive.signIn(ME, "secret123");
        final List<String> synced = new ArrayList<String>();
        HTTPGetUserData user = new HTTPGetUserData(app);    // the main screen's sync: device push on
        user.setHTTPGetUserDataListener(new HTTPGetUserDataListener() {
            public void onHttpGetUserDataSuccess() {
                synced.add("ok");
            }

            public void onHttpGetUserDataFailed() {
                synced.add("failed");
            }
        });
        // One sync before the screen opens, so the switch starts from the account's device push,
        // which is on.
        user.startHTTPGetUserData();
        Drive.until(Drive.size(synced, 1));
        // The reference colours are read from the two state drawables, so the asserts don't depend
        // on their exact values.
        int on = ((GradientDrawable) app.getResources().getDrawable(R.drawable.device_icon_state_enable)).getColor().getDefaultColor();
        int off = ((GradientDrawable) app.getResources().getDrawable(R.drawable.device_icon_state_disable)).getColor().getDefaultColor();

        PersonalAdvancedSettingActivity setting = open(PersonalAdvancedSettingActivity.class, new Intent());
        View push = setting.findViewById(R.id.personal_advanced_setting_receive_device_push_image);
        assertNull(((ImageButton) push).getDrawable());      // no image covers the state set as the background
        assertEquals(on, color(push));
        // One click turns the colour to the off shade at once; the cloud and the local row follow
        // later, hence the two polls.
        push.performClick();
        assertEquals(off, color(push));
        Drive.until(() -> "0".equals(CloudServer.account(ME).get("devicepush")));
        Drive.until(() -> "0".equals(Home.column(app, "table_user", "user_account", ME, "device_push")));
        // opened again, the switch stays off
        assertEquals(off, color(open(PersonalAdvancedSettingActivity.class, new Intent())
                .findViewById(R.id.personal_advanced_setting_receive_device_push_image)));

        // a sync the cloud doesn't answer is reported as failed
        CloudServer.stop();
        // With CloudServer stopped, the same sync object reports failed, which gives the second
        // entry.
        user.startHTTPGetUserData();
        Drive.until(Drive.size(synced, 2));
        assertEquals("[ok, failed]", synced.toString());
    }

    @Test
    public void checkForUpdateDownloadsTheNewVersionAndOffersItForInstall() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        // Publishing 1.0.0, the version the screen shows, makes the first check answer that this
        // is the latest.
        CloudServer.publishVersion("Safemate", "1.0.0", 1, "http://www.home-service.example/apk/Safemate_v1.0.0.apk");
        PersonalApplicationVersionActivity version = open(PersonalApplicationVersionActivity.class, new Intent());
        assertEquals("Safemate v1.0.0", ((TextView) version.findViewById(R.id.personal_application_version_version_text))
                .getText().toString());
        View check = version.findViewById(R.id.personal_application_version_checked_update_layout);
        check.performClick();
        assertEquals("This is already the latest version.", Drive.press(R.id.custom_dialog_ok_btn));

        String apk = "http://www.home-service.example/apk/Safemate_v1.1.0.apk";
        // Version 1.1.0 with code 2 is newer, so the next check offers it, and OK queues a
        // download.
        CloudServer.publishVersion("Safemate", "1.1.0", 2, apk);
        check.performClick();
        assertEquals("A new version is available. Download it now?", Drive.press(R.id.custom_dialog_ok_btn));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The queued download is read back from DownloadManager, and its URI must be the published
        // APK link.
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals(apk, queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        DownloadManager.Request request = shadowOf(downloads).getRequest(queued.getLong(queued.getColumnIndex("_id")));
        queued.close();
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        assertEquals("application/vnd.android.package-archive", shadow.getMimeType());
        // The APK is saved in the app's external files directory under its own file name.
        assertEquals(Uri.fromFile(app.getExternalFilesDir(null)) + "/Safemate_v1.1.0.apk", shadow.getDestination().toString());

        // once downloaded, the package installer is asked to open the APK through the app's file provider
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        final List<Intent> install = new ArrayList<Intent>();
        // The install intent starts some time after the download is marked complete, so the test
        // polls the application's started activities until one appears.
        Drive.until(() -> {
            Intent started = shadowOf(app.getApplication()).getNextStartedActivity();
            if (started != null) {
                install.add(started);
            }
            return !install.isEmpty();
        });
        assertEquals(Intent.ACTION_VIEW, install.get(0).getAction());
        // The install data URI goes through the app's file provider download path, unlike the file
        // URI used as the download destination.
        assertEquals("content://com.cydeno.safemate.fileprovider/download/Safemate_v1.1.0.apk",
                install.get(0).getData().toString());
        assertEquals("application/vnd.android.package-archive", install.get(0).getType());

        // the notes and the method of the update
        version.findViewById(R.id.personal_application_version_updated_instructions_layout).performClick();
        // Each row opens a web screen, and showsPage checks the page name that screen loads.
        showsPage(next(version, WebUpdatedInstructionsActivity.class), R.id.web_updated_instructions_webview,
                "updated_instructions_android");
        version.findViewById(R.id.personal_application_version_update_method_layout).performClick();
        showsPage(next(version, WebApplicationUpdateMethodActivity.class), R.id.web_application_update_method_webview,
                "updated_method_android");

        // with the cloud out of reach a check offers no version at all
        CloudServer.stop();
        // The last dialog shown before this check.
        Dialog shown = ShadowDialog.getLatestDialog();
        check.performClick();
        long asked = System.currentTimeMillis();
        // After a second of waiting the same dialog is still the latest, so with the cloud
        // unreachable the check opened no dialog at all.
        Drive.until(() -> System.currentTimeMillis() > asked + 1000);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void atMostFiveFrequentlyUsedDevicesAreSaved() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        PersonalAdvancedFrequentlyUsedActivity none = open(PersonalAdvancedFrequentlyUsedActivity.class, new Intent());
        none.findViewById(R.id.personal_advanced_frequently_used_save_btn).performClick();    // no device: nothing to save
        // With no device to save, the screen stays open.
        assertFalse(none.isFinishing());
        for (int i = 1; i <= 6; i++) {
            // Six devices with MACs ending 01 to 06, one more than the limit of five.
            CloudServer.bindDevice(ME, "60:01:94:00:00:0" + i, 1, 8);
        }
        CloudServer.setDevice("60:01:94:00:00:01", "active", 1);
        // The sync gives the local tables the six devices and the active flag of 01 before the
        // setting screen opens.
        Home.syncDevices(app);

        PersonalAdvancedSettingActivity setting = open(PersonalAdvancedSettingActivity.class, new Intent());
        setting.findViewById(R.id.personal_advanced_setting_frequently_used_layout).performClick();
        PersonalAdvancedFrequentlyUsedActivity used = next(setting, PersonalAdvancedFrequentlyUsedActivity.class);
        ListView list = (ListView) used.findViewById(R.id.personal_advanced_frequently_used_list);
        assertEquals(6, list.getAdapter().getCount());
        List<String> chosen = new ArrayList<String>();
        // 01 is already checked and counted. Each other box is clicked: while fewer than five are
        // chosen it becomes checked, otherwise it stays unchecked and the limit dialog is shown
        // and dismissed.
        for (int i = 0; i < 6; i++) {
            String mac = (String) ((HashMap<?, ?>) list.getAdapter().getItem(i)).get("mac");
            CheckBox box = (CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.listview_checkbox);
            if (mac.endsWith("01")) {
                assertTrue(box.isChecked());        // already frequently used
                chosen.add(mac);
                continue;
            }
            box.performClick();
            if (chosen.size() < 5) {
                assertTrue(box.isChecked());
                chosen.add(mac);
            } else {
                assertFalse(box.isChecked());
                assertEquals("Too many frequently used devices are selected.", Drive.press(R.id.custom_dialog_ok_btn));
            }
        }
        used.findViewById(R.id.personal_advanced_frequently_used_save_btn).performClick();
        // Once the screen finishes, each device's active flag is 1 in CloudServer and in
        // rf_converter_device when it was chosen, and 0 otherwise.
        Drive.until(used::isFinishing);
        for (int i = 1; i <= 6; i++) {
            String mac = "60:01:94:00:00:0" + i;
            String active = chosen.contains(mac) ? "1" : "0";
            assertEquals(mac, active, String.valueOf(CloudServer.device(mac).get("active")));
            assertEquals(mac, active, Home.column(app, "rf_converter_device", "mac", mac, "active"));
        }
    }

    @Test
    public void eachUserManualTopicOpensItsPage() throws Exception {
        Drive.start(ME);
        PersonalUserManualActivity manual = open(PersonalUserManualActivity.class, new Intent());
        int[] rows = {R.id.personal_user_manual_user_manage_layout, R.id.personal_user_manual_device_manage_layout,
                R.id.personal_user_manual_place_manage_layout, R.id.personal_user_manual_device_control_layout,
                R.id.personal_user_manual_announcements_layout};
        String[] titles = {"User management", "Device management", "Place management", "Device control",
                "Announcements"};
        String[] pages = {"user_manual_user_manage", "user_manual_device_manage", "user_manual_place_manage",
                "user_manual_device_control", "user_manual_announcements"};
        for (int i = 0; i < rows.length; i++) {
            manual.findViewById(rows[i]).performClick();
            PersonalUserManualWebActivity web = next(manual, PersonalUserManualWebActivity.class);
            // Row i opens the web screen with user_manual_type i+1, the matching title and the
            // matching page.
            assertEquals(i + 1, web.getIntent().getIntExtra("user_manual_type", 0));
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.personal_user_manual_web_title)).getText().toString());
            showsPage(web, R.id.personal_user_manual_webview, pages[i]);
        }
    }

    @Test
    public void aboutUsShowsTheAboutPage() throws Exception {
        Drive.start(ME);
        showsPage(open(PersonalAboutUsActivity.class, new Intent()), R.id.personal_center_about_us_webview, "about");
    }

    @Test
    public void roomPictureIsABuiltInOneOrAnImageFromTheGallery() {
        Drive.start(ME);
        ManagePlaceChooseImageActivity choose = open(ManagePlaceChooseImageActivity.class, new Intent());
        ListView list = (ListView) choose.findViewById(R.id.manage_place_choose_image_list_view);
        // Nine entries; picking position 2, Kitchen, finishes the screen with result code 4 and
        // the index 2 as an extra.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Kitchen", ((HashMap<?, ?>) list.getAdapter().getItem(2)).get("ItemName"));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(choose.isFinishing());
        assertEquals(4, shadowOf(choose).getResultCode());
        assertEquals(2, shadowOf(choose).getResultIntent().getIntExtra("manage_place_choose_image", -1));

        // the last row, "Custom", picks an image from the gallery
        ManagePlaceChooseImageActivity custom = open(ManagePlaceChooseImageActivity.class, new Intent());
        list = (ListView) custom.findViewById(R.id.manage_place_choose_image_list_view);
        assertEquals("Custom", ((HashMap<?, ?>) list.getAdapter().getItem(8)).get("ItemName"));
        list.performItemClick(list.getAdapter().getView(8, null, list), 8, 8);
        ShadowActivity.IntentForResult picker = shadowOf(custom).getNextStartedActivityForResult();
        // The started intent is a chooser that wraps the gallery request in EXTRA_INTENT, and that
        // request asks for any image type.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Returning an image URI finishes the chooser with code 4, index 8 and the URI as a string
        // extra.
        shadowOf(custom).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(custom.isFinishing());
        assertEquals(4, shadowOf(custom).getResultCode());
        assertEquals(8, shadowOf(custom).getResultIntent().getIntExtra("manage_place_choose_image", -1));
        assertEquals("content://media/external/images/media/7",
                shadowOf(custom).getResultIntent().getStringExtra("manage_place_choose_image_uri"));
    }
}
