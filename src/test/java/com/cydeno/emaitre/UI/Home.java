package com.cydeno.emaitre.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;
import android.widget.GridView;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Drive;
import com.cydeno.emaitre.HTTP.HTTPGetAllDevices;
import com.cydeno.emaitre.Interface.HTTPGetAllDevicesListener;
import com.cydeno.emaitre.R;
import com.cydeno.emaitre.Service.CheckNetworkService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

// Test helper for the main-screen, notice, push, personal-centre and sub-account tests: the main screen with its bound
// services, its device grid, and what the cloud stand-in answers (as another phone or the web would see it)
final class Home {
    private Home() {
    }

    /** The main screen as the login opens it, its bindService calls reaching the app's services. */
    static ActivityController<MainActivity> openMain(Activity app) {
        // Must come before the activity is built, since setup() runs the lifecycle that binds the
        // services.
        Drive.bindServices(app);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Closes the main screen and ends the network polling of the CheckNetworkService it bound. */
    static void closeMain(ActivityController<MainActivity> main) {
        Activity activity = main.get();
        // A second binding reaches the running CheckNetworkService, so its polling can be stopped.
        // Otherwise it would go on after the screen is destroyed.
        activity.bindService(new Intent(activity, CheckNetworkService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((CheckNetworkService.CheckNetworkBinderService) service).getService().stopCheckNetwork();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the connection callback before the screen is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy();
    }

    /** The devices the main screen's grid shows, in order. */
    @SuppressWarnings("unchecked")
    static List<HashMap<String, Object>> grid(Activity main) {
        GridView grid = (GridView) main.findViewById(R.id.gridview_device);
        List<HashMap<String, Object>> devices = new ArrayList<HashMap<String, Object>>();
        // The adapter is null before the first sync, and the list then comes back empty.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            devices.add((HashMap<String, Object>) grid.getAdapter().getItem(i));
        }
        return devices;
    }

    /** The page a web screen loaded, as the cloud serves it. */
    static String page(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) throws Exception {
        try {
            // The "\\A" delimiter makes next() return the whole stream. An empty page throws
            // NoSuchElementException instead of returning "".
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** Fills the phone's device tables from the cloud as the main screen's sync does (HTTPGetAllDevices). */
    static void syncDevices(Activity app) throws Exception {
        // Any of the three outcomes ends the wait; which one it was is not checked.
        final List<String> done = new ArrayList<String>();
        HTTPGetAllDevices sync = new HTTPGetAllDevices(app);
        sync.setHTTPGetAllDevicesListener(new HTTPGetAllDevicesListener() {
            public void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> devices) {
                done.add("devices");
            }

            public void onHttpGetAllDevicesNoDevice() {
                done.add("none");
            }

            public void onHttpGetAllDevicesFailed() {
                done.add("failed");
            }
        });
        sync.startHTTPGetAllDevices(0);
        Drive.until(Drive.size(done, 1));
    }

    /** A column of the first row of a table of the phone's database where key equals value, or null. */
    static String column(Context context, String table, String key, String value, String column) {
        Database db = new Database(context);
        db.open();
        Cursor c = db.queryData(table, key, value);
        // Only the first matching row is read; no match gives null.
        String found = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        db.close();
        return found;
    }
}
