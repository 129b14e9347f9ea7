/*
 * Callback pair for an HTTP update-operation-timer request, reporting failure or finish.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateOperationTimerListener {
    void onHttpUpdateOperationTimerFailed();

    void onHttpUpdateOperationTimerFinish();
}
