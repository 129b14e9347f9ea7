// Stand-in for the SEP2P SDK's MSG_GET_CAMERA_PARAM_RESP: parses the camera-parameter reply (message 0x121 = 289),
// little-endian: int32 nResolution@0, nBright@4, nContrast@8, reserve@12, nSaturation@16, bOSD@20, nMode@24,
// nFlip@28, 8 reserved bytes, byte nIRLed@40; MY_LEN 56.
package com.p2p;

public class MSG_GET_CAMERA_PARAM_RESP {
    public static final int MY_LEN = 56;

    private final int nResolution, nBright, nContrast, nSaturation, bOSD, nMode, nFlip;
    private final byte[] nIRLed = new byte[1];

    public MSG_GET_CAMERA_PARAM_RESP(byte[] data) {
        nResolution = SEP2P_AppSDK.le32(data, 0);
        nBright = SEP2P_AppSDK.le32(data, 4);
        nContrast = SEP2P_AppSDK.le32(data, 8);
        nSaturation = SEP2P_AppSDK.le32(data, 16);
        bOSD = SEP2P_AppSDK.le32(data, 20);
        nMode = SEP2P_AppSDK.le32(data, 24);
        nFlip = SEP2P_AppSDK.le32(data, 28);
        nIRLed[0] = data != null && data.length > 40 ? data[40] : 0;
    }

    public int getnResolution() {
        return nResolution;
    }

    public int getnBright() {
        return nBright;
    }

    public int getnContrast() {
        return nContrast;
    }

    public int getnSaturation() {
        return nSaturation;
    }

    public int getbOSD() {
        return bOSD;
    }

    public int getnMode() {
        return nMode;
    }

    /** 0 normal, 1 vertical flip, 2 mirror, 3 both. */
    public int getnFlip() {
        return nFlip;
    }

    public byte[] getnIRLed() {
        return nIRLed;
    }
}
