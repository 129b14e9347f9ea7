/*
 * Assembles one protocol frame of 31 bytes plus payload, in this order: head 0xFE, pack type,
 * 2-byte device type, 6-byte source MAC, 6-byte destination MAC, 8 zero reserved bytes, 2-byte
 * command, 2-byte payload length, the payload, a sequence byte, a CRC-8 byte and tail 0xEF. Each
 * constructor fixes the header fields, reads the source MAC from the shared device token and takes
 * the next value of the shared counter UDPDefine.UDP_SEQUENCE. addData and the fixed-width
 * add...Package methods append to the payload in call order. getPackage then lays out the frame
 * and computes the checksum over every byte before it. UDPPackageParse reads the same layout back.
 */
package com.cydeno.emaitre.UDP;

import android.content.Context;

import com.cydeno.emaitre.Model.DataManager;
import com.cydeno.emaitre.Model.MainDefine;
import com.cydeno.emaitre.Model.SystemManager;

import java.io.IOException;

/*----------------------------------------------------------------------------------------------
	描述: UDP RAGE包数据的设置
"----------------------------------------------------------------------------------------------
*/

public class UDPPackageBinder {
    public static final int DEVICE_PROJECT_INDEX = 0;
    public static final int DEVICE_TYPE_INDEX = 1;
    private Context mcontext;
    private SystemManager sysManager;
    /*协议定义*/
    private byte pack_type;               //包类型
    /**
     * Index 1 holds the high byte and is written first, so the device type goes out big-endian.
     */
    private byte[] dev_type = new byte[2];//设备种类（2字节）
    private byte[] src_mac = new byte[6];   //源设备MAC
    private byte[] dst_mac = new byte[6];   //目标设备MAC
    private byte[] reserved = new byte[8];  //预留，全零
    private int command;             //命令
    private int data_length;         //长度
    private byte[] data = null;             //数据
    private byte sequence = 0;             //序号
    private byte crc_verify;            //校验
    /**
     * All-zero device type and MAC used by the broadcast constructor.
     */
    private int broadcast_devtype = 0;      //广播设备种类定义
    private byte[] broadcast_devmac = {0, 0, 0, 0, 0, 0};     //广播设备MAC定义

    /**
     * The int device id is split into bytes. For example, 0x1234 gives dev_type[1]=0x12 and
     * dev_type[0]=0x34, sent on the wire as 12 34.
     */
    public UDPPackageBinder(Context context, byte Package_type, int deviceid, String devMac, int cmd) {
        mcontext = context;
        sysManager = new SystemManager(mcontext);
        pack_type = Package_type;
        dev_type[1] = (byte) ((deviceid >> 8) & 0xFF);
        dev_type[0] = (byte) ((deviceid) & 0xFF);
        //从设备令牌中取出本机MAC
        String bluetoothname = sysManager.getSharedDeviceToken();
        // Characters 2 to 13 of the token (12 characters) go to DataManager.stringMacToByte for
        // the source MAC. A token shorter than 14 characters makes substring throw
        // StringIndexOutOfBoundsException.
        bluetoothname = bluetoothname.substring(2, 14);
        src_mac = DataManager.stringMacToByte(bluetoothname);
        dst_mac = getStringMac(devMac);
        command = cmd;
        data_length = 0;
        // The shared counter is advanced and only its low 8 bits are kept, so the sequence byte
        // wraps every 256 packets; a counter of 257 gives 0x01.
        UDPDefine.UDP_SEQUENCE++;
        sequence = (byte) (UDPDefine.UDP_SEQUENCE & 0xFF);
    }

    /**
     * The destination MAC is kept by reference rather than parsed from text. It must hold at least
     * 6 bytes, because getPackage copies six.
     */
    public UDPPackageBinder(Context context, byte Package_type, int deviceid, byte[] devMac, int cmd) {
        mcontext = context;
        sysManager = new SystemManager(mcontext);
        pack_type = Package_type;
        dev_type[1] = (byte) ((deviceid >> 8) & 0xFF);
        dev_type[0] = (byte) ((deviceid) & 0xFF);
        //从设备令牌中取出本机MAC
        String bluetoothname = sysManager.getSharedDeviceToken();
        bluetoothname = bluetoothname.substring(2, 14);
        src_mac = DataManager.stringMacToByte(bluetoothname);
        dst_mac = devMac;
        command = cmd;
        data_length = 0;
        UDPDefine.UDP_SEQUENCE++;
        sequence = (byte) (UDPDefine.UDP_SEQUENCE & 0xFF);
    }


