/*
 * Reads connectivity state from Android system services: the active network type and the Wi-Fi
 * interface's IPv4 address as a dotted string.
 */
package com.cydeno.emaitre.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

// 网络状态检测
public class NetworkDetector {
    /**
     * 当前连接的网络类型
     * @return -1 无网络, 0 移动网络 (ConnectivityManager.TYPE_MOBILE), 1 WiFi (ConnectivityManager.TYPE_WIFI)
     */
    public static int getConnectedType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is still connecting all report
        // -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Other active transports, such as Ethernet, return their own ConnectivityManager type
        // constant instead of 0 or 1.
        return info.getType();
    }

    /** 本机 WiFi IP 地址 (点分十进制), 没有地址时返回 "" **/
    public static String getSystemStringIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getIpAddress reports 0 when Wi-Fi has no address, which is why 0 maps to "".
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
