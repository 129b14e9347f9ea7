/*
 * Decodes a frame in the layout UDPPackageBinder writes and reports problems through isBadPackage
 * instead of throwing. The byte[] constructor checks, in order, a minimum of 31 bytes, the 0xFE
 * head, that the declared length fits, the recomputed CRC-8 and the 0xEF tail. It stops at the
 * first failure, leaving later fields at their defaults. The other constructor stores
 * already-split fields without any check. Static helpers turn signed Java bytes into unsigned
 * big-endian ints.
 */
package com.cydeno.emaitre.UDP;

import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;

/*----------------------------------------------------------------------------------------------
	描述: UDP 包数据的获取
	
"----------------------------------------------------------------------------------------------
*/

public class UDPPackageParse {
    private static final String TAG = "UDPPackageParse";
    /*协议定义*/
    private int pack_head;
    public static final int DEVICE_PROJECT_INDEX = 0;
    public static final int DEVICE_TYPE_INDEX = 1;
    private byte pack_type;                 //包类型
    /**
     * As in UDPPackageBinder, index 1 holds the first wire byte, which is the high byte.
     */
    private byte[] dev_type = new byte[2];  //设备种类（2字节）
    private byte[] src_mac = new byte[6];   //源设备MAC
    private byte[] dst_mac = new byte[6];   //目标设备MAC
    private byte[] reserved = new byte[8];  //预留，全零
    private int command;               //命令
    private int data_length;           //长度
    private byte[] data = null;        //数据
    private byte sequence;                //序号
    private byte crc_verify;               //校验

