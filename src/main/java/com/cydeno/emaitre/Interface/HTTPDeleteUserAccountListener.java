/*
 * Callback pair for an HTTP delete-user-account request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPDeleteUserAccountListener {
    void onHttpDeleteUserAccountFailed();

    void onHttpDeleteUserAccountSuccess();
}
