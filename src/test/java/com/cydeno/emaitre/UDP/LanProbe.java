package com.cydeno.emaitre.UDP;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Interface.UDPRequestListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.LanDevice;

// Test helper for the LAN tests (standin.LanDevice on 127.0.0.2): records what a UDPRequest gets, and waits for the
// app's UDP threads while running the main looper (UDPMonitorService handles its frames there).
public class LanProbe implements UDPRequestListener {
    public final List<UDPPackageParse> frames = new CopyOnWriteArrayList<>();
    public final List<String> senders = new CopyOnWriteArrayList<>();
    public final AtomicInteger errors = new AtomicInteger(), timeouts = new AtomicInteger();

    public static void until(BooleanSupplier done) throws InterruptedException {
        // Fails through the assertion after 10 s rather than waiting on.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // UDPMonitorService handles frames on the main looper, so without idling here its
            // database writes and broadcasts never happen.
            shadowOf(Looper.getMainLooper()).idle();
            // The pause leaves time for the app's UDP threads and the device to run.
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the device has heard no scan for 2 s: a screen of an earlier test may still be repeating its scan,
     * and the device's answer would reach this test's request on the shared port.
     */
    public static void quiet(LanDevice device) throws InterruptedException {
        byte[] last = device.lastData(0x0102);
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() - since < 2000) {
            Thread.sleep(100);
            byte[] now = device.lastData(0x0102);
            // Any change of the array last seen restarts the 2 s window.
            if (now != last) {
                last = now;
                since = System.currentTimeMillis();
            }
        }
    }

    /** A column of the device's row in the local database (RF converters and gateways). */
    public static String column(Context context, String table, String mac, String column) {
        Database db = new Database(context);
        db.open();
        Cursor c = db.queryData(table, "mac", mac);
        // Null when no row has that MAC.
        String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        db.close();
        return value;
    }

    public static void insertConverter(Context context, String mac, int online) {
        Database db = new Database(context);
        db.open();
        // Only the MAC and the online flag vary. The tests read this row's status as "0" until a
        // report changes it.
        db.insertDeviceRFConverterData("RF", 1, 8, 0, mac, "", 0, online, 0, 0, "", 0, "", "", "1.0.0", 100, "");
        db.close();
    }

    @Override
    public void onReceiveSuccess(String ip, int port, UDPPackageParse frame) {
        senders.add(ip);
        frames.add(frame);
    }

    @Override
    public void onReceiveError() {
        errors.incrementAndGet();
    }

    @Override
    public void onReceiveTimeout() {
        timeouts.incrementAndGet();
    }

    @Override
    public void onSendFinish() {
    }

    @Override
    public void onSendFailed() {
    }

    @Override
    public void onSocketCrash() {
    }
}
