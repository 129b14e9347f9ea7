/*
 * Callback trio for fetching all devices: failure, success carrying device rows as string-keyed
 * maps, or a no-device outcome.
 */
package com.cydeno.emaitre.Interface;

import java.util.ArrayList;
import java.util.HashMap;

public interface HTTPGetAllDevicesListener {
    void onHttpGetAllDevicesFailed();

    void onHttpGetAllDevicesSuccess(ArrayList<HashMap<String, Object>> deviceList);

    void onHttpGetAllDevicesNoDevice();
}
