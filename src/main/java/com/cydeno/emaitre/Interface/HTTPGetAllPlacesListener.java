/*
 * Callback pair for an HTTP get-all-places request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetAllPlacesListener {
    void onHttpGetAllPlacesFailed();

    void onHttpGetAllPlacesSuccess();
}