    private byte pack_tail;                 //包结束
    /**
     * Set to true by the first failed check. The byte[] constructor sets it back to false only
     * when every check passes.
     */
    private boolean is_bad_package = false;   //坏包
    /*------------------------------------------------------------------------------------------*/
    public UDPPackageParse(byte Package_type, byte[] deviceid, byte[] srcMac, byte[] dstMac, int cmd, int ln, byte[] btdata) {
        // No validation is done here. The arrays are stored by reference, and sequence and
        // crc_verify stay 0.
        is_bad_package = false;
        pack_type = Package_type;
        dev_type = deviceid;
        src_mac = srcMac;
        dst_mac = dstMac;
        command = cmd;
        data_length = ln;
        data = btdata;
    }
    public UDPPackageParse(byte[] btPackage){
        // Below 31 bytes there is no room for even an empty frame.
        if (btPackage.length<31){
            MainDefine.DEBUG_PRINTLN("->UDPPackageParse Bad Package1");
            is_bad_package=true;
            return;
        }
        if (btPackage[0]!=(byte)(0xFE)){
            MainDefine.DEBUG_PRINTLN("->UDPPackageParse Bad Package2");
            is_bad_package=true;
            return;
        }

        pack_type=btPackage[1];
        dev_type[1]=btPackage[2];
        dev_type[0]=btPackage[3];
        for (int i=0;i<6;i++){           //src mac
            src_mac[i]=btPackage[i+4];
        }
        for (int i=0;i<6;i++){           //dst mac
            dst_mac[i]=btPackage[i+10];
        }
        for (int i=0;i<8;i++){           //reserve
            reserved[i]=btPackage[i+16];
        }
        //命令，高字节在前
        int cmd_i0=btPackage[24];
        int cmd_i1=btPackage[25];
        // Masking with 0xFF is needed because Java bytes are signed. For example, bytes 0x01 and
        // 0x80 give 0x0180 = 384, whereas without the mask 0x80 would sign-extend to -128.
        cmd_i0=(cmd_i0&0xFF)<<8;
        cmd_i1=cmd_i1&0xFF;
        command=cmd_i0|cmd_i1;
        //长度，高字节在前
        int len_i0=btPackage[26];
        int len_i1=btPackage[27];
        len_i0=(len_i0&0xFF)<<8;
        len_i1=len_i1&0xFF;
        data_length=len_i0|len_i1;
        // The declared length can be up to 65535, so this rejects frames longer than the buffer.
        // Bytes past 31 + data_length are ignored, which lets a larger receive buffer be passed
        // in.
        if (btPackage.length<31+data_length){
            MainDefine.DEBUG_PRINTLN("->UDPPackageParse Bad Package1");
            is_bad_package=true;
            return;
        }

        // When the length is 0, data stays null.
        if (data_length>0) {
            data=new byte[data_length];
            for (int i = 0; i< data_length; i++) {
                data[i] = btPackage[i + 28];
            }
        }
        sequence=btPackage[data_length+28];

        // The checksum over the head through the sequence byte is compared as a byte with the
        // stored checksum at index 29 + data_length.
        byte crc_bt=(byte)CheckSum(btPackage,data_length+29);
        byte cr_vbt=btPackage[data_length+29];
        if (crc_bt!=cr_vbt) {
            MainDefine.DEBUG_PRINTLN("->UDPPackageParse Bad Package3");
            is_bad_package=true;
            return;
        }
        crc_verify=btPackage[data_length+29];

        byte packageTail=btPackage[data_length+30];
        if (packageTail!=(byte)(0xEF)){
            MainDefine.DEBUG_PRINTLN("->UDPPackageParse Bad Package4");
            is_bad_package=true;
            return;
        }

        String udpPackData = "-->UDP parse：";
        for (int i = 0; i < 31 + data_length; i++) {
            udpPackData = udpPackData + DataManager.byteToStrHex(btPackage[i]);
        }
        MainDefine.DEBUG_PRINTLN(udpPackData);

        MainDefine.DEBUG_PRINTLN("->UDPPackageParse Good Package!!");
        is_bad_package=false;
    }
    /**
     * Same CRC-8 as UDPPackageBinder.CheckSum: initial value 0, reflected polynomial 0x8C, result
     * within 0..255.
     */
    private int CheckSum(byte[] btPackage,int ln){
        short[] dArray = new short[ln];
        for (int k=0;k<ln;k++) dArray[k]=(short)(btPackage[k]&0xFF);
        int checksum=0;
        int i;
        int j;
        for (i=0;i<ln;i++)
        {
            checksum=checksum ^ dArray[i];
            for (j=0;j<8;j++){
                if ((checksum & 0x01)> 0)
                    checksum= (checksum >>1 ) ^ 0x8C;
                else checksum=checksum >>1;

            }
        }
        return checksum;
    }


    /*-------------------------------------------------------------------------------------------------*/
    public boolean isBadPackage(){
        // The array getters below return the internal arrays, not copies.
        return is_bad_package;
    }
    public byte getPackType(){
        return pack_type;
    }
    public byte[] getDeviceType(){
        return dev_type;
    }
    public byte[] getSourceMac(){
        return src_mac;
    }
    public byte[] getDestinationMac(){
        return dst_mac;
    }
    public byte[] getReserved(){
        return reserved;
    }
    public int getCommand(){
        return command;
    }
    public int getDataLength(){
        return data_length;
    }
    public byte[] getPackageData(){
        return data;
    }
    public byte getSequence(){
        return sequence;
    }
    public byte getCrcVerify(){
        return crc_verify;
    }

    /*----------------------------------------------------------------------------------*/
    public static int byteToInt(byte b) {
        // Reads the byte as unsigned: (byte)0xFF gives 255.
        return Integer.valueOf(b & 0xFF);
    }
    /*Byte to Int*/
    public static int byte2ToInt(byte[] bt){
        int r=0;
        r|=byteToInt(bt[0])<<8;
        r|=byteToInt(bt[1]);
        return r;
    }
    /*Byte to Int*/
    public static int byte2ToInt(byte b1,byte b2){
        int r=0;
        r|=byteToInt(b1)<<8;
        r|=byteToInt(b2);
        return r;
    }
}
