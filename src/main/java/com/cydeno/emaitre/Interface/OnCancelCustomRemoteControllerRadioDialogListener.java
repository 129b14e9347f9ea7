/*
 * Cancel callback that receives the CustomRadioGroupRemoteControllerDialog instance it concerns.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomRadioGroupRemoteControllerDialog;

public interface OnCancelCustomRemoteControllerRadioDialogListener {
    void onClick(CustomRadioGroupRemoteControllerDialog dialog);
}
