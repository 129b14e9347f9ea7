/*
 * Checks and splits an incoming frame held in a byte buffer laid out as in TCPDefine. The
 * constructor checks, in order, the minimum length, the head byte, whether the declared payload
 * fits, the checksum and the tail; the first failure sets the bad flag and returns, leaving later
 * fields at their defaults. The checksum routine is the same as the builder's, so a frame from
 * TCPPackageBinder.getPackage passes. getUDPPackageData parses the payload as a UDP frame.
 */
package com.cydeno.emaitre.TCP;

import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.UDP.UDPPackageParse;

/**
 * TCP数据包解析
 */
public class TCPPackageParse {
    private byte[] src_mac = new byte[6];
    private byte[] dst_mac = new byte[6];
    private byte[] reserved = new byte[8];
    private byte command;

    private int data_length;
    private byte[] datas = null;
    private boolean is_bad_package = false;

    /**
     * The buffer may be longer than the frame; bytes past the tail are ignored, so the service can
     * pass its whole 1024-byte array.
     */
    public  TCPPackageParse(byte[] buf){
        if (TCPDefine.TCPPackageFormat.PACKAGE_LENGTH > buf.length)
        {
            MainDefine.DEBUG_PRINTLN("->TCPPackageParse Bad Package1");
            this.is_bad_package = true;
            return ;
        }

        if (buf[TCPDefine.TCPPackageFormat.PACK_HEAD] != (byte)TCPDefine.TCP_PACK_HEAD)
        {
            MainDefine.DEBUG_PRINTLN("->TCPPackageParse Bad Package2");
            this.is_bad_package = true;
            return;
        }

        for(int i = 0; i < 6; i++){
            this.src_mac[i] = buf[TCPDefine.TCPPackageFormat.SRC_MAC_0 + i];
        }
        for(int i = 0; i < 6; i++){
            this.dst_mac[i] = buf[TCPDefine.TCPPackageFormat.DST_MAC_0 + i];
        }

        for(int i = 0; i < 8; i++){
            this.reserved[i] = buf[TCPDefine.TCPPackageFormat.RESERVED_0 + i];
        }

        this.command = buf[TCPDefine.TCPPackageFormat.COMMAND];

        // Masking with 0xff stops the sign extension of negative bytes; bytes 0x01 and 0x2C give
        // 256 + 44 = 300.
        this.data_length = ((0x000000ff & ((int)buf[TCPDefine.TCPPackageFormat.DATA_LENGTH_H])) << 8) |
                (0x000000ff & ((int)buf[TCPDefine.TCPPackageFormat.DATA_LENGTH_L]));

        // A payload of n bytes needs at least 26 + n bytes, e.g. n = 10 needs 36; this is checked
        // before any payload index is read.
        if (TCPDefine.TCPPackageFormat.PACKAGE_LENGTH + this.data_length > buf.length)
        {
            MainDefine.DEBUG_PRINTLN("->TCPPackageParse Bad Package1");
            this.is_bad_package = true;
            return ;
        }

        this.datas = new byte[this.data_length];
        for(int i = 0; i < this.data_length; i++){
            this.datas[i] = buf[TCPDefine.TCPPackageFormat.DATA + i];
        }

        //校验
        if((byte)CheckSum(buf,TCPDefine.TCPPackageFormat.DATA + this.data_length) != buf[TCPDefine.TCPPackageFormat.DATA + this.data_length]){
            MainDefine.DEBUG_PRINTLN("->TCPPackageParse Bad Package3");
            this.is_bad_package = true;
            return;
        }

        //包尾判断
        if(buf[TCPDefine.TCPPackageFormat.PACK_TAIL + this.data_length] != (byte)TCPDefine.TCP_PACK_TAIL){
            MainDefine.DEBUG_PRINTLN("->TCPPackageParse Bad Package4");
            this.is_bad_package = true;
            return;
        }

        String udppackagedetail = "-->TCP parse：";
        for(int i = 0;i < this.data_length + 26;i++){
            udppackagedetail += DataManager.byteToStrHex(buf[i]);
        }
        MainDefine.DEBUG_PRINTLN(udppackagedetail);
        MainDefine.DEBUG_PRINTLN("->TCPPackageParse Good Package!!");
        this.is_bad_package = false;
    }

    //使用CRC校验，反循环
    private int CheckSum(byte[] senddata,int length){
        int crc,i;
        short[] a = new short[length];
        crc = 0x00;
        for(i = 0;i < length;i++){
            a[i] = (short) (senddata[i] & 0xff);
        }

        for(int index = 0;index < length;index++){
            crc = crc ^ a[index];
            for(int c = 0;c < 8;c++){
                if((crc & 0x0001) > 0){
                    crc = (crc >> 1) ^ TCPDefine.TCP_CRC_CHECKNUM;  //多项式为10001100
                }
                else{
                    crc = (crc >> 1);
                }
            }
        }

        return crc;
    }

    public boolean isBadPackage(){
        return this.is_bad_package;
    }

    public byte[] getSourceMac(){
        return this.src_mac;
    }

    public byte[] getDestinationMac(){
        return this.dst_mac;
    }

    public byte getCommand(){
        return this.command;
    }

    public int getDatalength(){
        return this.data_length;
    }

    public byte[] getData(){
        return this.datas;
    }

    /**
     * Returns null when the UDP parser marks the payload bad, so callers must check before using
     * it.
     */
    public UDPPackageParse getUDPPackageData(){
        UDPPackageParse udpparse = new UDPPackageParse(this.datas);
        if(udpparse.isBadPackage()){
            return null;
        }
        else{
            return  udpparse;
        }

    }

}
