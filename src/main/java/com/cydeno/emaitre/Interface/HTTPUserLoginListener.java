/*
 * Callback trio for HTTP login, reporting failure, success or a phone mismatch outcome.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUserLoginListener {
    void onHttpUserLoginFailed();

    void onHttpUserLoginSuccess();

    void onHttpPhoneMismatch();
}
