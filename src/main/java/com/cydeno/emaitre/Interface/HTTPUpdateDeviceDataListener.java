/*
 * Callback pair for an HTTP update-device-data request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateDeviceDataListener {
    void onHttpUpdateDeviceDataFailed();

    void onHttpUpdateDeviceDataSuccess();
}
