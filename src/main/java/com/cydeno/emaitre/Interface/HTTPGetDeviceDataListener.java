/*
 * Callback pair for an HTTP get-device-data request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetDeviceDataListener {
    void onHttpGetDeviceDataFailed();

    void onHttpGetDeviceDataSuccess();
}
