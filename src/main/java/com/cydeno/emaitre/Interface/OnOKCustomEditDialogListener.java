/*
 * OK callback that receives the CustomEditDialog along with its content string.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.Custom.CustomEditDialog;

public interface OnOKCustomEditDialogListener {
    void onClick(CustomEditDialog dialog, String content);
}
