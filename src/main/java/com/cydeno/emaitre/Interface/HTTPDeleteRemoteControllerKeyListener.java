/*
 * Callback pair for an HTTP delete-remote-controller-key request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPDeleteRemoteControllerKeyListener {
    void onHttpDeleteRemoteControllerKeyFailed();

    void onHttpDeleteRemoteControllerKeySuccess();
}
