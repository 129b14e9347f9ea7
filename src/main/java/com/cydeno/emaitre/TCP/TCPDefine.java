/*
 * Holds the constants shared by the TCP code: server addresses and port, byte offsets of the frame
 * layout, command codes, timing intervals built from a 500 ms base, and the fixed head, tail and
 * checksum bytes. A frame with an empty payload is 26 bytes: the head 0xFC, a 6-byte source
 * address, a 6-byte destination address, 8 reserved bytes, a command, a 2-byte big-endian payload
 * length, a checksum and the tail 0xCF. Heartbeats are spaced 500 * 6 * 100 = 300000 ms apart.
 */
package com.cydeno.emaitre.TCP;

/**
 * TCP 相关定义
 */

public class TCPDefine {
        /*SERVER_IP*/
    public static final String ALI_SERVER_IP = "203.0.113.1";
    public static final String ALI_SG_SERVER_IP = "203.0.113.2";
    public static final String ALI_DE_SERVER_IP = "203.0.113.3";

    public static final String BAIDU_SERVER_IP = "203.0.113.4";

    /**
     * TCPBindService connects to the domain from SystemManager, not to this value.
     */
    public static final String CURRENT_SERVER_IP = ALI_SERVER_IP;

    /*SERVER_PORT*/
    public static final int SERVER_PORT = 8950;

    //TCP包的最大长度
    public static final int TCP_RECEIVE_DATA_MAX_LENGTH = 128;

    //默认服务器MAC
    public static final String DEFAULT_SERVER_MAC = "01:01:01:01:01:01";

    /*TCP包帧结构*/
    public static final class TCPPackageFormat{
        /**
         * Zero-based byte indices into a frame; the MAC and reserved runs are read and written as
         * a start offset plus a loop index.
         */
        public static final byte PACK_HEAD                      = 0x00;
        public static final byte SRC_MAC_0                           = 0x01;
        public static final byte SRC_MAC_1                           = 0x02;
        public static final byte SRC_MAC_2                           = 0x03;
        public static final byte SRC_MAC_3                           = 0x04;
        public static final byte SRC_MAC_4                           = 0x05;
        public static final byte SRC_MAC_5                           = 0x06;
        public static final byte DST_MAC_0                           = 0x07;
        public static final byte DST_MAC_1                           = 0x08;
        public static final byte DST_MAC_2                           = 0x09;
        public static final byte DST_MAC_3                           = 0x0A;
        public static final byte DST_MAC_4                           = 0x0B;
        public static final byte DST_MAC_5                           = 0x0C;
        public static final byte RESERVED_0                                  = 0x0D;
        public static final byte RESERVED_1                                  = 0x0E;
        public static final byte RESERVED_2                                  = 0x0F;
        public static final byte RESERVED_3                                  = 0x10;
        public static final byte RESERVED_4                                  = 0x11;
        public static final byte RESERVED_5                                 = 0x12;
        public static final byte RESERVED_6                         = 0x13;
        public static final byte RESERVED_7                         = 0x14;
        public static final byte COMMAND                                    = 0x15;
        public static final byte DATA_LENGTH_H                                  = 0x16;
        public static final byte DATA_LENGTH_L                                  = 0x17;
        public static final byte DATA                                         = 0x18;
        /**
         * Equal to DATA because both mark index 24: with an n-byte payload, the payload fills
         * 24..23+n, the checksum sits at 24+n and the tail at PACK_TAIL + n = 25+n, so these two
         * values are the positions for n = 0.
         */
        public static final byte CRC_VERIFY                                   = 0x18;
        public static final byte PACK_TAIL                                  = 0x19;
        /**
         * Size of a frame with an empty payload (26); the parser rejects any buffer shorter than
         * this.
         */
        public static final byte PACKAGE_LENGTH                     = 0x1a;
    }


    /*TCP命令字格式*/
    public static final class TCPServerCommand{
        //设备注册
        public static final byte DEVICE_REGISTER_CMD                                         =  (byte)0x01;
        //设备注销
        public static final byte DEVICE_LOGOUT_CMD                                           =  (byte)0x03;
        //远程控制
        public static final byte REMOTE_CONTROL_CMD                                  =  (byte)0x05;
        //远程设定
        public static final byte REMOTE_SETTING_CMD                                  =  (byte)0x07;
        //远程心跳
        public static final byte REMOTE_HEARTBEAT_CMD                                 = (byte)0x09;

        //设备注册
        public static final byte DEVICE_REGISTER_RST                                            =  (byte)0x02;
        //设备注销
        public static final byte DEVICE_LOGOUT_RST                                              =  (byte)0x04;
        //远程控制
        public static final byte REMOTE_CONTROL_RST                                     =  (byte)0x06;
        //远程设定
        public static final byte REMOTE_SETTING_RST                                     =  (byte)0x08;
        //远程心跳
        public static final byte REMOTE_HEARTBEAT_RST                               =   (byte)0x0a;
    }

    /*TCP长度格式*/
    public static final class TCPLengthFormat{
        /**
         * Positions within the 2-byte length field: the high byte comes first.
         */
        public static final byte LENGTH_H                          =  0x00;
        public static final byte LENGTH_L                           =  0x01;
    }

    /*TCP Socket 发送数据等待超时时间、休眠睡眠时间*/
    public static final int SLEEP_TIME_BASE = 500;

    /**
     * 500 * 10 = 5000 ms.
     */
    public static final int TCP_RECEIVE_TIMEOUT_INTERVAL = SLEEP_TIME_BASE * 10;

    /**
     * 500 * 10 = 5000 ms; the receive loop and a send that finds no socket both wait this long
     * before reconnecting.
     */
    public static final int TCP_RECONNECTION_TO_SERVER_INTERVAL = SLEEP_TIME_BASE * 10;

    /**
     * 500 / 5 = 100 ms, waited after a socket is created and before registering.
     */
    public static final int TCP_WAITING_SOCKET_CREATE_INTERVAL = SLEEP_TIME_BASE / 5;

    /*TCP 固件常量定义*/
    public static final int TCP_PACK_HEAD = 0xfc;  //TCP包头定值

    public static final int TCP_PACK_TAIL = 0xcf;  //TCP包尾定值

    /**
     * The reflected form of the polynomial x^8+x^5+x^4+1; the checksum shifts right and XORs in
     * this value whenever the low bit was set.
     */
    public static final int TCP_CRC_CHECKNUM = 0x8c;        //TCP的CRC校验码

    //TCP保持在线的时间
    public static final int HOLD_TIME_BASE = SLEEP_TIME_BASE * 6;
    //5min
    public static final int TCP_HEART_BEAT_HOLD_TIME = HOLD_TIME_BASE * 100;

}
