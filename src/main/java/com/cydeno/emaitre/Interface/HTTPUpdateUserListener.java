/*
 * Callback pair for an HTTP update-user-data request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateUserListener {
    void onHttpUpdateUserDataFailed();

    void onHttpUpdateUserDataSuccess();
}
