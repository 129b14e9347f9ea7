/*
 * Reports whether any gateway or RF converter needs newer firmware by comparing each device's
 * version_code with the latest version for its project. It opens the database, reads the first row
 * of the version table and the combined device query, and closes the database before returning.
 */
package com.cydeno.emaitre.Model;

import android.database.Cursor;

import com.cydeno.emaitre.Database.Database;

// 检查网关和 RF 转换器是否有新固件 (与 device_version_table 中的最新版本比较)
public class FirmwareUpdate {
    /** 设备 project -> device_version_table 中最新版本号的列名 **/
    private static final int[] PROJECTS = {1, 5, 6, 7, 8, 9};
    /**
     * Parallel to PROJECTS: index i pairs a project code with its column, so both arrays must keep
     * the same length and order.
     */
    private static final String[] VERSION_COLUMNS = {"yet6950_version", "yet6955_version", "yet6956_version",
            "yet6956_2_version", "yet6955_2_version", "yet6956_3_version"};

    /** 有设备需要升级时返回 true; 数据库由本函数打开和关闭 **/
    public static boolean checkDeviceFirmwareUpdate(Database database) {
        boolean update = false;
        database.open();
        Cursor versions = database.queryData("device_version_table");
        Cursor devices = database.queryUnionAllVersionDevice();
        // Only the first version row is used. A null cursor or an empty version table leaves the
        // result false.
        if (versions != null && versions.moveToFirst() && devices != null) {
            // The loop stops at the first device needing an update.
            while (!update && devices.moveToNext()) {
                int project = devices.getInt(devices.getColumnIndex("project"));
                int versioncode = devices.getInt(devices.getColumnIndex("version_code"));
                for (int i = 0; i < PROJECTS.length; i++) {
                    // Only devices whose type is 1 are compared. For example, project 5 with
                    // version_code 3 and yet6955_version 4 gives true.
                    if (devices.getInt(devices.getColumnIndex("type")) == 1 && project == PROJECTS[i]
                            && versions.getInt(versions.getColumnIndex(VERSION_COLUMNS[i])) > versioncode) {
                        update = true;
                    }
                }
            }
        }
        database.close();
        return update;
    }
}
