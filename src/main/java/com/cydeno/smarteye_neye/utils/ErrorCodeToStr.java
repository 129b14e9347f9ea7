/*
 * Maps authentication result codes 1 and 2 and connection code -1 to English text. Every other
 * code yields null, so callers must null-check before showing the result.
 */
package com.cydeno.smarteye_neye.utils;

// Goolink 认证结果和断开原因的说明, 未知的返回 null
public class ErrorCodeToStr {

    public static String getAuthErrStrByErrcode(int errcode) {
        switch (errcode) {
            case 1:
                return "authorized";
            case 2:
                return "wrong user name or password";
            default:
                return null;
        }
    }

    public static String getConnErrStrByErrcode(int errcode) {
        switch (errcode) {
            case -1:
                return "device offline or unreachable";
            default:
                return null;
        }
    }
}
