/*
 * UDP request callbacks for send finish or failure, then receipt with an IP, port and parsed
 * package, or a timeout, receive error or socket crash.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.UDP.UDPPackageParse;

public interface UDPRequestListener {
    void onSendFinish();

    void onSendFailed();

    void onReceiveSuccess(String ip, int port, UDPPackageParse udpPackageParse);

    void onReceiveTimeout();

    void onReceiveError();

    void onSocketCrash();
}
