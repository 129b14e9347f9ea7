/*
 * Builds gateway GW's node list from CloudServer and checks what a user does with it. Three
 * cameras are bound to the account, but OTHER has a different rmac, so a pull shows only Porch and
 * Yard. Porch's online field is 2 and opens its camera page on a tap. Yard's is unset, so a tap
 * shows an offline notice with its last update time and starts nothing. A long press with
 * confirmation then deletes Yard from the cloud and the list.
 */
package com.cydeno.emaitre.UI;

import static com.cydeno.emaitre.UI.GatewayPages.GW;
import static com.cydeno.emaitre.UI.GatewayPages.ME;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.CloudServer;

// A gateway's node list (DeviceListActivity, enter_list_way 2): filled from the cloud on a pull, a tap opens a
// node's page (or says it is offline), a long press deletes it
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private static final String PORCH = "60:01:94:00:00:81", YARD = "60:01:94:00:00:82", OTHER = "60:01:94:00:00:83";
    /**
     * Built inside the test; tearDown skips it when the test stopped before that.
     */
    private ActivityController<DeviceSmartGatewayActivity> page;

    @After
    public void tearDown() {
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.listview_devicename)).getText().toString();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void nodesOfTheGatewayComeFromTheCloudOpenAndAreDeleted() throws Exception {
        Activity app = Drive.signIn(ME, GatewayPages.PASSWORD);
        CloudServer.bindDevice(ME, GW, 1, 1);
        CloudServer.setDevice(GW, "online", 2);
        for (String camera : new String[]{PORCH, YARD, OTHER}) {
            CloudServer.bindDevice(ME, camera, 8, 1);
            // PORCH and YARD get GW as rmac and OTHER a different value; only those with GW are
            // listed.
            CloudServer.setDevice(camera, "rmac", camera.equals(OTHER) ? "60:01:94:00:00:02" : GW);
        }
        CloudServer.setDevice(PORCH, "name", "Porch");
        CloudServer.setDevice(PORCH, "online", 2);
        CloudServer.setDevice(YARD, "name", "Yard");
        GatewayPages.gateway(app, GW, "Hall", 2, 0, "1.0.2");
        Drive.bindServices(app);
        page = Robolectric.buildActivity(DeviceSmartGatewayActivity.class,
                new Intent().putExtra("device_name", "Hall").putExtra("device_mac", GW)).setup();
        page.get().findViewById(R.id.device_smart_gateway_node_list_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page.get()).getNextStartedActivityForResult();
        // The node-list button starts DeviceListActivity for a result with request code 106; that
        // intent builds the list below.
        assertEquals(106, started.requestCode);
        // Empties the page's queue of started screens after the one just checked.
        shadowOf(page.get()).clearNextStartedActivities();

        DeviceListActivity nodes = Robolectric.buildActivity(DeviceListActivity.class, started.intent).setup().get();
        final ListView list = (ListView) nodes.findViewById(R.id.device_list_view);
        // There is no adapter until the first pull.
        assertNull(list.getAdapter());
        nodes.onRefresh();      // the user pulls the list down
        // Only two rows arrive, because OTHER's rmac is not GW.
        Drive.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Porch Yard", name(list, 0) + " " + name(list, 1));

        click(list, 0);
        // The tap opens the camera control page with the node's name and MAC as extras.
        Intent camera = shadowOf(nodes).getNextStartedActivity();
        assertEquals(DeviceIPCameraControlActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("Porch " + PORCH, camera.getStringExtra("device_name") + " " + camera.getStringExtra("device_mac"));
        click(list, 1);
        // Yard has no online value, so the tap only shows the offline message, built with Yard's
        // updated_at from the cloud, and starts no screen.
        assertEquals("The device " + YARD + " has been offline since " + CloudServer.device(YARD).get("updated_at")
                + ". Please check its power and network.", Drive.press(R.id.custom_dialog_ok_btn));
        assertNull(shadowOf(nodes).getNextStartedActivity());

        // A long press on position 1, Yard, then OK in the dialog deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Drive.press(R.id.custom_dialog_ok_btn);
        // The list drops to one row, and the cloud no longer has Yard.
        Drive.until(() -> list.getAdapter().getCount() == 1);
        assertNull(CloudServer.device(YARD));
        assertEquals("Porch", name(list, 0));
    }
}
