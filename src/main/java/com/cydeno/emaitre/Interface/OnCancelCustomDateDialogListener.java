/*
 * Cancel callback that receives the CustomDateDialog instance it concerns.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomDateDialog;

public interface OnCancelCustomDateDialogListener {
    void onClick(CustomDateDialog dialog);
}
