/*
 * Follows a linkage rule from start to end through the gateway page, the rule list and the rule
 * editor, against a LanDevice gateway and CloudServer. The phone knows the gateway and two cameras
 * tied to it, and the page counts them. The list starts empty, and an add with both spinners on
 * one device is refused. A valid rule is then sent to the gateway, stored in the cloud and shown
 * in the list. Opening that rule shows its choices, and delete sends the gateway its command and
 * removes the rule from the cloud and the list. Each result handed to the list is RESULT_CANCELED,
 * and the list refreshes anyway.
 */
package com.cydeno.emaitre.UI;

import static com.cydeno.emaitre.UI.GatewayPages.GW;
import static com.cydeno.emaitre.UI.GatewayPages.ME;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.UDPMonitorService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;


import standin.LanDevice;

// Linkage rules of a gateway on the LAN, from its page: added (850, update_device_linkage) and deleted (851,
// delete_device_linkage) from the rule list, with the gateway's two nodes (its cameras)
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkageTest {
    /**
     * The gateway's two nodes, tied together by the rule under test.
     */
    private static final String PORCH = "60:01:94:00:00:81", YARD = "60:01:94:00:00:82";
    private ServiceController<UDPMonitorService> monitor;
    private ActivityController<DeviceSmartGatewayActivity> page;

    @Before
    public void setUp() {
        // a spinner tells its listener of a selection at its next layout, as Android does (not within setSelection)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Clears the property so later test classes get the default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Stops the page, the monitor service and every LanDevice the test started.
        page.pause().stop().destroy();
        monitor.destroy();
        LanDevice.stopAll();
    }

    /** The gateway's rules as the cloud answers get_device_linkage: "order i_mac i_action p_mac p_action" or the errno. */
    private static String cloud() throws Exception {
        // Asks CloudServer directly with get_device_linkage for ME's gateway GW.
        JSONObject json = Drive.cloud("get_device_linkage", "account", ME, "g_mac", GW);
        if (json.getInt("result") != 0) {
            return "errno " + json.getInt("errno");
        }
        // Only the first rule is read; the test never stores more than one.
        JSONObject rule = json.getJSONArray("message").getJSONObject(0);
        return rule.getInt("l_order") + " " + rule.getString("i_mac") + " " + rule.getInt("i_action") + " "
                + rule.getString("p_mac") + " " + rule.getInt("p_action");
    }

    private static String row(ListView list, int id) {
        // Always renders row 0, the only row the test checks.
        View view = list.getAdapter().getView(0, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void ruleIsSentToTheGatewayStoredThenDeleted() throws Exception {
        Activity app = Drive.signIn(ME, GatewayPages.PASSWORD);
        GatewayPages.gateway(app, GW, "Hall", 1, 0, "1.0.2");
        GatewayPages.camera(app, PORCH, "Porch", 1, GW);
        GatewayPages.camera(app, YARD, "Yard", 2, GW);
        LanDevice gateway = new LanDevice(1, 1, GW).start();
        monitor = Robolectric.buildService(UDPMonitorService.class).create().startCommand(0, 1);
        Drive.bindServices(app);
        // the gateway page, opened as a grid tap opens it, counts its two nodes and opens the rule list
        page = Robolectric.buildActivity(DeviceSmartGatewayActivity.class,
                new Intent().putExtra("device_name", "Hall").putExtra("device_mac", GW)).setup();
        // The count comes from the two cameras stored with GW as their gateway.
        assertEquals("2", ((TextView) page.get().findViewById(R.id.device_smart_gateway_node_number_text)).getText().toString());
        page.get().findViewById(R.id.device_smart_gateway_device_linkage_list_btn).performClick();
        ShadowActivity.IntentForResult ruleList = shadowOf(page.get()).getNextStartedActivityForResult();
        assertEquals(DeviceLinkageListActivity.class.getName(), ruleList.intent.getComponent().getClassName());
        DeviceLinkageListActivity rules = Robolectric.buildActivity(DeviceLinkageListActivity.class, ruleList.intent)
                .setup().get();
        ListView list = (ListView) rules.findViewById(R.id.smart_gateway_device_linkage_list_view);
        // With no rules the list has no adapter at all, not an empty one.
        assertNull(list.getAdapter());

        rules.findViewById(R.id.smart_gateway_device_linkage_list_header_add_btn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(rules).getNextStartedActivityForResult();
        // The add button starts the editor for a result with request code 108.
        assertEquals(108, add.requestCode);
        ActivityController<DeviceLinkageSettingsActivity> addscreen = Robolectric.buildActivity(
                DeviceLinkageSettingsActivity.class, add.intent).setup();
        final DeviceLinkageSettingsActivity adding = addscreen.get();
        // both spinners start on the first node: a device can't trigger itself
        adding.findViewById(R.id.device_smart_gateway_device_linkage_setting_complete_btn).performClick();
        assertEquals(app.getString(R.string.device_smart_gateway_device_linkage_setting_dialog_device_same_txt),
                Drive.press(R.id.custom_dialog_ok_btn));
        // 0x0352 is 850, the add command; none may reach the gateway when the rule is refused.
        assertNull(gateway.lastData(0x0352));

        // "if Porch opens then Yard closes"
        ((RadioButton) adding.findViewById(R.id.device_smart_gateway_device_linkage_setting_select_initiative_device_action_open_btn)).performClick();
        ((Spinner) adding.findViewById(R.id.smart_gateway_device_linkage_setting_select_passive_device_spinner)).setSelection(1);
        // Runs the layout pass at which, with the real-selection property, the spinner reports
        // position 1 to the screen.
        shadowOf(Looper.getMainLooper()).idle();
        adding.findViewById(R.id.device_smart_gateway_device_linkage_setting_complete_btn).performClick();
        // The editor finishes itself once its work is done, and the test waits for that.
        Drive.until(adding::isFinishing);
        // The whole add frame is compared byte for byte, so any change to its layout fails here.
        assertArrayEquals(new byte[]{1, 0x60, 0x01, (byte) 0x94, 0, 0, (byte) 0x81, 8, 1, 1,
                0x60, 0x01, (byte) 0x94, 0, 0, (byte) 0x82, 8, 2, 0}, gateway.lastData(0x0352));
        // In the cloud the rule has order 1, PORCH with action 1 and YARD with action 0, which the
        // list shows as Open and Close.
        assertEquals("1 " + PORCH + " 1 " + YARD + " 0", cloud());

        // The editor is torn down before its result is delivered, as when it has already closed.
        addscreen.pause().stop().destroy();
        // Once the editor's result is delivered, the list holds the new rule.
        shadowOf(rules).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Porch Open -> Yard Close", row(list, R.id.listview_initiative_text) + " -> "
                + row(list, R.id.listview_passive_text));

        // Tapping the row opens the editor again, this time filled from the stored rule.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(rules).getNextStartedActivityForResult();
        final DeviceLinkageSettingsActivity editing = Robolectric.buildActivity(DeviceLinkageSettingsActivity.class,
                edit.intent).setup().get();
        assertEquals(1, ((Spinner) editing.findViewById(R.id.smart_gateway_device_linkage_setting_select_passive_device_spinner))
                .getSelectedItemPosition());
        assertTrue(((RadioButton) editing.findViewById(R.id.device_smart_gateway_device_linkage_setting_select_initiative_device_action_open_btn)).isChecked());
        editing.findViewById(R.id.smart_gateway_device_linkage_setting_header_delete_btn).performClick();
        Drive.until(editing::isFinishing);
        // 0x0353 is 851, the delete command; its single byte 1 equals the rule's order.
        assertArrayEquals(new byte[]{1}, gateway.lastData(0x0353));
        // The cloud now answers with an error instead of a rule.
        assertEquals("errno 43", cloud());
        shadowOf(rules).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        // The adapter is gone again once the last rule is deleted.
        assertNull(list.getAdapter());
    }
}
