/*
 * Callback pair for an HTTP update-remote-controller request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateRemoteControllerListener {
    void onHttpUpdateRemoteControllerFailed();

    void onHttpUpdateRemoteControllerSuccess();
}
