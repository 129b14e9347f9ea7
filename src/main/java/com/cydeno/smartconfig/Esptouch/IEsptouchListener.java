/*
 * Called from EsptouchTask's receiver thread, once per newly seen device MAC.
 */
package com.cydeno.smartconfig.Esptouch;

// ESP-Touch 找到一个设备时回调 (在工作线程中)
public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
