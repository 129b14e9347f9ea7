/*
 * Callback pair for TCP receipt, delivering a parsed TCP package or reporting a receive timeout.
 */
package com.cydeno.emaitre.Interface;

import com.cydeno.emaitre.TCP.TCPPackageParse;

public interface TCPServiceListener {
    void TCPReceiveData(TCPPackageParse tcpPackageParse);

    void TCPReceiveTimeout();
}
