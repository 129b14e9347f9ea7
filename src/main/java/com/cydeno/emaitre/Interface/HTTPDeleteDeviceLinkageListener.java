/*
 * Callback pair for an HTTP delete-device-linkage request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPDeleteDeviceLinkageListener {
    void onHttpDeleteDeviceLinkageFailed();

    void onHttpDeleteDeviceLinkageSuccess();
}
