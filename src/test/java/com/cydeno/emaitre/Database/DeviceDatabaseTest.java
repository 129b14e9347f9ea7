/*
 * Exercises Database on a Robolectric application context: user rows keyed by account, a gateway
 * row rewritten by ReceiveDataManager from a parsed UDP report, the union queries over the device
 * tables, and the firmware check in FirmwareUpdate. setUp builds a fresh Database for each test.
 * The helpers insert a gateway row and build a report for the same MAC. Each test opens the
 * database around its own inserts and queries and closes it afterwards.
 */
package com.cydeno.emaitre.Database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.cydeno.emaitre.Model.FirmwareUpdate;
import com.cydeno.emaitre.Model.ReceiveDataManager;
import com.cydeno.emaitre.UDP.UDPPackageParse;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The local database's user and device rows, and how a device's UDP report updates them
@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseTest {
    /**
     * The same six bytes as the mac array in gatewayReport, written as text; a report finds the
     * inserted row only because the two agree.
     */
    private static final String GATEWAY_MAC = "60:01:94:12:34:56";
    private Context context;
    private Database db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new Database(context);
    }

    /**
     * Queries the rows whose key column equals value and fails the test unless one exists,
     * returning the cursor on the first row; the caller opens and closes the database around it.
     */
    private Cursor row(String table, String key, String value) {
        Cursor c = db.queryData(table, key, value);
        assertTrue(c.moveToFirst());
        return c;
    }

    private void insertGateway(int online) {
        db.open();
        // The gateway starts with an empty ip, version "1.0.0" and version code 100, the values
        // the report test and the firmware test later compare against.
        db.insertDeviceGatewayData("Gateway", 1, 1, 0, GATEWAY_MAC, "", 0, 0, 0, 0, "", "", "", 0, 0, "", 0, "", "", "", "", "",
                "", "", "", "", 0, 0, 0, online, 0, 0, "", 0, "", "", "1.0.0", 100, "");
        db.close();
    }

    /** the 55-byte information a gateway reports (firmware 1.0.2, SSID TestAP, WAN 192.168.1.20/255.255.255.0 via .1, armed) */
    private UDPPackageParse gatewayReport(int length) {
        // Bytes 1 to 3 hold 1, 0, 2, which the row ends up storing as "1.0.2" with version code
        // 102.
        byte[] data = new byte[55];
        data[1] = 1;
        data[3] = 2;
        // The SSID starts at offset 5, and the zero bytes after its six characters leave "TestAP"
        // as the stored name.
        System.arraycopy("TestAP".getBytes(), 0, data, 5, 6);
        byte[] wan = {(byte) 192, (byte) 168, 1, 20, (byte) 192, (byte) 168, 1, 1, (byte) 255, (byte) 255, (byte) 255, 0};
        System.arraycopy(wan, 0, data, 39, wan.length);
        // A 1 at offset 53 shows up as security_alarm 1 in the row.
        data[53] = 1;
        byte[] mac = {0x60, 0x01, (byte) 0x94, 0x12, 0x34, 0x56};
        // length is passed both as the declared length and as the size of the copied data, so 37
        // truncates the 55-byte body and gives a report the receiver refuses.
        return new UDPPackageParse((byte) 1, new byte[]{1, 1}, mac, new byte[6], 0x2360, length, Arrays.copyOf(data, length));
    }

    @Test
    public void userRowIsInsertedOnceThenUpdated() {
        db.open();
        db.insertUserData("", "13800138000", "first", "", "", "www.home-service.example", "127.0.0.1", 1, 0, 0, 0);
        db.insertUserData("", "13800138000", "second", "", "a@mail.example.com", "www.home-service.example", "127.0.0.1", 0, 1, 0, 0);
        // Two inserts for the same account leave one row, holding the second call's password,
        // login method and device push.
        assertEquals(1, db.queryTableRows("table_user"));
        Cursor c = row("table_user", "user_account", "13800138000");
        assertEquals("second", c.getString(c.getColumnIndex("user_password")));
        assertEquals(0, c.getInt(c.getColumnIndex("login_method")));
        assertEquals(1, c.getInt(c.getColumnIndex("device_push")));
        db.close();
    }

    @Test
    public void gatewayReportUpdatesItsRow() {
        insertGateway(0);
        ReceiveDataManager receiver = new ReceiveDataManager(context);
        // The call returns true here because a row with the report's MAC exists; the row then
        // takes the sender's address and online 1.
        assertTrue(receiver.updateScanDataToDatabase("127.0.0.2", gatewayReport(55)));

        db.open();
        Cursor c = row("smart_gateway_device", "mac", GATEWAY_MAC);
        assertEquals("127.0.0.2", c.getString(c.getColumnIndex("ip")));
        assertEquals(1, c.getInt(c.getColumnIndex("online")));
        assertEquals("1.0.2", c.getString(c.getColumnIndex("software_version")));
        assertEquals(102, c.getInt(c.getColumnIndex("version_code")));
        assertEquals("TestAP", c.getString(c.getColumnIndex("wifi_ssid")));
        assertEquals("192.168.1.20", c.getString(c.getColumnIndex("wan_ip")));
        assertEquals("255.255.255.0", c.getString(c.getColumnIndex("wan_netmask")));
        assertEquals("192.168.1.1", c.getString(c.getColumnIndex("wan_gateway")));
        assertEquals(1, c.getInt(c.getColumnIndex("security_alarm")));
        db.close();

        // the same report relayed by the cloud (no LAN address): on the LAN and remotely
        assertTrue(receiver.updateScanDataToDatabase(null, gatewayReport(55)));
        db.open();
        Cursor c2 = row("smart_gateway_device", "mac", GATEWAY_MAC);
        assertEquals(3, c2.getInt(c2.getColumnIndex("online")));
        db.close();
    }

    @Test
    public void reportOfUnknownDeviceOrWrongLengthChangesNothing() {
        ReceiveDataManager receiver = new ReceiveDataManager(context);
        // No row has the report's MAC yet, so the report is refused.
        assertFalse(receiver.updateScanDataToDatabase("127.0.0.2", gatewayReport(55)));
        insertGateway(0);
        // With the row present, a 37-byte report is still refused, and the ip column keeps its
        // empty value.
        assertFalse(receiver.updateScanDataToDatabase("127.0.0.2", gatewayReport(37)));
        db.open();
        Cursor c = row("smart_gateway_device", "mac", GATEWAY_MAC);
        assertEquals("", c.getString(c.getColumnIndex("ip")));
        db.close();
    }

    @Test
    public void unionQueriesReadTheDeviceTablesTheSchemaHas() {
        insertGateway(1);
        db.open();
        // The int overload counts the inserted gateway; the String overload returns no rows
        // because no camera is stored.
        assertEquals(1, db.queryByPlaceUnionTable(0).getCount());
        assertEquals(0, db.queryByPlaceUnionTable("0").getCount());     // cameras only
        // Each query must run on the schema as it is; an empty rmac and the active-device union
        // both give zero when only the online gateway is stored.
        assertEquals(0, db.queryRowsByRmacUnionTable(""));
        assertEquals(0, db.queryUnionAllActiveDevice().getCount());
        db.close();
    }

    @Test
    public void firmwareUpdateComparesWithTheLatestVersion() {
        insertGateway(1);
        db.open();
        // A latest version code of 100 equals the gateway's own 100, so no update is reported;
        // after a second insert with 101, the check reports an update.
        db.insertDeviceNewVersion("13800138000", 100, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        db.close();
        assertFalse(FirmwareUpdate.checkDeviceFirmwareUpdate(db));
        db.open();
        db.insertDeviceNewVersion("13800138000", 101, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        db.close();
        assertTrue(FirmwareUpdate.checkDeviceFirmwareUpdate(db));
    }
}
