/*
 * Callback pair for fetching update information, where success carries version, size and download
 * URL.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetUpdateInformationListener {
    void onHttpGetUpdateInformationFailed();

    void onHttpGetUpdateInformationSuccess(String appVersion, int appSize, String appUrl);
}
