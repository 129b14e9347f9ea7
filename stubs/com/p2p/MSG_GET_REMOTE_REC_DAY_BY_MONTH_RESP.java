// Stand-in for the SEP2P SDK's MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP: parses the recording-days reply
// (message 0x1A7 = 423): int32 nYearMon@0 (yyyymm), int32 nRecType@4, chDay[128]@8 ("01,02,..." NUL-terminated),
// 8 reserved bytes; MY_LEN 144.
package com.p2p;

public class MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP {
    public static final int MY_LEN = 144;

    private final int nYearMon, nRecType;
    private final String chDay;

    public MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP(byte[] data) {
        nYearMon = SEP2P_AppSDK.le32(data, 0);
        nRecType = SEP2P_AppSDK.le32(data, 4);
        chDay = SEP2P_AppSDK.cstr(data, 8, 128);
    }

    public int getnYearMon() {
        return nYearMon;
    }

    public int getnRecType() {
        return nRecType;
    }

    /** Days of the month with recordings, comma separated ("01,02"); "" if none. */
    public String getnChDay() {
        return chDay;
    }
}
