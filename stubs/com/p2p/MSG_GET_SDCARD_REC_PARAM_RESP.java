// Stand-in for the SEP2P SDK's MSG_GET_SDCARD_REC_PARAM_RESP: parses the SD-card reply (message 0x191 = 401),
// little-endian int32: bRecordCoverInSDCard@0, nRecordTimeLen@4 (minutes), reserve@8, bRecordTime@12, 84 reserved,
// nSDCardStatus@100 (1 = inserted), nSDTotalSpace@104, nSDFreeSpace@108 (MB); MY_LEN 112.
package com.p2p;

public class MSG_GET_SDCARD_REC_PARAM_RESP {
    public static final int MY_LEN = 112;

    private final int bRecordCoverInSDCard, nRecordTimeLen, bRecordTime, nSDCardStatus, nSDTotalSpace, nSDFreeSpace;

    public MSG_GET_SDCARD_REC_PARAM_RESP(byte[] data) {
        bRecordCoverInSDCard = SEP2P_AppSDK.le32(data, 0);
        nRecordTimeLen = SEP2P_AppSDK.le32(data, 4);
        bRecordTime = SEP2P_AppSDK.le32(data, 12);
        nSDCardStatus = SEP2P_AppSDK.le32(data, 100);
        nSDTotalSpace = SEP2P_AppSDK.le32(data, 104);
        nSDFreeSpace = SEP2P_AppSDK.le32(data, 108);
    }

    public int getbRecordCoverInSDCard() {
        return bRecordCoverInSDCard;
    }

    public int getnRecordTimeLen() {
        return nRecordTimeLen;
    }

    public int getbRecordTime() {
        return bRecordTime;
    }

    public int getnSDCardStatus() {
        return nSDCardStatus;
    }

    public int getnSDTotalSpace() {
        return nSDTotalSpace;
    }

    public int getnSDFreeSpace() {
        return nSDFreeSpace;
    }
}
