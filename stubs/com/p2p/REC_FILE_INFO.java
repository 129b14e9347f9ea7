// Stand-in for the SEP2P SDK's REC_FILE_INFO: one recording in a 0x1A9 reply, at an offset: chStartTime[32]@0,
// chEndTime[32]@32 ("yyyy-MM-dd HH:mm:ss"), byte nRecType@64, 7 reserved, int32 nTimeLen_sec@72, int32 nFileSize_KB@76,
// chFilePath[120]@80 (little-endian, NUL-terminated text); MY_LEN 200.
package com.p2p;

public class REC_FILE_INFO {
    public static final int MY_LEN = 200;

    private final String chStartTime, chEndTime, chFilePath;
    private final byte chnRecType;
    private final int nTimeLen_sec, nFileSize_KB;

    public REC_FILE_INFO(byte[] data, int offset) {
        chStartTime = SEP2P_AppSDK.cstr(data, offset, 32);
        chEndTime = SEP2P_AppSDK.cstr(data, offset + 32, 32);
        chnRecType = data != null && data.length > offset + 64 ? data[offset + 64] : 0;
        nTimeLen_sec = SEP2P_AppSDK.le32(data, offset + 72);
        nFileSize_KB = SEP2P_AppSDK.le32(data, offset + 76);
        chFilePath = SEP2P_AppSDK.cstr(data, offset + 80, 120);
    }

    public String getchStartTime() {
        return chStartTime;
    }

    public String getchEndTime() {
        return chEndTime;
    }

    /** 1 normal, 2 alarm. */
    public byte getchnRecType() {
        return chnRecType;
    }

    public int getnTimeLen_sec() {
        return nTimeLen_sec;
    }

    public int getnFileSize_KB() {
        return nFileSize_KB;
    }

    public String getchFilePath() {
        return chFilePath;
    }
}
