// Stand-in for the SmartEye SEAT_API native library (sound-wave and "smartlink" Wi-Fi setup of WY01/WY02 cameras):
// what it "sends" reaches the SEP2P cameras of standin.CameraWorld that wait for Wi-Fi setup, which then join the Wi-Fi.
package com.smarteye;

import java.nio.charset.StandardCharsets;

import standin.CameraWorld;

/**
 * SEAT_WriteSSIDWiFi2 (between SEAT_Start and SEAT_Stop of a created handle) gives SSID + password to the waiting
 * camera with that DID; SEAT_SmartlinkSend (after SEAT_SmartlinkStart) gives them to every waiting SEP2P camera.
 * A camera joins when they match the stand-in Wi-Fi (CameraWorld.setWifi; any, if none is set), so that a later
 * SEP2P LAN search finds it. Returns are 0 for done, -1 for a call out of order.
 */
public class SEAT_API {
    /** Configuration-done notice of the real SDK. */
    public interface IMsgConfigOK {
        void showMessage(String msg);
    }

    private static int nextHandle = 1;
    private boolean initialized;
    private int handle = -1;
    private boolean started, smartlink;

    public SEAT_API() {
    }

    public int SEAT_Init(int sampleRate, int transmitType) {
        initialized = true;
        return 0;
    }

    public int SEAT_DeInit() {
        initialized = false;
        return 0;
    }

    /** handleOut[0] gets the handle; atType 2 = player. */
    public int SEAT_Create(int[] handleOut, int atType, int priority) {
        if (handleOut == null || handleOut.length == 0) return -1;
        synchronized (SEAT_API.class) {
            handle = nextHandle++;
        }
        handleOut[0] = handle;
        return 0;
    }

    public int SEAT_Destroy(int[] handleIn) {
        if (handleIn != null && handleIn.length > 0 && handleIn[0] == handle) handle = -1;
        started = false;
        return 0;
    }

    public int SEAT_SetCallback(int handle, int userData) {
        return handle == this.handle ? 0 : -1;
    }

    public int SEAT_SetCallbackConfigOK(int userData) {
        return 0;
    }

    public int SEAT_Start(int handle) {
        if (handle != this.handle) return -1;
        started = true;
        return 0;
    }

    public int SEAT_Stop(int handle) {
        if (handle != this.handle) return -1;
        started = false;
        return 0;
    }

    /** Plays SSID, password and DID as sound: the waiting camera with that DID takes them. */
    public int SEAT_WriteSSIDWiFi2(int handle, int appType, byte[] ssid, int ssidLen, byte[] pwd, int pwdLen,
                                   int securityMode, byte[] mac, byte[] did, int didLen) {
        if (handle != this.handle || !started || ssid == null || did == null) return -1;
        CameraWorld.configureByAir(CameraWorld.SEP2P, text(ssid, ssidLen), text(pwd, pwdLen), text(did, didLen), false);
        return 0;
    }

    public int SEAT_SmartlinkStart(int intervalMs) {
        smartlink = true;
        return 0;
    }

    /** Sends SSID and password as Wi-Fi packet lengths: every waiting SEP2P camera takes them. */
    public int SEAT_SmartlinkSend(byte[] ssid, int ssidLen, byte[] pwd, int pwdLen, byte[] custom, int customLen) {
        if (!smartlink || ssid == null) return -1;
        CameraWorld.configureByAir(CameraWorld.SEP2P, text(ssid, ssidLen), text(pwd, pwdLen), null, false);
        return 0;
    }

    public int SEAT_SmartlinkStop() {
        smartlink = false;
        return 0;
    }

    private static String text(byte[] b, int len) {
        if (b == null) return "";
        return new String(b, 0, Math.max(0, Math.min(len, b.length)), StandardCharsets.UTF_8);
    }
}
