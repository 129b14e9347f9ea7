package com.cydeno.emaitre.Base;

import android.app.Application;

// 应用程序类: 全局状态
public class BaseApplication extends Application {
    /** 手机是否支持新摄像头 (Goolink SDK 初始化成功) **/
    public static boolean isSupportNewCamera = false;
    /** UDPMonitorService 是否已创建 **/
    public static boolean isUDPMonitorServiceOnCreate = false;
}
