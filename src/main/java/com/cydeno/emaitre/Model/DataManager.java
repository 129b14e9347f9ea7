/*
 * Static helpers for byte conversions in device data and for checking the format of user input.
 */
package com.cydeno.emaitre.Model;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Pattern;

// 数据格式检查与字节转换工具
public final class DataManager {

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private DataManager() {
    }

    /** 一个字节转成两位十六进制字符串 (大写) **/
    public static String byteToStrHex(byte b) {
        // For example, (byte) 0xA5 gives "A5" and 0x07 gives "07"; the padding always gives two
        // characters.
        return String.format("%02X", b & 0xFF);
    }

    /** MAC 字符串 ("AA:BB:CC:DD:EE:FF" 或 "AABBCCDDEEFF") 转成 6 字节 **/
    public static byte[] stringMacToByte(String mac) {
        byte[] btMac = new byte[6];
        // A null MAC gives six zero bytes instead of throwing.
        if (mac == null) {
            return btMac;
        }
        // Colons are removed first so both forms parse the same. Parsing stops when fewer than two
        // hex characters remain and leaves the rest 0, so "AABB" gives AA BB 00 00 00 00. A
        // non-hex pair throws NumberFormatException.
        String hex = mac.replaceAll(":", "");
        for (int i = 0; i < btMac.length && i * 2 + 2 <= hex.length(); i++) {
            btMac[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return btMac;
    }

    public static boolean compareByteArray(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static byte[] byteMerger(byte[] a, byte[] b) {
        byte[] merged = new byte[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }

    /** 整数转 4 字节 (高位在前) **/
    public static byte[] intTo4Byte(int value) {
        // Big-endian, and each cast keeps the low 8 bits of its shift; 0x01020304 gives 01 02 03
        // 04.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** 8 位拨码 (0、1、2 悬空, 第 1 位在最低位) 合成固定码遥控器 ID: 高字节记 "0" 位, 低字节记 "1" 位 **/
    public static int generateFixedCode(byte[] basecode) {
        int code0 = 0;
        int code1 = 0;
        for (int i = basecode.length - 1; i >= 0; i--) {
            // Going from the last element puts element 0 in bit 0. Values other than 0 or 1 set
            // neither bit. For example, {0, 1, 2} gives code0 = 1 and code1 = 2, so the result is
            // (1 << 8) | 2 = 258.
            code0 = (code0 << 1) | (basecode[i] == 0 ? 1 : 0);
            code1 = (code1 << 1) | (basecode[i] == 1 ? 1 : 0);
        }
        return (code0 << 8) | code1;
    }

    /** 以 0 结尾的字节缓冲区 (如 SSID) 转字符串 **/
    public static String bytesToString(byte[] data) {
        int len = 0;
        // Stops at the first zero byte or the end of the array, so a buffer with no terminator is
        // decoded whole.
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, Charset.forName("UTF-8"));
    }

    public static boolean checkEmailAddressFormat(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /** 两次输入的密码是否一致 **/
    public static boolean checkPasswordVerify(String password, String confirm) {
        // A null password always fails, and a null confirm fails through equals.
        return password != null && password.equals(confirm);
    }

    /** 只能是数字; length > 0 时长度必须相等, length <= 0 不检查长度 **/
    public static boolean checkPhoneNumberFormat(String number, int length) {
        // matches() needs the whole string to be digits, so an empty string fails.
        if (number == null || !number.matches("[0-9]+")) {
            return false;
        }
        return length <= 0 || number.length() == length;
    }
}
