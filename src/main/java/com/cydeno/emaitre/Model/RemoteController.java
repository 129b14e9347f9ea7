/*
 * A remote controller with its key list that can be passed between Android components as a
 * Parcelable. writeToParcel writes seven scalar fields and then the key list. The Parcel
 * constructor reads them back in the same order through the seven-argument constructor, so both
 * must change together. Keys are appended with setRemoteKey and removed by matching key order.
 */
package com.cydeno.emaitre.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// 遥控器 (对应数据库表 remote_controller), 带按键列表
public class RemoteController implements Parcelable {
    private String devicemac;
    private int remoteorder;
    private String remotename;
    private int remoteid;
    private int remotebrand;
    private int remotefrequency;     // 单位 10kHz, 43392 = 433.92MHz
    private int remotespeed;
    /**
     * Null until a list is set or setRemoteKey adds the first key; getRemoteKeyList returns this
     * same list or null, not a copy.
     */
    private ArrayList<RemoteControllerKey> remotekeylist;

    public RemoteController() {
    }

    public RemoteController(String mac, int order, String name, int id, int brand, int frequency, int speed) {
        this.devicemac = mac;
        this.remoteorder = order;
        this.remotename = name;
        this.remoteid = id;
        this.remotebrand = brand;
        this.remotefrequency = frequency;
        this.remotespeed = speed;
    }

    protected RemoteController(Parcel in) {
        // Java evaluates the this(...) arguments left to right, so the reads follow
        // writeToParcel's order: string, int, string, then four ints.
        this(in.readString(), in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        // Returns null when a null list was written, matching writeTypedList.
        remotekeylist = in.createTypedArrayList(RemoteControllerKey.CREATOR);
    }

    public static final Creator<RemoteController> CREATOR = new Creator<RemoteController>() {
        @Override
        public RemoteController createFromParcel(Parcel in) {
            return new RemoteController(in);
        }

        @Override
        public RemoteController[] newArray(int size) {
            return new RemoteController[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devicemac);
        dest.writeInt(remoteorder);
        dest.writeString(remotename);
        dest.writeInt(remoteid);
        dest.writeInt(remotebrand);
        dest.writeInt(remotefrequency);
        dest.writeInt(remotespeed);
        // Written last, to match the constructor reading it last.
        dest.writeTypedList(remotekeylist);
    }

    public String getDeviceMac() {
        return devicemac;
    }

    public void setDeviceMac(String mac) {
        this.devicemac = mac;
    }

    public int getRemoteOrder() {
        return remoteorder;
    }

    public void setRemoteOrder(int order) {
        this.remoteorder = order;
    }

    public String getRemoteName() {
        return remotename;
    }

    public void setRemoteName(String name) {
        this.remotename = name;
    }

    public int getRemoteId() {
        return remoteid;
    }

    public void setRemoteId(int id) {
        this.remoteid = id;
    }

    public int getRemoteBrand() {
        return remotebrand;
    }

    public void setRemoteBrand(int brand) {
        this.remotebrand = brand;
    }

    public int getRemoteFrequency() {
        return remotefrequency;
    }

    public void setRemoteFrequency(int frequency) {
        this.remotefrequency = frequency;
    }

    public int getRemotespeed() {
        return remotespeed;
    }

    public void setRemotespeed(int speed) {
        this.remotespeed = speed;
    }

    public ArrayList<RemoteControllerKey> getRemoteKeyList() {
        return remotekeylist;
    }

    public void setRemoteKeyList(ArrayList<RemoteControllerKey> keylist) {
        this.remotekeylist = keylist;
    }

    /** 添加一个按键到列表末尾 **/
    public void setRemoteKey(RemoteControllerKey key) {
        // The list is created on the first add.
        if (remotekeylist == null) {
            remotekeylist = new ArrayList<>();
        }
        // Keys are not checked for duplicates; two keys with the same order can both be added, and
        // removeRemoteKey then removes only the first.
        remotekeylist.add(key);
    }

    /** 删除按键 (按键序号相同即为同一按键) **/
    public void removeRemoteKey(RemoteControllerKey key) {
        // A null list makes this a no-op. It returns right after the first match, so the loop
        // never continues over the indices shifted by remove.
        for (int i = 0; remotekeylist != null && i < remotekeylist.size(); i++) {
            if (remotekeylist.get(i).getKeyOrder() == key.getKeyOrder()) {
                remotekeylist.remove(i);
                return;
            }
        }
    }
}
