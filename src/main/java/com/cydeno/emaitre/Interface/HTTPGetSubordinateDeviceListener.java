/*
 * Callback pair for an HTTP get-subordinate-device request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetSubordinateDeviceListener {
    void onHttpGetSubordinateDeviceFailed();

    void onHttpGetSubordinateDeviceSuccess();
}
