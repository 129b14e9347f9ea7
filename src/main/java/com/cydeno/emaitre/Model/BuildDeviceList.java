/*
 * Reads device rows from the local Database and turns each one into a HashMap that a list view can
 * use, with keys such as name, type, project, mac, online and an icon drawable id chosen by
 * getDeviceTypeIcon. Every list method opens the database, walks a cursor row by row and closes
 * the database before it returns. Gateways (type 1) and IP cameras (type 8) are the two device
 * types handled, each fetched by its own query. getFirmwareUpdateDeviceList also compares each
 * gateway's version_code with the newest version stored for its project and records whether any
 * gateway needs an update, which getFirmwareUpdate reports afterwards.
 */
package com.cydeno.emaitre.Model;

import android.content.Context;
import android.database.Cursor;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BuildDeviceList {
    private static final String TAG = "BuildDeviceList";
    private Context mcontext;
    private Database mdatabase;
    /**
     * Set only by getFirmwareUpdateDeviceList and read by getFirmwareUpdate.
     */
    private boolean isdeviceupdate = false;
    /**
     * Types walked by getListOfAllDevice, in this order, so gateways come before cameras in its
     * result; a new type also needs a case in that method's switch, or its cursor stays null and
     * it adds nothing.
     */
    private int[] devicetypes = new int[]{1, 8};
    public static final int DEVICE_OFF = 0;
    public static final int DEVICE_ON = 1;
    public static final int DEVICE_CLOSE = 0;
    public static final int DEVICE_OPEN = 1;

    /**
     * Leaves mcontext and mdatabase null, so on such an instance only getDeviceTypeIcon can be
     * used.
     */
    public BuildDeviceList() {
    }

    public BuildDeviceList(Context context) {
        this.mcontext = context;
        mdatabase = new Database(mcontext);
    }

    /**
     * Builds one list of gateways and IP cameras, with one map per row carrying name, type,
     * project, mac, online, active, updated_at and an icon id.
     */
    public ArrayList<HashMap<String, Object>> getListOfAllDevice() {
        ArrayList<HashMap<String, Object>> mdevicelist = new ArrayList<>();
        mdatabase.open();

        for (int i = 0; i < devicetypes.length; i++) {
            String deviceName, deviceMac;
            int deviceType, deviceProject, deviceOnline,deviceActive;
            String tablename;
            Cursor cursor = null;

            // Used only for the camera table; the gateway union query chooses its own columns.
            // Both must supply every column read below, since a missing column gives index -1 and
            // the getter call then fails.
            String tablecolumns[] = {"name", "type", "project", "mac", "online","active", "updated_at"};

            switch (devicetypes[i]) {
                case 1:
                    cursor = mdatabase.queryUnionAllGatewayDeviceTable(devicetypes[i]);
                    break;
                case 8:
                    tablename = "ipcamera_control_device";
                    cursor = mdatabase.queryData(tablename, tablecolumns, "type", devicetypes[i]);
                    break;
            }

            // A null or empty cursor makes moveToFirst false, so that type adds nothing.
            if (cursor != null && cursor.moveToFirst()) {
                for (int j = 0; j < cursor.getCount(); j++) {
                    HashMap<String, Object> map = new HashMap<>();
                    // Each pass positions the cursor by index, so the continue below still moves
                    // on to the next row.
                    cursor.moveToPosition(j);
                    deviceName = cursor.getString(cursor.getColumnIndex("name"));
                    deviceType = cursor.getInt(cursor.getColumnIndex("type"));
                    deviceProject = cursor.getInt(cursor.getColumnIndex("project"));
                    deviceMac = cursor.getString(cursor.getColumnIndex("mac"));
                    deviceOnline = cursor.getInt(cursor.getColumnIndex("online"));
                    deviceActive = cursor.getInt(cursor.getColumnIndex("active"));

                    // Gateway rows whose project is 1 are left out of this list only;
                    // getListByDeviceType and getNodeListByGatewayMac keep them.
                    if (deviceType == 1) {
                        if (deviceProject == 1) continue;
                    }

                    // Both branches store the same keys and values; the online state shows only
                    // through the icon that getDeviceTypeIcon picks.
                    if (deviceOnline != 0) {
                        map.put("image",getDeviceTypeIcon(deviceType, deviceProject, deviceOnline != 0));
                        map.put("name", deviceName);
                        map.put("type", deviceType);
                        map.put("project", deviceProject);
                        map.put("mac", deviceMac);
                        map.put("online", deviceOnline);
                        map.put("active", deviceActive);
                    } else {
                        map.put("image",getDeviceTypeIcon(deviceType, deviceProject, deviceOnline != 0));
                        map.put("name", deviceName);
                        map.put("type", deviceType);
                        map.put("project", deviceProject);
                        map.put("mac", deviceMac);
                        map.put("online", deviceOnline);
                        map.put("active", deviceActive);
                    }
                    map.put("updated_at", cursor.getString(cursor.getColumnIndex("updated_at")));
                    mdevicelist.add(map);
                }
            }
        }
        mdatabase.close();
        return mdevicelist;
    }

    /**
     * Returns the rows of one device type, 1 or 8. Any other value leaves the cursor null, logs a
     * message and returns an empty list.
     */
    public ArrayList<HashMap<String, Object>> getListByDeviceType(int devicetype) {
        ArrayList<HashMap<String, Object>> mdevicelist = new ArrayList<>();
        mdatabase.open();

        String deviceName, deviceMac, deviceIp, updatedAt;
        int deviceType, deviceProject, deviceOnline;
        String tablename;
        Cursor cursor = null;

        String tablecolumns[] = {"name", "type", "project", "place", "mac", "ip", "status", "online", "updated_at"};

        switch (devicetype) {
            case 1:
                cursor = mdatabase.queryUnionAllGatewayDeviceTable(devicetype);
                break;
            case 8:
                tablename = "ipcamera_control_device";
                cursor = mdatabase.queryData(tablename, tablecolumns, "type", devicetype);
                break;
        }

        // moveToFirst is false for an empty result as well, so a known type with no rows takes the
        // logging branch too.
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                HashMap<String, Object> map = new HashMap<>();
                cursor.moveToPosition(i);
                deviceName = cursor.getString(cursor.getColumnIndex("name"));
                deviceType = cursor.getInt(cursor.getColumnIndex("type"));
                deviceProject = cursor.getInt(cursor.getColumnIndex("project"));
                cursor.getInt(cursor.getColumnIndex("place"));
                deviceMac = cursor.getString(cursor.getColumnIndex("mac"));
                deviceIp = cursor.getString(cursor.getColumnIndex("ip"));
                cursor.getInt(cursor.getColumnIndex("status"));
                deviceOnline = cursor.getInt(cursor.getColumnIndex("online"));
                updatedAt = cursor.getString(cursor.getColumnIndex("updated_at"));

                // Online rows get an empty status, while offline rows get the localized
                // disconnected text. Example: online 0 gives that text and the offline icon;
                // online 1 gives "" and the online icon. place is stored as "" in both cases.
                if (deviceOnline != 0) {
                    map.put("image",getDeviceTypeIcon(deviceType, deviceProject, deviceOnline != 0));
                    map.put("name", deviceName);
                    map.put("type", deviceType);
                    map.put("project", deviceProject);
                    map.put("mac", deviceMac);
                    map.put("ip", deviceIp);
                    map.put("place", "");
                    map.put("status", "");
                    map.put("online", deviceOnline);
                    map.put("updated_at", updatedAt);
                } else {
                    map.put("image",getDeviceTypeIcon(deviceType, deviceProject, deviceOnline != 0));
                    map.put("name", deviceName);
                    map.put("type", deviceType);
                    map.put("project", deviceProject);
                    map.put("mac", deviceMac);
                    map.put("ip", deviceIp);
                    map.put("place", "");
                    map.put("status", mcontext.getResources().getString(R.string.device_list_device_status_disconnected));
                    map.put("online", deviceOnline);
                    map.put("updated_at", updatedAt);
                }
                mdevicelist.add(map);
            }
        } else {
            MainDefine.DEBUG_PRINTLN("-->In BuildDeviceList getListByDeviceType find database failed!!");
        }
        mdatabase.close();
        return mdevicelist;
    }

    /**
     * Lists the rows that the union query returns for the given gateway MAC, with the same map
     * keys and status rule as getListByDeviceType. An empty result gives an empty list without
     * logging.
     */
    public ArrayList<HashMap<String, Object>> getNodeListByGatewayMac(String gatewaymac) {
        ArrayList<HashMap<String, Object>> mdevicelist = new ArrayList<>();
        mdatabase.open();
        String deviceName, deviceMac, deviceIp, updatedAt;
        int deviceType, deviceProject, deviceOnline;
        Cursor cursor = mdatabase.queryGatewayNodeUnionTable(gatewaymac);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                HashMap<String, Object> map = new HashMap<>();
                cursor.moveToPosition(i);
                deviceName = cursor.getString(cursor.getColumnIndex("name"));
                deviceType = cursor.getInt(cursor.getColumnIndex("type"));
                deviceProject = cursor.getInt(cursor.getColumnIndex("project"));
                cursor.getInt(cursor.getColumnIndex("place"));
                deviceMac = cursor.getString(cursor.getColumnIndex("mac"));
                deviceIp = cursor.getString(cursor.getColumnIndex("ip"));
                cursor.getInt(cursor.getColumnIndex("status"));
                deviceOnline = cursor.getInt(cursor.getColumnIndex("online"));
                updatedAt = cursor.getString(cursor.getColumnIndex("updated_at"));

                if (deviceOnline != 0) {
                    map.put("image",getDeviceTypeIcon(deviceType, deviceProject, deviceOnline != 0));
                    map.put("name", deviceName);
                    map.put("type", deviceType);
                    map.put("project", deviceProject);
                    map.put("mac", deviceMac);
                    map.put("ip", deviceIp);
                    map.put("place", "");
                    map.put("status", "");
                    map.put("online", deviceOnline);
                    map.put("updated_at", updatedAt);
                } else {
                    map.put("image",getDeviceTypeIcon(deviceType, deviceProject, deviceOnline != 0));
                    map.put("name", deviceName);
                    map.put("type", deviceType);
                    map.put("project", deviceProject);
                    map.put("mac", deviceMac);
                    map.put("ip", deviceIp);
                    map.put("place", "");
                    map.put("status", mcontext.getResources().getString(R.string.device_list_device_status_disconnected));
                    map.put("online", deviceOnline);
                    map.put("updated_at", updatedAt);
                }
                mdevicelist.add(map);
            }
        }
        mdatabase.close();
        return mdevicelist;
    }

    /**
     * Lists all versioned devices, each map carrying firmware_update as 1 when a newer version is
     * stored for its project and 0 otherwise, and sets the flag read by getFirmwareUpdate.
     */
    public ArrayList<HashMap<String, Object>> getFirmwareUpdateDeviceList() {
        ArrayList<HashMap<String, Object>> mdevicelist = new ArrayList<>();
        // Cleared first so the flag reflects only this call.
        isdeviceupdate = false;
        mdatabase.open();

        String deviceName, deviceMac, deviceIp;
        int deviceType, deviceProject, deviceOnline, deviceVersionCode;
        int deviceUpdate;

        Cursor cursor = mdatabase.queryUnionAllVersionDevice();

        if (cursor != null && cursor.moveToFirst()) {

            for (int i = 0; i < cursor.getCount(); i++) {
                HashMap<String, Object> map = new HashMap<>();
                cursor.moveToPosition(i);
                // Reset on each row so one device's result never carries over to the next.
                deviceUpdate = 0;
                deviceName = cursor.getString(cursor.getColumnIndex("name"));
                deviceType = cursor.getInt(cursor.getColumnIndex("type"));
                deviceProject = cursor.getInt(cursor.getColumnIndex("project"));
                cursor.getInt(cursor.getColumnIndex("place"));
                deviceMac = cursor.getString(cursor.getColumnIndex("mac"));
                deviceIp = cursor.getString(cursor.getColumnIndex("ip"));
                cursor.getInt(cursor.getColumnIndex("status"));
                deviceOnline = cursor.getInt(cursor.getColumnIndex("online"));
                deviceVersionCode = cursor.getInt(cursor.getColumnIndex("version_code"));

                // The version table is queried again for each device and only its first row is
                // read; its columns hold the newest version for each project.
                Cursor deviceversioncursor = mdatabase.queryData("device_version_table");

                if (deviceversioncursor != null && deviceversioncursor.moveToFirst()) {
                    // Only gateways are compared; other types keep firmware_update 0.
                    if (deviceType == 1) {
                        // Each project code selects its own column in the version table, for
                        // example project 5 reads yet6955_version.
                        final int VERSION_NOT_UPDATE = 0;
                        final int VERSION_UPDATE = 1;
                        final int DEVICE_VERSION_YET6950 = 1;
                        final int DEVICE_VERSION_YET6955 = 5;
                        final int DEVICE_VERSION_YET6956 = 6;
                        final int DEVICE_VERSION_YET6956_2 = 7;
                        final int DEVICE_VERSION_YET6955_2 = 8;
                        final int DEVICE_VERSION_YET6956_3 = 9;
                        if (deviceProject == DEVICE_VERSION_YET6950) {
                            int yet6950Version = deviceversioncursor.getInt(deviceversioncursor.getColumnIndex("yet6950_version"));
                            // A stored version strictly greater than the device's means an update.
                            // Example: stored 12 against version_code 10 gives 1; equal values
                            // give 0.
                            if (yet6950Version > deviceVersionCode) {
                                deviceUpdate = VERSION_UPDATE;
                                isdeviceupdate = true;
                            } else {
                                deviceUpdate = VERSION_NOT_UPDATE;
                            }
                        } else if (deviceProject == DEVICE_VERSION_YET6955) {
                            int yet6955Version = deviceversioncursor.getInt(deviceversioncursor.getColumnIndex("yet6955_version"));
                            if (yet6955Version > deviceVersionCode) {
                                deviceUpdate = VERSION_UPDATE;
                                isdeviceupdate = true;
                            } else {
                                deviceUpdate = VERSION_NOT_UPDATE;
                            }
                        } else if (deviceProject == DEVICE_VERSION_YET6956) {
                            int yet6956Version = deviceversioncursor.getInt(deviceversioncursor.getColumnIndex("yet6956_version"));
                            if (yet6956Version > deviceVersionCode) {
                                deviceUpdate = VERSION_UPDATE;
                                isdeviceupdate = true;
                            } else {
                                deviceUpdate = VERSION_NOT_UPDATE;
                            }
                        } else if (deviceProject == DEVICE_VERSION_YET6956_2) {
                            int yet6956_2Version = deviceversioncursor.getInt(deviceversioncursor.getColumnIndex("yet6956_2_version"));
                            if (yet6956_2Version > deviceVersionCode) {
                                deviceUpdate = VERSION_UPDATE;
                                isdeviceupdate = true;
                            } else {
                                deviceUpdate = VERSION_NOT_UPDATE;
                            }
                        } else if (deviceProject == DEVICE_VERSION_YET6955_2) {
                            int yet6955_2Version = deviceversioncursor.getInt(deviceversioncursor.getColumnIndex("yet6955_2_version"));
                            if (yet6955_2Version > deviceVersionCode) {
                                deviceUpdate = VERSION_UPDATE;
                                isdeviceupdate = true;
                            } else {
                                deviceUpdate = VERSION_NOT_UPDATE;
                            }
                        } else if(deviceProject == DEVICE_VERSION_YET6956_3){
                            int yet6956_3Version = deviceversioncursor.getInt(deviceversioncursor.getColumnIndex("yet6956_3_version"));
                            if (yet6956_3Version > deviceVersionCode) {
                                deviceUpdate = VERSION_UPDATE;
                                isdeviceupdate = true;
                            } else {
                                deviceUpdate = VERSION_NOT_UPDATE;
                            }
                        }
                    }
                }

                // Closed inside the loop, so at most one version cursor is open at a time.
                if (deviceversioncursor != null) deviceversioncursor.close();

                // Rows are added whether online or not, so offline gateways still report
                // firmware_update.
                if (deviceOnline != 0) {
                    map.put("image",getDeviceTypeIcon(deviceType, deviceProject, deviceOnline != 0));
                    map.put("name", deviceName);
                    map.put("type", deviceType);
                    map.put("project", deviceProject);
                    map.put("mac", deviceMac);
                    map.put("ip", deviceIp);
                    map.put("firmware_update", deviceUpdate);
                    map.put("online", deviceOnline);
                    mdevicelist.add(map);
                } else {
                    map.put("image",getDeviceTypeIcon(deviceType, deviceProject, deviceOnline != 0));
                    map.put("name", deviceName);
                    map.put("type", deviceType);
                    map.put("project", deviceProject);
                    map.put("mac", deviceMac);
                    map.put("ip", deviceIp);
                    map.put("firmware_update", deviceUpdate);
                    map.put("online", deviceOnline);
                    mdevicelist.add(map);
                }
            }
        }
        mdatabase.close();
        return mdevicelist;
    }

    /**
     * Result of the most recent getFirmwareUpdateDeviceList call; false until that method has
     * found an update.
     */
    public boolean getFirmwareUpdate() {
        return isdeviceupdate;
    }


    /**
     * Maps type, project and online state to a drawable id. Example: type 1 with project 7 offline
     * gives device_icon_smartgateway_offline, and type 8 online gives device_icon_ipcamera.
     */
    public int getDeviceTypeIcon(int devicetype, int deviceproject, boolean online) {
        switch (devicetype) {
            case 1:
                if (deviceproject == 1) {
                    if (online)
                        return R.drawable.device_icon_smartgateway;
                    else
                        return R.drawable.device_icon_smartgateway_offline;
                } else if (deviceproject == 5 || deviceproject == 6 || deviceproject == 7 || deviceproject == 8 || deviceproject == 9) {
                    if (online)
                        return R.drawable.device_icon_smartgateway;
                    else
                        return R.drawable.device_icon_smartgateway_offline;
                } else {
                    // A gateway type with any other project code gets the door icon, whatever its
                    // online state.
                    return R.drawable.device_icon_door;
                }
            case 8:
                if (online)
                    return R.drawable.device_icon_ipcamera;
                else
                    return R.drawable.device_icon_ipcamera_offline;
            // Any type other than 1 or 8 also gets the door icon.
            default:
                return R.drawable.device_icon_door;
        }
    }
}
