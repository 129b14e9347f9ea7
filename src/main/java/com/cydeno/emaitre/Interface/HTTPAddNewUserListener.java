/*
 * Callback pair for an HTTP add-user request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPAddNewUserListener {
    void onHttpAddNewUserFailed();

    void onHttpAddNewUserSuccess();
}
