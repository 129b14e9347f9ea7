package com.cydeno.smarteye.WansView;

import android.graphics.Bitmap;

// 摄像机回调: 解码后的画面、画面尺寸、SDK 消息 (msgType 为 SEP2P 消息号, 例如 256 连接状态)
public interface IAVListener {

    void updateFrameInfo(Object sender, int width, int height);

    void updateBmpFrame(Object sender, byte[] raw, Bitmap bmp);

    void updateMsg(Object sender, int msgType, byte[] msg, int msgSize, int userData);
}
