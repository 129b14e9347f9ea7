/*
 * Turns a password into the 16-byte MD5 digest of its UTF-8 bytes. If MD5 is unavailable it
 * returns a zeroed 16-byte array, so the length stays fixed either way.
 */
package com.cydeno.smarteye_neye.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// 加密设备登录用的 16 字节密码摘要 (MD5)
public class Encrypt {

    public static byte[] getEncryPwdByte(String pwd) {
        try {
            return MessageDigest.getInstance("MD5").digest(pwd.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            return new byte[16];
        }
    }
}
