/*
 * Callback pair for an HTTP add-device request, reporting failure or finish.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPAddNewDeviceListener {
    void onHttpAddNewDeviceFailed();

    void onHttpAddNewDeviceFinish();
}
