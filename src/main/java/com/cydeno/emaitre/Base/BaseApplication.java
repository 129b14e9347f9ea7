/*
 * Starts the Goolink video SDK once per process and records in a static flag whether new-style
 * cameras can be used.
 */
package com.cydeno.emaitre.Base;

import android.app.Application;

import com.cydeno.emaitre.Model.MainDefine;

import glnk.client.GlnkClient;
import glnk.io.GlnkService;

// 应用程序类: 全局状态, 启动时初始化 Goolink SDK
public class BaseApplication extends Application {
    /** 手机是否支持新摄像头 (Goolink SDK 初始化成功) **/
    public static boolean isSupportNewCamera = false;
    /** UDPMonitorService 是否已创建 **/
    public static boolean isUDPMonitorServiceOnCreate = false;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If the native library cannot load, the UnsatisfiedLinkError is caught below, so the
            // app still starts with the flag false.
            GlnkService glnk = GlnkClient.getInstance().getGlnkService();
            glnk.init(this, getPackageName(), "", "", 1, 1);
            // The flag is true only when the SDK reports support and start() returns a
            // non-negative value; start() is skipped when bSpported is false because &&
            // short-circuits.
            isSupportNewCamera = GlnkService.bSpported && glnk.start() >= 0;
        } catch (UnsatisfiedLinkError e) {
            MainDefine.LOGE("BaseApplication", "Goolink SDK not supported: " + e);
            isSupportNewCamera = false;
        }
    }
}
