/*
 * Control-command callbacks for success with a parsed UDP package, a timeout, or a remote command
 * send.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.UDP.UDPPackageParse;

public interface SendControlCommandListener {
    void SendCommandSuccess(UDPPackageParse udpPackageParse);
    void SendCommandTimeout();

    void SendRemoteCommand();
}
