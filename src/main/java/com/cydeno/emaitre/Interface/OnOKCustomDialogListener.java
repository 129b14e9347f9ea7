/*
 * OK callback that receives the CustomDialog, with no content argument.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomDialog;

public interface OnOKCustomDialogListener {
    void onClick(CustomDialog dialog);
}
