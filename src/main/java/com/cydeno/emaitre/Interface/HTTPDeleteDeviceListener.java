/*
 * Callbacks reporting whether an HTTP device deletion finished or failed; neither method receives
 * result or error data.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPDeleteDeviceListener {
    void onHttpDeleteDeviceFinish();

    void onHttpDeleteDeviceFailed();
}
