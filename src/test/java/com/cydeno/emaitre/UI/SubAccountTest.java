/*
 * Walks a master account through its sub-account screens with Robolectric. Each screen is built
 * from the intent the previous one started for a result, and its result is handed back by hand
 * with receiveResult. Cloud state set through CloudServer and Drive.cloud is both the input (bound
 * devices, an earlier sub-account) and the final check (account fields, validity, the MACs the
 * sub-account sees). Drive.until polls for the asynchronous HTTP work, and Drive.press dismisses
 * each custom dialog and returns its text.
 */
package com.cydeno.emaitre.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.HTTP.HTTPGetAllSubordinate;
import com.cydeno.emaitre.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.CloudServer;

// Sub-accounts of a master account: adding one after an SMS check, with a validity and the devices it may use;
// editing it (permanent) and deleting it
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {
    /**
     * The master account; both tests sign in with it before touching any sub-account screen.
     */
    private static final String ME = "13800138000";
    /**
     * The sub-account's phone number, which both tests then look up as its account in the cloud.
     */
    private static final String SUB = "13700137000";
    private static final String RF_MAC = "60:01:94:12:34:56";
    private static final String CAMERA_MAC = "60:01:94:AB:CD:EF";

    /**
     * setup() takes the screen through create, start, resume and visible, so its views and
     * listeners are ready to press.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the press started for a result, with the request code expected. */
    private static ShadowActivity.IntentForResult started(Activity from, Class<?> screen, int requestCode) {
        // getNextStartedActivityForResult consumes the entry, so each call checks the next screen
        // started for a result, not the same one again.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The master's devices the settings list offers, ticked where the MAC is given. */
    private static void tick(PersonalSubAccountSettingsActivity settings, String mac) {
        // Walks the adapter rather than visible rows, so a device anywhere in the list is found;
        // each item is a map whose "mac" entry is compared.
        ListView list = (ListView) settings.findViewById(R.id.subordinate_account_settings_valid_device_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (mac.equals(((HashMap<?, ?>) list.getAdapter().getItem(i)).get("mac"))) {
                // getView with no convertView inflates a fresh row. assertFalse first makes sure
                // the box starts unticked, so the click turns it on rather than off.
                CheckBox box = (CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.listview_checkbox);
                assertFalse(box.isChecked());
                box.performClick();
                return;
            }
        }
        // Reached only when no row holds the MAC, for example when the master's devices were not
        // synced before the screen opened.
        fail("no " + mac);
    }

    /** Saves the settings and hands their result to the screen that opened them. */
    private static void save(PersonalSubAccountSettingsActivity settings, Activity caller,
                             ShadowActivity.IntentForResult opened) {
        // The save press must finish the screen with result code 6. The caller then receives that
        // code and the result intent, as Android would deliver them when the screen closes.
        settings.findViewById(R.id.subordinate_account_settings_save_btn).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(6, shadowOf(settings).getResultCode());
        shadowOf(caller).receiveResult(opened.intent, 6, shadowOf(settings).getResultIntent());
    }

    /** The MACs of the devices the sub-account sees in the cloud. */
    private static String seenBy(String account) throws Exception {
        // optJSONArray gives null when "message" is missing or not an array. The loop guard treats
        // that as no devices, so the result is an empty string.
        JSONArray devices = Drive.cloud("get_all_device_data", "account", account).optJSONArray("message");
        String macs = "";
        for (int i = 0; devices != null && i < devices.length(); i++) {
            // Joined with single spaces in the cloud's order. A single device yields just its MAC,
            // which is what the tests compare with RF_MAC.
            macs += (macs.isEmpty() ? "" : " ") + devices.getJSONObject(i).getString("mac");
        }
        return macs;
    }

    @Test
    public void masterAddsASubAccountAfterAnSmsCheckWithAValidityAndOneDevice() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        // A second device is bound so the settings list offers one to leave unticked; only the
        // converter is ticked, and the sub-account must end up seeing it alone.
        CloudServer.bindDevice(ME, RF_MAC, 1, 8);
        CloudServer.bindDevice(ME, CAMERA_MAC, 8, 2);
        // The phone must hold the master's devices locally before the settings screen can list
        // them.
        Home.syncDevices(app);

        PersonalSubAccountManageActivity manage = open(PersonalSubAccountManageActivity.class, new Intent());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.subsite_account_manage_no_list_text).getVisibility());
        manage.findViewById(R.id.subsite_account_manage_add_subsite_account_btn).performClick();
        ShadowActivity.IntentForResult toCheck = started(manage, PersonalSubAccountCheckActivity.class, 112);

        // step 1: the phone (at least 8 digits) gets an SMS code
        PersonalSubAccountCheckActivity check = open(PersonalSubAccountCheckActivity.class, toCheck.intent);
        // Seven digits, one short of the eight required, must bring up the error dialog instead of
        // sending an SMS.
        type(check, R.id.subsite_account_check_phone_edit, "1370013");
        check.findViewById(R.id.subsite_account_check_phone_btn).performClick();
        assertEquals("The phone number is too short.", Drive.press(R.id.custom_dialog_ok_btn));
        type(check, R.id.subsite_account_check_phone_edit, SUB);
        check.findViewById(R.id.subsite_account_check_phone_btn).performClick();
        // The SMS is sent asynchronously, so the code is read from the cloud only once one exists
        // for this number.
        Drive.until(() -> CloudServer.smsCode(SUB, 2) != null);
        type(check, R.id.subsite_account_check_captcha_edit, CloudServer.smsCode(SUB, 2));
        check.findViewById(R.id.subsite_account_check_next_btn).performClick();
        // The information screen starts only after the cloud accepts the code, hence the poll
        // instead of an immediate check.
        Drive.until(() -> shadowOf(check).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toInformation = started(check, PersonalSubAccountInformationActivity.class, 113);
        assertEquals(SUB, toInformation.intent.getStringExtra("add_subsite_phone_number"));

        // step 2: email and password, and in the advanced settings a validity date and the converter only
        PersonalSubAccountInformationActivity information = open(PersonalSubAccountInformationActivity.class,
                toInformation.intent);
        type(information, R.id.subsite_account_information_email_edit, "sub@example.com");
        type(information, R.id.subsite_account_information_password_edit, "subpass123");
        type(information, R.id.subsite_account_information_confirm_password_edit, "subpass123");
        information.findViewById(R.id.subsite_account_information_advanced_settings_btn).performClick();
        ShadowActivity.IntentForResult toSettings = started(information, PersonalSubAccountSettingsActivity.class, 114);
        assertEquals(SUB, toSettings.intent.getStringExtra("subordinate_advanced_setting_account"));
        PersonalSubAccountSettingsActivity settings = open(PersonalSubAccountSettingsActivity.class, toSettings.intent);
        Button date = (Button) settings.findViewById(R.id.subordinate_account_settings_valid_date_btn);
        // The button reads yyyy-MM-dd HH:mm:ss, so index 17 onward is the two seconds digits. The
        // dialog sets the date, hour and minute but keeps these digits, so the expected text
        // reuses them.
        String seconds = date.getText().toString().substring(17);     // today, now: the dialog keeps the seconds
        date.performClick();
        // DatePicker months count from 0, so month 5 is June, which is why the expected text reads
        // 06.
        ShadowDialog.getLatestDialog().<DatePicker>findViewById(R.id.custom_date_dialog_date_picker).updateDate(2030, 5, 15);
        TimePicker time = ShadowDialog.getLatestDialog().findViewById(R.id.custom_date_dialog_time_picker);
        time.setCurrentHour(18);
        time.setCurrentMinute(30);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_date_dialog_ok_btn).performClick();
        assertEquals("2030-06-15 18:30:" + seconds, date.getText().toString());
        tick(settings, RF_MAC);
        // The later cloud checks on valid_date and the sub-account's devices depend on this result
        // reaching the information screen before finish is pressed.
        save(settings, information, toSettings);

        information.findViewById(R.id.subsite_account_information_finish_btn).performClick();
        assertEquals("The sub-account has been created.", Drive.press(R.id.custom_dialog_ok_btn));
        // The screen closes only after the success dialog, with result code 5, which the check
        // screen expects below.
        Drive.until(information::isFinishing);
        assertEquals(5, shadowOf(information).getResultCode());
        // The device grant may land after the account itself, so the test waits until the
        // sub-account sees exactly the converter.
        Drive.until(() -> RF_MAC.equals(seenBy(SUB)));
        Map<String, Object> sub = CloudServer.account(SUB);
        assertEquals(ME, sub.get("master_account"));
        assertEquals("subpass123", sub.get("password"));
        assertEquals("sub@example.com", sub.get("email"));
        assertEquals("2030-06-15 18:30:" + seconds, sub.get("valid_date"));

        // back to the list, which now holds the sub-account
        shadowOf(check).receiveResult(toInformation.intent, 5, new Intent());
        assertTrue(check.isFinishing());
        shadowOf(manage).receiveResult(toCheck.intent, Activity.RESULT_CANCELED, null);
        ListView list = (ListView) manage.findViewById(R.id.subsite_account_manage_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(SUB, ((Map<?, ?>) list.getAdapter().getItem(0)).get("sub_account"));
    }

    @Test
    public void subAccountIsMadePermanentThenDeleted() throws Exception {
        Activity app = Drive.signIn(ME, "secret123");
        CloudServer.bindDevice(ME, RF_MAC, 1, 8);
        Home.syncDevices(app);
        // a sub-account made before, which the phone knows once the main screen has synced the sub-accounts
        Drive.cloud("add_subsite_account", "account", SUB, "password", "subpass123", "phone", SUB,
                "email", "sub@example.com", "master_account", ME, "valid_date", "2030-01-01 00:00:00");
        // The listener only records that the sync ended; the poll waits for that single entry, so
        // the manage screen reads the synced sub-account.
        final List<String> synced = new ArrayList<String>();
        HTTPGetAllSubordinate subordinates = new HTTPGetAllSubordinate(app);
        subordinates.setHTTPGetAllSubAccountListener(() -> synced.add("done"));
        subordinates.startHTTPAllSubordinate();
        Drive.until(Drive.size(synced, 1));

        PersonalSubAccountManageActivity manage = open(PersonalSubAccountManageActivity.class, new Intent());
        ListView list = (ListView) manage.findViewById(R.id.subsite_account_manage_list_view);
        // Clicking the first row opens the edit screen with request code 112, the same code the
        // add button uses for the check screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity.IntentForResult toEdit = started(manage, PersonalSubAccountEditActivity.class, 112);
        assertEquals(SUB, toEdit.intent.getStringExtra("edit_subsite_phone_number"));
        PersonalSubAccountEditActivity edit = open(PersonalSubAccountEditActivity.class, toEdit.intent);
        assertEquals("sub@example.com", text(edit, R.id.subsite_account_edit_email_edit));

        // the settings: permanent, and the converter
        edit.findViewById(R.id.subsite_account_edit_advanced_settings_btn).performClick();
        ShadowActivity.IntentForResult toSettings = started(edit, PersonalSubAccountSettingsActivity.class, 114);
        PersonalSubAccountSettingsActivity settings = open(PersonalSubAccountSettingsActivity.class, toSettings.intent);
        Button date = (Button) settings.findViewById(R.id.subordinate_account_settings_valid_date_btn);
        assertEquals("2030-01-01 00:00:00", date.getText().toString());
        // Ticking permanent masks the date and disables its button; the cloud then stores
        // 2099-12-12 23:59:59 in place of the earlier date, as checked below.
        settings.findViewById(R.id.subordinate_account_settings_valid_date_permanent_box).performClick();
        assertEquals("****-**-** **:**:**", date.getText().toString());
        assertFalse(date.isEnabled());
        tick(settings, RF_MAC);
        save(settings, edit, toSettings);

        type(edit, R.id.subsite_account_edit_email_edit, "new@example.com");
        edit.findViewById(R.id.subsite_account_edit_finish_btn).performClick();
        assertEquals("The sub-account has been changed.", Drive.press(R.id.custom_dialog_ok_btn));
        Drive.until(edit::isFinishing);
        assertEquals(5, shadowOf(edit).getResultCode());
        Drive.until(() -> RF_MAC.equals(seenBy(SUB)));
        assertEquals("new@example.com", CloudServer.account(SUB).get("email"));
        assertEquals("2099-12-12 23:59:59", CloudServer.account(SUB).get("valid_date"));
        shadowOf(manage).receiveResult(toEdit.intent, 5, new Intent());

        // deleted from its edit screen
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity.IntentForResult toDelete = started(manage, PersonalSubAccountEditActivity.class, 112);
        PersonalSubAccountEditActivity delete = open(PersonalSubAccountEditActivity.class, toDelete.intent);
        delete.findViewById(R.id.subsite_account_edit_delete_btn).performClick();
        // Two dialogs in turn: first the confirmation naming the sub-account, then the notice that
        // it is gone.
        assertEquals("Delete the sub-account 13700137000?", Drive.press(R.id.custom_dialog_ok_btn));
        assertEquals("The sub-account has been deleted.", Drive.press(R.id.custom_dialog_ok_btn));
        Drive.until(delete::isFinishing);
        assertNull(CloudServer.account(SUB));
        shadowOf(manage).receiveResult(toDelete.intent, 5, new Intent());
        // With its only sub-account deleted, the manage screen hides the list and shows the
        // empty-list text again.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.subsite_account_manage_no_list_text).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
