/*
 * Callback pair for an HTTP get-device-linkage request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetDeviceLinkageListener {
    void onHttpGetDeviceLinkageFailed();

    void onHttpGetDeviceLinkageSuccess();
}
