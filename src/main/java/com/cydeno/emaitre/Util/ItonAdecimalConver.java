/*
 * Converts between hex strings and bytes or ints. Byte-to-hex relies on DataManager.byteToStrHex
 * for each byte, and hex-to-byte combines two characters into one byte.
 */
package com.cydeno.emaitre.Util;

import com.cydeno.emaitre.Model.DataManager;

// 十六进制字符串与数值/字节数组之间的转换
public class ItonAdecimalConver {

    /** 字节数组转十六进制字符串 (大写, 无分隔), 用于日志 **/
    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        // A null array yields an empty string instead of throwing.
        if (src == null) {
            return sb.toString();
        }
        for (byte b : src) {
            sb.append(DataManager.byteToStrHex(b));
        }
        return sb.toString();
    }

    /** 十六进制字符串转字节数组, 每两个字符一个字节; 非十六进制字符按 0 处理 **/
    public static byte[] hexStr2Bytes(String src) {
        // Integer division means an odd-length string silently drops its last character. A null
        // string throws here.
        byte[] ret = new byte[src.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            // The first character of each pair becomes the high nibble. For example, "1A" gives (1
            // << 4) | 10 = 26.
            ret[i] = (byte) ((hexDigit(src.charAt(i * 2)) << 4) | hexDigit(src.charAt(i * 2 + 1)));
        }
        return ret;
    }

    private static int hexDigit(char c) {
        // Character.digit returns -1 for a non-hex character, and max clamps that to 0, so "G1"
        // decodes as 0x01.
        return Math.max(Character.digit(c, 16), 0);
    }

    /** 十进制数转十六进制字符串 (大写), 左边补 0 到 maxLength 位 **/
    public static String algorismToHEXString(int algorism, int maxLength) {
        // A negative input gives all eight hex digits of its two's complement form. Output longer
        // than maxLength is never truncated. For example, (255, 4) gives "00FF".
        StringBuilder result = new StringBuilder(Integer.toHexString(algorism).toUpperCase());
        while (result.length() < maxLength) {
            result.insert(0, '0');
        }
        return result.toString();
    }
}
