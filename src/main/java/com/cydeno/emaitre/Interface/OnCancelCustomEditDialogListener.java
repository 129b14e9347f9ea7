/*
 * Cancel callback that receives the CustomEditDialog instance it concerns.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomEditDialog;

public interface OnCancelCustomEditDialogListener {
    void onClick(CustomEditDialog dialog);
}
