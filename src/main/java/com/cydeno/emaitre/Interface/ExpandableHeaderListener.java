/*
 * Click callback for expandable list rows, carrying a mode, both views, and group and child
 * positions.
 */
package com.cydeno.emaitre.Interface;

import android.view.View;
import android.view.ViewGroup;

public interface ExpandableHeaderListener {
    void OnClickExpandableHeader(int mode, View convertView, ViewGroup parent, int groupPosition, int childPosition);
}
