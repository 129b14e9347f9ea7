/*
 * Callback pair for an HTTP update-device-linkage request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateDeviceLinkageListener {
    void onHttpUpdateDeviceLinkageFailed();

    void onHttpUpdateDeviceLinkageSuccess();
}
