/*
 * Holds one remote-controller key as a flat record identified by device MAC, remote order and key
 * order, and carries it between screens as a Parcelable. The full constructor builds keys from
 * stored or library data, and the single-byte constructor wraps a learned key value. The Parcel
 * constructor rebuilds a key by reading fields in exactly the order writeToParcel writes them.
 */
package com.cydeno.emaitre.Model;

import android.os.Parcel;
import android.os.Parcelable;

// 遥控器按键 (对应数据库表 remote_controller_key)
public class RemoteControllerKey implements Parcelable {
    private String devicemac;
    private int remoteorder;
    private int keyorder;
    private String keyname;
    private int keyimage;
    private int keytype;
    private int keyvalue;

    /** 学习得到的按键, 只有键值 **/
    public RemoteControllerKey(byte keyValue) {
        // Masking with 0xFF reads the byte as unsigned, so (byte) 0x90 becomes 144 rather than
        // -112; every other field keeps its default of null or 0.
        this.keyvalue = keyValue & 0xFF;
    }

    public RemoteControllerKey(String mac, int remoteOrder, int keyOrder, String keyName, int keyImage, int keyType, int keyValue) {
        this.devicemac = mac;
        this.remoteorder = remoteOrder;
        this.keyorder = keyOrder;
        this.keyname = keyName;
        this.keyimage = keyImage;
        this.keytype = keyType;
        this.keyvalue = keyValue;
    }

    protected RemoteControllerKey(Parcel in) {
        // Reads must keep the same order and types as writeToParcel: string, two ints, string,
        // three ints. Reordering either side mixes up the fields.
        this(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt());
    }

    public static final Creator<RemoteControllerKey> CREATOR = new Creator<RemoteControllerKey>() {
        @Override
        public RemoteControllerKey createFromParcel(Parcel in) {
            return new RemoteControllerKey(in);
        }

        @Override
        public RemoteControllerKey[] newArray(int size) {
            return new RemoteControllerKey[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devicemac);
        dest.writeInt(remoteorder);
        dest.writeInt(keyorder);
        dest.writeString(keyname);
        dest.writeInt(keyimage);
        dest.writeInt(keytype);
        dest.writeInt(keyvalue);
    }

    public String getDeviceMac() {
        return devicemac;
    }

    public int getRemoteOrder() {
        return remoteorder;
    }

    public int getKeyOrder() {
        return keyorder;
    }

    public String getKeyName() {
        return keyname;
    }

    public void setKeyName(String keyName) {
        this.keyname = keyName;
    }

    /** 图标下标, 对应 MainDefine.RF_KEY_IMAGE_NORMAL **/
    public int getKeyImage() {
        return keyimage;
    }

    public void setKeyImage(int keyImage) {
        this.keyimage = keyImage;
    }

    public int getKeyType() {
        return keytype;
    }

    public int getKeyValue() {
        return keyvalue;
    }

    public void setKeyValue(int keyValue) {
        this.keyvalue = keyValue;
    }
}
