/*
 * Process-wide singleton holding capability settings for the connected device: encryption flag,
 * channel, data and stream type, and playback protocol version. addDevFun updates encryption,
 * channel and playback version from a JSON report sent by the device. Stream type and version can
 * also be set directly, and data type stays at its default.
 */
package com.cydeno.smarteye_neye.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

// Goolink 设备能力: 加密, 通道号, 数据/码流类型, 录像回放协议版本 (0 按文件名, 1 按时间)
public class VersionManager {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final VersionManager instance = new VersionManager();
    private Context mcontext;
    private int versiontype = 0;
    private boolean ifenc = false;
    private int channelno = 0;
    private int datatype = 2;       // 0 视频, 1 音频, 2 音视频
    private int streamtype = 0;     // 0 主码流, 1 次码流

    public static VersionManager getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        mcontext = context;
    }

    /** 设备上报的能力信息 (json): enc 是否加密, channel 通道号, rec_ver 录像回放协议版本 **/
    public void addDevFun(String gid, String devFunInfo) {
        try {
            JSONObject fun = new JSONObject(devFunInfo);
            // Missing keys keep the current value, and enc counts as on only when it is exactly 1,
            // so {"enc":2} turns it off. Example: {"enc":1,"rec_ver":1} turns encryption on, sets
            // version 1 and leaves the channel unchanged.
            ifenc = fun.optInt("enc", ifenc ? 1 : 0) == 1;
            channelno = fun.optInt("channel", channelno);
            versiontype = fun.optInt("rec_ver", versiontype);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public int getVersionType() {
        return versiontype;
    }

    public void setVersionType(int type) {
        versiontype = type;
    }

    public boolean getIfEnc() {
        return ifenc;
    }

    public int getChannelNo() {
        return channelno;
    }

    public int getDataType() {
        return datatype;
    }

    public int getStreamType() {
        return streamtype;
    }

    public void setStreamType(int type) {
        streamtype = type;
    }
}
