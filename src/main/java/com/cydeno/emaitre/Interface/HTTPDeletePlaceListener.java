/*
 * Callback pair for an HTTP delete-place request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPDeletePlaceListener {
    void onHttpDeletePlaceDataFailed();

    void onHttpDeletePlaceDataSuccess();
}
