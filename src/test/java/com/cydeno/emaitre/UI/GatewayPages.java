package com.cydeno.emaitre.UI;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.TCP.TCPBindService;


// Test helper for the gateway and device pages: device rows as the cloud sync leaves them, and the cloud
// link as MainActivity keeps it open
final class GatewayPages {
    static final String ME = "13800138000";
    static final String PASSWORD = "secret88";
    static final String GW = "60:01:94:00:00:01";

    private GatewayPages() {
    }

    /** A gateway row: online 1 is on the LAN at the LanDevice address, 2 only through the cloud. */
    static void gateway(Context context, String mac, String name, int online, int alarmdelay, String version) {
        // split takes a regex, and a bare "." would match every character.
        String[] v = version.split("\\.");
        Database db = new Database(context);
        db.open();
        db.insertDeviceGatewayData(name, 1, 1, 0, mac, online == 1 ? "127.0.0.2" : "", 0, 0, 0, 1, "TestAP", "", "", 0,
                alarmdelay, "", 0, "", "", "", "", "", "", "", "", "", 0, 0, 0, online, 0, 0, "", -70, "", "TestAP",
                version, Integer.parseInt(v[0]) * 100 + Integer.parseInt(v[1]) * 10 + Integer.parseInt(v[2]),
                "2024-01-01 00:00:00");
        db.close();
    }

    /** A camera row, a node of the gateway rmac. */
    static void camera(Context context, String mac, String name, int project, String rmac) {
        Database db = new Database(context);
        db.open();
        db.insertDeviceIPCameraData(name, 8, project, 0, mac, "", -1, "", "", "", 1, 0, 0, 0, rmac, "", "", 0,
                "2024-01-01 00:00:00");
        db.close();
    }

    /** The app's TCP service (the one Drive.bindServices hands the screens), registered on the cloud link. */
    static TCPBindService cloudLink(Context context) throws Exception {
        // A one-slot array, so the anonymous connection can hand the service out.
        final TCPBindService[] bound = new TCPBindService[1];
        context.bindService(new Intent(context, TCPBindService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((TCPBindService.TCPBinderService) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected runs only when the main looper runs. Without this idle, bound[0]
        // would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        Drive.link(bound[0]);
        return bound[0];
    }
}
