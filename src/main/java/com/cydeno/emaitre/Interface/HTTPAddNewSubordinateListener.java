/*
 * Callback pair for an HTTP add-subordinate request, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPAddNewSubordinateListener {
    void onHttpAddNewSubordinateFailed();

    void onHttpAddNewSubordinateSuccess();
}
