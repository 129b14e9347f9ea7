/*
 * Callback pair for an HTTP update-subordinate-device request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateSubordinateDeviceListener {
    void onHttpUpdateSubordinateDeviceFailed();

    void onHttpUpdateSubordinateDeviceSuccess();
}
