/*
 * Cancel callback that receives the CustomRadioGroupDialog instance it concerns.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomRadioGroupDialog;

public interface OnCancelCustomRadioDialogListener {
    void onClick(CustomRadioGroupDialog dialog);
}
