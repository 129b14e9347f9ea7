// Stand-in for the SEP2P SDK's MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP: parses the head of the recordings-of-a-day reply
// (message 0x1A9 = 425): int32 nResult@0 (0 = OK), nFileTotalNum@4, nBeginNoOfThisTime@8, nEndNoOfThisTime@12
// (end = begin - 1 when empty), 8 reserved bytes; MY_LEN 24, followed by (end - begin + 1) REC_FILE_INFO.
package com.p2p;

public class MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP {
    public static final int MY_LEN = 24;

    private final int nResult, nFileTotalNum, nBeginNoOfThisTime, nEndNoOfThisTime;

    public MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP(byte[] data) {
        nResult = SEP2P_AppSDK.le32(data, 0);
        nFileTotalNum = SEP2P_AppSDK.le32(data, 4);
        nBeginNoOfThisTime = SEP2P_AppSDK.le32(data, 8);
        nEndNoOfThisTime = SEP2P_AppSDK.le32(data, 12);
    }

    public int getnResult() {
        return nResult;
    }

    public int getnFileTotalNum() {
        return nFileTotalNum;
    }

    public int getnBeginNoOfThisTime() {
        return nBeginNoOfThisTime;
    }

    public int getnEndNoOfThisTime() {
        return nEndNoOfThisTime;
    }
}
