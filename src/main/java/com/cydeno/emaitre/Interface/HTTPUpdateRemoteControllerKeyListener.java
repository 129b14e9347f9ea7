/*
 * Callback pair for an HTTP update-remote-controller-key request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateRemoteControllerKeyListener {
    void onHttpUpdateRemoteControllerKeyFailed();

    void onHttpUpdateRemoteControllerKeySuccess();
}
