/*
 * Callback pair signalling that an expandable view expanded or collapsed.
 */
package com.cydeno.emaitre.Interface;

public interface ExpandableListener {
    void OnExpandableExpand();

    void OnExpandableCollapse();
}
