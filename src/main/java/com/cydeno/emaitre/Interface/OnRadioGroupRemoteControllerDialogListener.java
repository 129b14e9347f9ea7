/*
 * Callback that receives the CustomRadioGroupRemoteControllerDialog along with an int result.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomRadioGroupRemoteControllerDialog;

public interface OnRadioGroupRemoteControllerDialogListener {
    void onClick(CustomRadioGroupRemoteControllerDialog dialog, int result);
}
