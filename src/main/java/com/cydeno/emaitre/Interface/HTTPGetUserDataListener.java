/*
 * Callback pair for an HTTP get-user-data request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetUserDataListener {
    void onHttpGetUserDataFailed();

    void onHttpGetUserDataSuccess();
}
