/*
 * Callback taking the group position whose firmware upgrade control was clicked.
 */
package com.cydeno.emaitre.Interface;

public interface FirmwareUpdateListener {
    void OnFirmwareUpgradeClickListener(int groupPosition);
}