    /**
     * The device type is taken as two bytes: deviceid[1] is sent first, then deviceid[0].
     */
    public UDPPackageBinder(Context context, byte Package_type, byte[] deviceid, byte[] devMac, int cmd) {
        mcontext = context;
        sysManager = new SystemManager(mcontext);
        pack_type = Package_type;
        dev_type[1] = deviceid[1];
        dev_type[0] = deviceid[0];
        //从设备令牌中取出本机MAC
        String bluetoothname = sysManager.getSharedDeviceToken();
        bluetoothname = bluetoothname.substring(2, 14);
        src_mac = DataManager.stringMacToByte(bluetoothname);
        dst_mac = devMac;
        command = cmd;
        data_length = 0;
        UDPDefine.UDP_SEQUENCE++;
        sequence = (byte) (UDPDefine.UDP_SEQUENCE & 0xFF);
    }

    /*
    * 构造广播包
    * 0x0000--device
    * 0x000000000000-device mac
    * */
    public UDPPackageBinder(Context context, int cmd) {
        // Broadcast form: pack type 0, device type 0x0000 and an all-zero destination MAC.
        mcontext = context;
        sysManager = new SystemManager(mcontext);
        pack_type = 0x00;
        dev_type[1] = (byte) ((broadcast_devtype >> 8) & 0xFF);
        dev_type[0] = (byte) ((broadcast_devtype) & 0xFF);
        //从设备令牌中取出本机MAC
        String bluetoothname = sysManager.getSharedDeviceToken();
        bluetoothname = bluetoothname.substring(2, 14);
        src_mac = DataManager.stringMacToByte(bluetoothname);
        dst_mac = broadcast_devmac;
        command = cmd;
        data_length = 0;
        UDPDefine.UDP_SEQUENCE++;
        sequence = (byte) (UDPDefine.UDP_SEQUENCE & 0xFF);
    }

    /**
     * Pack type is fixed at 0, with the device type and destination MAC supplied by the caller.
     */
    public UDPPackageBinder(Context context, int deviceid, byte[] devMac, int cmd) {
        mcontext = context;
        sysManager = new SystemManager(mcontext);
        pack_type = 0x00;
        dev_type[1] = (byte) ((deviceid >> 8) & 0xFF);
        dev_type[0] = (byte) ((deviceid) & 0xFF);
        //从设备令牌中取出本机MAC
        String bluetoothname = sysManager.getSharedDeviceToken();
        bluetoothname = bluetoothname.substring(2, 14);
        src_mac = DataManager.stringMacToByte(bluetoothname);
        dst_mac = devMac;
        command = cmd;
        data_length = 0;
        UDPDefine.UDP_SEQUENCE++;
        sequence = (byte) (UDPDefine.UDP_SEQUENCE & 0xFF);
    }

    /*
        添加单个字节
    * */
    public int addData(byte bData) {
        // Each add call appends through byteMerger, which allocates a new array per call, and
        // returns the new total payload length that getPackage will write.
        byte[] temp = {bData};
        if (data != null) {
            data = byteMerger(data, temp);
        } else {
            data = temp;
        }
        data_length = data.length;
        return data_length;
    }

    /*
    添加两个字节
    * */
    public int addData(short wData) {
        // Big-endian: 0x0102 becomes {0x01, 0x02}.
        byte[] temp = new byte[2];
        temp[1] = (byte) ((wData) & 0xFF);
        temp[0] = (byte) ((wData >> 8) & 0xFF);
        if (data != null) {
            data = byteMerger(data, temp);
        } else {
            data = temp;
        }
        data_length = data.length;
        return data_length;
    }

    /*
    添加多个字节
    * */
    public int addData(int dwData) {
        // Big-endian: 0x01020304 becomes {0x01, 0x02, 0x03, 0x04}, the reverse of getIntBytes.
        byte[] temp = new byte[4];
        temp[3] = (byte) ((dwData) & 0xFF);
        temp[2] = (byte) ((dwData >> 8) & 0xFF);
        temp[1] = (byte) ((dwData >> 16) & 0xFF);
        temp[0] = (byte) ((dwData >> 24) & 0xFF);
        if (data != null) {
            data = byteMerger(data, temp);
        } else {
            data = temp;
        }
        data_length = data.length;
        return data_length;
    }

