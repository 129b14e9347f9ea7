/*
 * Callback that receives the CustomRadioGroupDialog along with an int result.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomRadioGroupDialog;

public interface OnRadioGroupDialogListener {
    void onClick(CustomRadioGroupDialog dialog, int result);
}
