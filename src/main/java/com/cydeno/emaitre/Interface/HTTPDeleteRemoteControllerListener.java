/*
 * Callback pair for an HTTP delete-remote-controller request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPDeleteRemoteControllerListener {
    void onHttpDeleteRemoteControllerFailed();

    void onHttpDeleteRemoteControllerSuccess();
}
