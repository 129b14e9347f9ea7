/*
 * Parses a time-sync response value by reading one little-endian int at the given offset into
 * result.
 */
package com.cydeno.smarteye_neye.utils;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// TLV 1008 时间同步应答: result (小端 int, 1 成功)
public class TLV_T_TIMESYNRSP {
    public int result;

    public static TLV_T_TIMESYNRSP deserialize(byte[] data, int offset) throws IOException {
        TLV_T_TIMESYNRSP rsp = new TLV_T_TIMESYNRSP();
        try {
            // Needs 4 bytes from offset: bytes 01 00 00 00 give 1. Too few bytes or an offset out
            // of range becomes an IOException.
            rsp.result = ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            throw new IOException("TLV 1008 too short", e);
        }
        return rsp;
    }
}
