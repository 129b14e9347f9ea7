// Stand-in for Tencent TAC messaging's PushChannel: which push channel delivered a message.
package com.tencent.tac.messaging.type;

public enum PushChannel {
    XINGE,   // Tencent's own channel
    VENDOR   // a phone maker's channel
}
