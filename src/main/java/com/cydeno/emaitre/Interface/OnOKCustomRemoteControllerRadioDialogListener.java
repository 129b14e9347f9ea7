/*
 * OK callback that receives the CustomRadioGroupRemoteControllerDialog, with no result argument.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomRadioGroupRemoteControllerDialog;

public interface OnOKCustomRemoteControllerRadioDialogListener {
    void onClick(CustomRadioGroupRemoteControllerDialog dialog);
}
