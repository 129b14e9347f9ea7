/*
 * Callback pair for an HTTP modify-password request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPModifyPasswordListener {
    void onHttpModifyPasswordFailed();

    void onHttpModifyPasswordSuccess();
}
