/*
 * Callback pair for an HTTP update-system-message request, reporting success or failure.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateSystemMessageListener {
    void onHttpUpdateSystemMessageSuccess();

    void onHttpUpdateSystemMessageFailed();
}
