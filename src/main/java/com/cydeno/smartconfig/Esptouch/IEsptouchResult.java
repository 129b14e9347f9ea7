package com.cydeno.smartconfig.Esptouch;

import java.net.InetAddress;

// ESP-Touch 配置结果: 是否成功, 是否取消, 设备 MAC (12 位十六进制) 和 IP
public interface IEsptouchResult {
    boolean isSuc();

    boolean isCancelled();

    String getBssid();

    InetAddress getInetAddress();
}
