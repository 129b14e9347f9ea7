/*
 * Callback pair for an HTTP delete-subordinate request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPDeleteSubordinateListener {
    void onHttpDeleteSubordinateFailed();

    void onHttpDeleteSubordinateSuccess();
}
