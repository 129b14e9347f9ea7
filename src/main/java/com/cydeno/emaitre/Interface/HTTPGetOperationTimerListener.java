/*
 * Single callback for a finished HTTP get-operation-timer request, with no arguments.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetOperationTimerListener {
    void onHttpGetOperationTimerFinish();
}
