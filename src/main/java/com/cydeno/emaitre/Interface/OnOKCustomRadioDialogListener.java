/*
 * OK callback that receives the CustomRadioGroupDialog, with no result argument.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomRadioGroupDialog;

public interface OnOKCustomRadioDialogListener {
    void onClick(CustomRadioGroupDialog dialog);
}
