/*
 * Callback pair for an HTTP update-subordinate request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUpdateSubordinateListener {
    void onHttpUpdateSubordinateFailed();

    void onHttpUpdateSubordinateSuccess();
}
