/*
 * Callback pair for an HTTP update-place request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdatePlaceListener {
    void onHttpUpdatePlaceDataFailed();

    void onHttpUpdatePlaceDataSuccess();
}
