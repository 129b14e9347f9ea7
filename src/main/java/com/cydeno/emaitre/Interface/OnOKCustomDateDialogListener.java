/*
 * OK callback that receives the CustomDateDialog along with its content as a string.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomDateDialog;

public interface OnOKCustomDateDialogListener {
    void onClick(CustomDateDialog dialog, String content);
}
