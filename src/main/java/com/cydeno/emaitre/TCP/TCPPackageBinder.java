/*
 * Builds outgoing frames in the layout defined by TCPDefine. Every constructor takes characters 2
 * to 13 (12 hex digits) of the device token from SystemManager as the source address. The
 * destination is the default server MAC, a colon-separated string or a given array, and the
 * payload, when there is one, is the bytes of a UDPPackageBinder. getPackage lays out the header,
 * the payload, a CRC-8 over everything before it, and the tail.
 */
package com.cydeno.emaitre.TCP;

import android.content.Context;

import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;
import com.cydeno.emaitre.UDP.UDPPackageBinder;

/**
 * TCP数据包封装
 */

public class TCPPackageBinder {
    private Context mcontext;
    private SystemManager sysManager;

    private byte[] src_mac = new byte[6];
    private byte[] dst_mac = new byte[6];
    private byte[] reserved = new byte[8];
    private byte command;
    private int data_length;
    private byte crc_verify;
    private byte[] data = null;
    private byte[] server_mac = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00};

    //null
    public TCPPackageBinder(Context context,byte command){
        this.mcontext = context;
        sysManager = new SystemManager(mcontext);
        // The token must have at least 14 characters, or substring throws; the 12 hex digits
        // become the 6 source bytes.
        this.src_mac = DataManager.stringMacToByte(sysManager.getSharedDeviceToken().substring(2,14));
        this.dst_mac = DataManager.stringMacToByte(TCPDefine.DEFAULT_SERVER_MAC);
        this.command = command;
        this.data_length = 0;
    }


    //string
    public TCPPackageBinder(Context context,String dst_mac,String src_mac,byte command){
        this.mcontext = context;
        sysManager = new SystemManager(mcontext);
        this.src_mac = DataManager.stringMacToByte(sysManager.getSharedDeviceToken().substring(2,14));
        this.dst_mac = this.getStringMac(dst_mac);
        this.command = command;
        this.data_length = 0;
    }

    //string data
    public TCPPackageBinder(Context context,String dst_mac,String src_mac,byte command,UDPPackageBinder udppackage){
        this.mcontext = context;
        sysManager = new SystemManager(mcontext);
        this.src_mac = DataManager.stringMacToByte(sysManager.getSharedDeviceToken().substring(2,14));
        this.dst_mac = this.getStringMac(dst_mac);
        this.command = command;
        this.data = udppackage.getPackage();
        // The length field is two bytes wide, so only payloads up to 65535 bytes keep their length
        // intact.
        this.data_length = this.data.length;
    }


    //字节构造
    public TCPPackageBinder(Context context,byte[] dst_mac,byte[] src_mac,byte command){
        this.mcontext = context;
        sysManager = new SystemManager(mcontext);
        this.src_mac = DataManager.stringMacToByte(sysManager.getSharedDeviceToken().substring(2,14));
        this.dst_mac = dst_mac;
        this.command = command;
        this.data_length = 0;
    }

    //字节数组数据构造
    public TCPPackageBinder(Context context,byte[] dst_mac,byte[] src_mac,byte command,UDPPackageBinder udppackage){
        this.mcontext = context;
        sysManager = new SystemManager(mcontext);
        this.src_mac = DataManager.stringMacToByte(sysManager.getSharedDeviceToken().substring(2,14));
        this.dst_mac = dst_mac;
        this.command = command;
        this.data = udppackage.getPackage();
        this.data_length = this.data.length;
    }

    //字符串转字节Mac地址
    private byte[] getStringMac(String mac){
        if(mac != null && !mac.equals("")){
            mac = mac.replaceAll(":","");
            byte[] buf = new byte[mac.length() / 2];
            for(int i = 0,j = 0; i < mac.length(); j++){
                String hex = "0x" + mac.substring(i,i+2);
                int b = Integer.decode(hex);
                buf[j] = (byte)b;
                i = i +2;
            }
            return  buf;
        }else{
            return new byte[6];
        }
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

    //提取数据包
    public byte[] getPackage(){
        // 26 fixed bytes plus the payload, e.g. a 10-byte payload makes a 36-byte frame.
        int array_len = this.data == null ? 26 : 26 + this.data.length;
        byte[] pkg = new byte[array_len];

        pkg[0] = (byte)TCPDefine.TCP_PACK_HEAD;

        for(int i = 0; i < 6; i++){
            pkg[TCPDefine.TCPPackageFormat.SRC_MAC_0 + i] = this.src_mac[i];
        }
        for(int i = 0; i < 6; i++){
            pkg[TCPDefine.TCPPackageFormat.DST_MAC_0 + i] = this.dst_mac[i];
        }

        for(int i = 0; i < 8; i++){
            pkg[TCPDefine.TCPPackageFormat.RESERVED_0 + i] = 0x00;
        }

        pkg[TCPDefine.TCPPackageFormat.COMMAND] = this.command;

        // Big-endian length, e.g. 300 is written as 0x01 then 0x2C.
        pkg[TCPDefine.TCPPackageFormat.DATA_LENGTH_H] = (byte)((this.data_length >> 8) & 0xff);

        pkg[TCPDefine.TCPPackageFormat.DATA_LENGTH_L] = (byte)(this.data_length & 0xff);

        if(this.data != null && this.data.length > 0){
            for(int i = 0; i < this.data.length; i++){
                pkg[TCPDefine.TCPPackageFormat.DATA + i] = this.data[i];
            }
            // The checksum covers indices 0 through 23+n, from the head through the last payload
            // byte, and is stored at 24+n; the tail follows at 25+n.
            pkg[TCPDefine.TCPPackageFormat.DATA + this.data.length] = (byte)CheckSum(pkg,TCPDefine.TCPPackageFormat.DATA + this.data.length);
            pkg[TCPDefine.TCPPackageFormat.PACK_TAIL + this.data.length] = (byte)TCPDefine.TCP_PACK_TAIL;

        }else{
            // With no payload, the checksum covers the first 24 bytes and goes at index 24, with
            // the tail at 25.
            pkg[TCPDefine.TCPPackageFormat.CRC_VERIFY] = (byte)CheckSum(pkg,TCPDefine.TCPPackageFormat.CRC_VERIFY);
            pkg[TCPDefine.TCPPackageFormat.PACK_TAIL] = (byte) TCPDefine.TCP_PACK_TAIL;
        }

        String debugstr = "-->TCP binder:";
        // data_length + 26 equals the frame length, so the log shows every byte.
        for(int i = 0;i < this.data_length + 26;i++){
            debugstr += DataManager.byteToStrHex(pkg[i]);
        }
        MainDefine.DEBUG_PRINTLN(debugstr);

        return pkg;
    }
}
