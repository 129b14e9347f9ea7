package com.cydeno.smarteye_neye.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// TLV 1007 时间同步请求: istwelve (1 字节 + 3 保留), zone, dst (秒), sec (UTC 秒), usec (毫秒), 小端
public class _TLV_V_TIMESYNREQ {
    public int istwelve;    // 0 24 小时制, 1 12 小时制
    public int zone;        // 时区偏移 (秒)
    public int dst;         // 夏令时 (秒)
    public int sec;
    public int usec;

    public byte[] serialize() throws IOException {
        return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) istwelve).put(new byte[3]).putInt(zone).putInt(dst).putInt(sec).putInt(usec).array();
    }
}
