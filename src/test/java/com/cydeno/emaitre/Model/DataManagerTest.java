package com.cydeno.emaitre.Model;

import static org.junit.Assert.*;

import com.cydeno.emaitre.Util.ItonAdecimalConver;

import org.junit.Test;

// Format checks of the sign-in and registration screens, and the byte conversions of the UDP/TCP layers
public class DataManagerTest {

    @Test
    public void checksEmailPhoneAndPassword() {
        assertTrue(DataManager.checkEmailAddressFormat("user.name+tag@mail.example.com"));
        // The rejected addresses are a domain with no dot, a space in the local part, and an empty
        // local part.
        assertFalse(DataManager.checkEmailAddressFormat("user@mail"));
        assertFalse(DataManager.checkEmailAddressFormat("user mail@example.com"));
        assertFalse(DataManager.checkEmailAddressFormat("@example.com"));

        // phone fields pass length 0: any number of digits
        assertTrue(DataManager.checkPhoneNumberFormat("13800138000", 0));
        assertFalse(DataManager.checkPhoneNumberFormat("1380013800a", 0));
        // An empty string fails even with length 0, so 0 means any number of digits, but at least
        // one.
        assertFalse(DataManager.checkPhoneNumberFormat("", 0));
        // SMS codes are exactly 6 digits
        assertTrue(DataManager.checkPhoneNumberFormat("123456", 6));
        assertFalse(DataManager.checkPhoneNumberFormat("12345", 6));

        assertTrue(DataManager.checkPasswordVerify("secret12", "secret12"));
        assertFalse(DataManager.checkPasswordVerify("secret12", "secret13"));
    }

    @Test
    public void convertsMacsAndHex() {
        byte[] mac = {0x60, 0x01, (byte) 0x94, 0x12, (byte) 0xAB, (byte) 0xCD};
        assertArrayEquals(mac, DataManager.stringMacToByte("60:01:94:12:AB:CD"));
        // Colons are optional, and hex case does not matter.
        assertArrayEquals(mac, DataManager.stringMacToByte("60019412abcd"));
        // An empty MAC gives six zero bytes rather than a shorter array.
        assertArrayEquals(new byte[6], DataManager.stringMacToByte(""));
        assertEquals("0A", DataManager.byteToStrHex((byte) 0x0A));
        // A negative byte prints as its two unsigned hex digits, and values below 16 get a leading
        // zero ("0A").
        assertEquals("FF", DataManager.byteToStrHex((byte) -1));

        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, DataManager.intTo4Byte(0x12345678));
        assertArrayEquals(new byte[]{1, 2, 3}, DataManager.byteMerger(new byte[]{1}, new byte[]{2, 3}));
        // bytesToString stops at the first zero byte, so the 'x' after it is dropped.
        assertEquals("TestAP", DataManager.bytesToString(new byte[]{'T', 'e', 's', 't', 'A', 'P', 0, 'x'}));

        // a frequency of 433.92 MHz (43392) as 4 big-endian bytes, as the remote learning command sends it
        assertEquals("0000A980", ItonAdecimalConver.algorismToHEXString(43392, 8));
        assertArrayEquals(new byte[]{0, 0, (byte) 0xA9, (byte) 0x80}, ItonAdecimalConver.hexStr2Bytes("0000A980"));
        // GooLink ids are not hex: they still give a pseudo-MAC instead of failing
        assertEquals(7, ItonAdecimalConver.hexStr2Bytes("0000bi195a5343").length);
    }
}
