/*
 * Cancel callback that receives the CustomDialog instance it concerns.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomDialog;

public interface OnCancelCustomDialogListener {
    void onClick(CustomDialog dialog);
}
