/*
 * Callback taking a group position, its row view, the parent view and a checked flag.
 */
package com.cydeno.emaitre.Interface;

import android.view.View;
import android.view.ViewGroup;

public interface CheckTimerListener {
    void OnCheckTimerListener(int groupPosition, View convertView, ViewGroup parent, boolean isChecked);
}
