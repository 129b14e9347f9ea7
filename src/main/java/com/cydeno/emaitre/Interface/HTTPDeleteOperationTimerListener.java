/*
 * Callback pair for an HTTP delete-operation-timer request, reporting failure or finish.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPDeleteOperationTimerListener {
    void onHttpDeleteOperationTimerFailed();

    void onHttpDeleteOperationTimerFinish();
}
