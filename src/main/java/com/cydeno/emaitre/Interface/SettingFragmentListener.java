/*
 * Single no-argument callback signalling that a settings fragment should refresh.
 */
package com.cydeno.emaitre.Interface;

public interface SettingFragmentListener {
    void onSettingFragmentRefresh();
}
