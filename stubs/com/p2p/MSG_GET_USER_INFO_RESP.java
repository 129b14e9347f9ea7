// Stand-in for the SEP2P SDK's MSG_GET_USER_INFO_RESP: parses the user-info reply (message 0x141 = 321):
// NUL-terminated char[64] fields chVisitor@0, chVisitorPwd@64, chCurUser@128, chCurPwd@192, chAdmin@256,
// chAdminPwd@320, then 8 reserved bytes; MY_LEN 392.
package com.p2p;

public class MSG_GET_USER_INFO_RESP {
    public static final int MY_LEN = 392;

    private final String chVisitor, chVisitorPwd, chCurUser, chCurPwd, chAdmin, chAdminPwd;

    public MSG_GET_USER_INFO_RESP(byte[] data) {
        chVisitor = SEP2P_AppSDK.cstr(data, 0, 64);
        chVisitorPwd = SEP2P_AppSDK.cstr(data, 64, 64);
        chCurUser = SEP2P_AppSDK.cstr(data, 128, 64);
        chCurPwd = SEP2P_AppSDK.cstr(data, 192, 64);
        chAdmin = SEP2P_AppSDK.cstr(data, 256, 64);
        chAdminPwd = SEP2P_AppSDK.cstr(data, 320, 64);
    }

    public String getchVisitor() {
        return chVisitor;
    }

    public String getchVisitorPwd() {
        return chVisitorPwd;
    }

    public String getchCurUser() {
        return chCurUser;
    }

    public String getchCurPwd() {
        return chCurPwd;
    }

    public String getchAdmin() {
        return chAdmin;
    }

    public String getchAdminPwd() {
        return chAdminPwd;
    }
}
