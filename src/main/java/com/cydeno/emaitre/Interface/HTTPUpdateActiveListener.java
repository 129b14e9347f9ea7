/*
 * Single callback for a finished HTTP update-active-device request, with no failure method.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateActiveListener {
    void onHttpUpdateActiveDeviceFinish();
}
