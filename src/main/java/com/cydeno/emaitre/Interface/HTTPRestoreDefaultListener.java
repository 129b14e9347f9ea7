/*
 * Callback pair for an HTTP restore-default request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPRestoreDefaultListener {
    void onHttpRestoreDefaultFailed();

    void onHttpRestoreDefaultSuccess();
}
