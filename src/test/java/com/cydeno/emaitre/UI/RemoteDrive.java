package com.cydeno.emaitre.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.Service.UDPMonitorService;
import com.cydeno.emaitre.TCP.TCPBindService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Objects;

import standin.CloudServer;
import standin.LanDevice;

// The RF converter group's fixture: a converter the app knows (on the LAN through standin.LanDevice with the app's
// LAN monitor running, or reachable only through the cloud link), remotes stored in the cloud and the app's database
// as an earlier add left them, and what each of them now holds
final class RemoteDrive {
    static final String ME = "13800138000";
    static final String RF_MAC = "60:01:94:12:34:56";

    final Activity app;
    final TCPBindService tcp;
    LanDevice device;
    private ServiceController<UDPMonitorService> monitor;
    private boolean linked;

    /** A converter of this project, bound to the signed-in account; online 1 = on the LAN, 2 = through the cloud. */
    RemoteDrive(int project, int online) {
        // Signs in ME and starts the app.
        app = Drive.start(ME);
        // The converter must be bound to the account for the cloud to accept commands and remotes
        // for it.
        CloudServer.bindDevice(ME, RF_MAC, 1, project);
        CloudServer.setDevice(RF_MAC, "online", online);
        Database db = new Database(app);
        db.open();
        // The address is set only for a LAN converter; a cloud-only one has none.
        db.insertDeviceRFConverterData("RF", 1, project, 0, RF_MAC, online == 1 ? LanDevice.ADDRESS : "", 0, online,
                0, 0, "", -60, "", "", "1.0.0", 100, "");
        db.close();
        // The edit menu and deleting are offered only to the master account.
        new SystemManager(app).setSharedAccountType(0);    // the master account
        Drive.bindServices(app);
        tcp = Robolectric.buildService(TCPBindService.class).create().get();
        // Binds with this exact intent to the tcp instance, so screens and the cloud link share
        // it.
        shadowOf(app.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, TCPBindService.class), new ComponentName(app, TCPBindService.class),
                tcp.onBind(null));
        // Only a LAN converter has a device answering and the LAN monitor running.
        if (online == 1) {
            device = new LanDevice(1, project, RF_MAC).start();
            monitor = Robolectric.buildService(UDPMonitorService.class).create().startCommand(0, 1);
        }
    }

    /** The cloud link registered, as MainActivity leaves it for the screens after it. */
    void link() throws Exception {
        Drive.link(tcp);
        linked = true;
    }

    void close() {
        // Null for a converter that is reachable only through the cloud.
        if (monitor != null) {
            monitor.destroy();
        }
        // Stops the client only when link() started it.
        if (linked) {
            tcp.stopTCPClient();
        }
        // Stops every LanDevice, including ones the test started itself.
        LanDevice.stopAll();
    }

    /** A remote with keys key1.. of these values, in the cloud and the app's database. */
    void remote(int order, String name, int id, int brand, int frequency, int speed, int... keys) throws Exception {
        // Cloud first, so a failing cloud call leaves the phone's database untouched.
        cloudRemote(order, name, id, brand, frequency, speed, keys);
        Database db = new Database(app);
        db.open();
        db.insertRemoteControllerData(RF_MAC, order, name, id, brand, frequency, speed);
        // Key orders start at 1; key k is named "key" + k and takes the value keys[k - 1].
        for (int k = 1; k <= keys.length; k++) {
            // 13 + k is the image and 0 the type, the same as in cloudRemote so that both sides
            // compare equal.
            db.insertRemoteControllerKeyData(RF_MAC, order, k, "key" + k, 13 + k, 0, keys[k - 1]);
        }
        db.close();
    }

    /** The same in the cloud only (the phone hasn't fetched it yet). */
    static void cloudRemote(int order, String name, int id, int brand, int frequency, int speed, int... keys)
            throws Exception {
        Drive.cloud("update_remote_controller", "mac", RF_MAC, "r_order", order, "r_name", name, "id", id, "brand", brand,
                "frequency", frequency, "speed", speed);
        for (int k = 1; k <= keys.length; k++) {
            Drive.cloud("update_remote_controller_key", "mac", RF_MAC, "r_order", order, "k_order", k, "k_name", "key" + k,
                    "image", 13 + k, "type", 0, "value", keys[k - 1]);
        }
    }

    /** What the cloud keeps of a remote: r_name id brand frequency speed | k_name=value (hex) ...; null for none. */
    static String cloud(int order) throws Exception {
        JSONArray found = Drive.cloud("get_remote_controller", "mac", RF_MAC, "r_order", order).getJSONArray("message");
        // An unknown remote gives an empty message array, not an error.
        if (found.length() == 0) {
            return null;
        }
        JSONObject remote = found.getJSONObject(0);
        String row = remote.getString("r_name") + " " + remote.getInt("id") + " " + remote.getInt("brand") + " "
                + remote.getInt("frequency") + " " + remote.getInt("speed") + " |";
        JSONArray key = remote.getJSONArray("key");
        for (int i = 0; i < key.length(); i++) {
            // Values in hex, for example 0x57 shows as "57".
            row += " " + key.getJSONObject(i).getString("k_name") + "=" + Integer.toHexString(key.getJSONObject(i).getInt("value"));
        }
        return row;
    }

    /** The same from the app's database; null for none. */
    static String local(Context app, int order) {
        Database db = new Database(app);
        db.open();
        String[] field = {"mac", "r_order"};
        String[] condition = {RF_MAC, String.valueOf(order)};
        Cursor remote = db.queryData("remote_controller", field, condition);
        String row = null;
        if (remote.moveToFirst()) {
            row = remote.getString(remote.getColumnIndex("r_name")) + " " + remote.getInt(remote.getColumnIndex("id"))
                    + " " + remote.getInt(remote.getColumnIndex("brand")) + " "
                    + remote.getInt(remote.getColumnIndex("frequency")) + " "
                    + remote.getInt(remote.getColumnIndex("speed")) + " |";
            // In k_order, the same order as the cloud's key list.
            Cursor key = db.queryData("remote_controller_key", field, condition, "k_order");
            while (key.moveToNext()) {
                row += " " + key.getString(key.getColumnIndex("k_name")) + "="
                        + Integer.toHexString(key.getInt(key.getColumnIndex("value")));
            }
        }
        db.close();
        return row;
    }

    /** The remote as the cloud and the phone both keep it (or what each keeps, when they differ); null for none. */
    String stored(int order) throws Exception {
        String cloud = cloud(order), local = local(app, order);
        // When the two sides differ, both are shown so a failing assertion says which side is
        // wrong.
        return Objects.equals(cloud, local) ? cloud : "cloud: " + cloud + " / phone: " + local;
    }

    /** The remote id a command starts with. */
    static int id(byte[] data) {
        // Big-endian, masking each byte so (byte) 0xFC counts as 252: {0, 0, 0xFC, 0x01} gives
        // 64513.
        return (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
    }

    /** The intent as the started screen gets it: through a parcel, as between Android's processes. */
    static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; without it nothing would be read back.
        parcel.setDataPosition(0);
        Intent got = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is no longer needed once the copy has been read out.
        parcel.recycle();
        return got;
    }
}
