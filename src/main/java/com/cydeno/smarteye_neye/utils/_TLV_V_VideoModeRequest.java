package com.cydeno.smarteye_neye.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// TLV 0x01af 码流模式请求: channel (2 字节 + 2 保留), mode (6 标清, 7 高清), 小端
public class _TLV_V_VideoModeRequest {
    public short channel;
    public int mode;

    public byte[] serialize() {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort(channel).putShort((short) 0).putInt(mode).array();
    }
}
