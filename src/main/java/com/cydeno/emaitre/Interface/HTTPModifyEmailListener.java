/*
 * Callback pair for an HTTP modify-email request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPModifyEmailListener {
    void onHttpModifyEmailFailed();

    void onHttpModifyEmailSuccess();
}
