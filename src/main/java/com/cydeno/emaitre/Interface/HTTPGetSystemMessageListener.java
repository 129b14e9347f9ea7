/*
 * Callback trio for HTTP system messages, reporting a refresh, success or failure.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetSystemMessageListener {
    void onHttpGetSystemMessageRefresh();

    void onHttpGetSystemMessageSuccess();

    void onHttpGetSystemMessageFailed();
}
