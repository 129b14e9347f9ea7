/*
 * Callback pair for an HTTP get-remote-controller request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetRemoteControllerListener {
    void onHttpGetRemoteControllerFailed();

    void onHttpGetRemoteControllerSuccess();
}