    /*
    添加连续字节
    * */
    public int addData(byte[] btData) {
        // On the first call the caller's array itself becomes the payload, so changes the caller
        // makes to it before getPackage show up in the frame.
        if (data != null) {
            data = byteMerger(data, btData);
        } else {
            data = btData;
        }
        data_length = data.length;
        return data_length;
    }

    /*
    添加连续字符串
    * */
    public int addData(String strData) {
        // Uses the platform default charset, unlike addBytesByLength, which encodes as GBK.
        if (data != null) {
            data = byteMerger(data, strData.getBytes());
        } else {
            data = strData.getBytes();
        }
        data_length = data.length;
        return data_length;
    }



	/*
       添加连续字符串中文，指定字长
    * */
    public byte[] addBytesByLength(String stInput, int length) {
        // Returns a fixed-size field without appending it: the GBK bytes of stInput, cut or
        // zero-padded to length. A null input, or an encoding error, gives all zeros. For example,
        // "abc" with length 32 gives 61 62 63 followed by 29 zeros.
        int sti_len = 0;
        byte[] btdata = new byte[length];
        if (stInput != null) {
            try {
                byte[] strBytes = stInput.getBytes("gbk");
                if (length > strBytes.length) sti_len = strBytes.length;
                else sti_len = length;
                for (int i = 0; i < sti_len; i++) {
                    btdata[i] = strBytes[i];
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (int i = sti_len; i < length; i++) {
            btdata[i] = 0;
        }
        // The last byte is always forced to 0, so at most length-1 text bytes survive. A 40-byte
        // string at length 32 keeps its first 31 bytes. length must be at least 1, or this index
        // is -1 and the call throws.
        btdata[length - 1] = 0;
        return btdata;
    }

	
	/*
	NetPackage
	*/
    public int addRouterInfoPackage(String ssid, String password) {
        // Appends a 96-byte block: the SSID in a 32-byte field, then the password in a 64-byte
        // field. Both are GBK-encoded and ended with a 0 byte.
        int ln = 0;
        byte[] rPack = new byte[32 * 3];
        byte[] ssidData = addBytesByLength(ssid, 32);

        for (int i = 0; i < 32; i++) {
            rPack[ln] = ssidData[i];
            ln++;
        }
        byte[] pwdData = addBytesByLength(password, 64);
        for (int i = 0; i < 64; i++) {
            rPack[ln] = pwdData[i];
            ln++;
        }
        if (data != null) {
            data = byteMerger(data, rPack);
        } else {
            data = rPack;
        }
        data_length = data.length;
        return data_length;

    }

    /**
     * Appends the domain name as one 32-byte zero-padded GBK field.
     */
    public int addServerDomainNamePackage(String deviceDN) {
        int ln = 0;
        byte[] rPack = new byte[32];
        byte[] dN = addBytesByLength(deviceDN, 32);

        for (int i = 0; i < 32; i++) {
            rPack[ln] = dN[i];
            ln++;
        }
        if (data != null) {
            data = byteMerger(data, rPack);
        } else {
            data = rPack;
        }
        data_length = data.length;
        return data_length;

    }

    /**
     * Appends the time zone id as one 32-byte zero-padded GBK field.
     */
    public int addUserTimeZoneIdPackage(String userTimeZoneId) {
        int ln = 0;
        byte[] rPack = new byte[32];
        byte[] tZoneID = addBytesByLength(userTimeZoneId, 32);

        for (int i = 0; i < 32; i++) {
            rPack[ln] = tZoneID[i];
            ln++;
        }
        if (data != null) {
            data = byteMerger(data, rPack);
        } else {
            data = rPack;
        }
        data_length = data.length;
        return data_length;

    }
    /*---------------------------------mac地址字符串操作---------------------------------------------*/
    private byte[] getStringMac(String stMac) {
        // A null or empty string gives six zero bytes. Otherwise colons are removed and each pair
        // of hex digits is read via Integer.decode, so "AA:BB:CC:DD:EE:FF" gives {0xAA, ...,
        // 0xFF}. An odd digit count makes substring throw, and fewer than 12 digits gives an array
        // shorter than the 6 bytes getPackage copies.
        byte[] btMac = new byte[6];
        if (stMac != null && !stMac.equals("")) {
            String mac = stMac.replaceAll(":", "");
            byte[] mb = new byte[mac.length() / 2];
            for (int i = 0, j = 0; i < mac.length(); ++j) {
                String s = "0x" + mac.substring(i, i + 2);
                i += 2;
                Integer in = Integer.decode(s);
                mb[j] = in.byteValue();

            }
            btMac = mb;
        }
        return btMac;
    }

    /*-------------------------整型处理-----------------------------------------------------*/
    public byte[] getIntBytes(int dwData) {
        // Little-endian and not added to the payload: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
        byte[] temp = new byte[4];
        temp[0] = (byte) ((dwData) & 0xFF);
        temp[1] = (byte) ((dwData >> 8) & 0xFF);
        temp[2] = (byte) ((dwData >> 16) & 0xFF);
        temp[3] = (byte) ((dwData >> 24) & 0xFF);
        return temp;
    }

    /*------------------------------------------------------------------------------------*/
    public int getCommand() {
        return command;
    }

    /*CRC checksum*/
    private int CheckSum(byte[] data, int ln) {
        // Bitwise CRC-8 over the first ln bytes, with initial value 0 and reflected polynomial
        // 0x8C. Bytes are masked to 0..255, so the result stays within 0..255. For example, the
        // single byte 0x01 gives 0x5E.
        short[] dArray = new short[ln];
        for (int k = 0; k < ln; k++) {
            dArray[k] = (short) (data[k] & 0xFF);
        }

        int checksum = 0;
        int i;
        int j;
        for (i = 0; i < ln; i++) {
            checksum = checksum ^ dArray[i];
            for (j = 0; j < 8; j++) {
                if ((checksum & 0x01) > 0)
                    checksum = (checksum >> 1) ^ 0x8C;
                else checksum = checksum >> 1;
            }
        }
        return checksum;
    }

    /*---------------------------------------------------------------------------------------*/
    public byte[] getPackage() {
        // With no payload the frame is 31 bytes: the sequence at index 28, the checksum at 29 and
        // the tail at 30. Each payload byte shifts those three by one.
        byte[] HexPackage = new byte[31 + data_length];
        int j = 0;
        HexPackage[j] = (byte) 0xFE;
        j++;
        HexPackage[j] = pack_type;                      //包类型
        j++;
        HexPackage[j] = dev_type[1];                    //设备种类
        j++;
        HexPackage[j] = dev_type[0];
        j++;
        for (int i = 0; i < 6; i++, j++) {
            HexPackage[j] = src_mac[i];                 //源设备MAC
        }
        for (int i = 0; i < 6; i++, j++) {
            HexPackage[j] = dst_mac[i];                 //目标设备MAC
        }
        for (int i = 0; i < 8; i++, j++) {
            HexPackage[j] = 0x00;                       //预留字节
        }
        HexPackage[j] = (byte) ((command >> 8) & 0xFF); //命令
        j++;
        HexPackage[j] = (byte) ((command) & 0xFF);
        j++;
        // Only the low 16 bits of data_length are written, so the header can record at most 65535.
        HexPackage[j] = (byte) ((data_length >> 8) & 0xFF);  //长度
        j++;
        HexPackage[j] = (byte) ((data_length) & 0xFF);
        j++;
        // data is null while nothing has been added, so the copy happens only when the length is
        // positive. Both branches then write the same three trailing bytes.
        if (data_length > 0) {
            System.arraycopy(data, 0, HexPackage, j, data_length);
            j += data_length;
            HexPackage[j] = sequence;                                     //序号
            j++;
            // The checksum covers the head through the sequence byte, which is 29 + data_length
            // bytes. UDPPackageParse recomputes it over the same range.
            HexPackage[j] = (byte) CheckSum(HexPackage, (29 + data_length));     //校验
            j++;
            HexPackage[j] = (byte) 0xEF;
        } else {
            HexPackage[j] = sequence;
            j++;
            HexPackage[j] = (byte) CheckSum(HexPackage, 29);        //校验
            j++;
            HexPackage[j] = (byte) 0xEF;
        }

        // Logs the finished frame in hex through MainDefine.DEBUG_PRINTLN before returning it.
        String udpPackData = "-->UDP binder:";
        for (int i = 0; i < 31 + data_length; i++) {
            udpPackData = udpPackData + DataManager.byteToStrHex(HexPackage[i]);
        }
        MainDefine.DEBUG_PRINTLN(udpPackData);

        return HexPackage;
    }

    /*--------------------------------------字节合并函数---------------------------------*/
    public byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // Returns a new array holding bt1 followed by bt2; neither input is changed.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }
}
