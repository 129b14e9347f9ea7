/*
 * Application-wide constants and debug helpers. The DEBUG switch gates both print helpers, the
 * domain list feeds DomainNameParse, and two parallel drawable tables map a key's stored image
 * index to its icon and its pressed/normal background.
 */
package com.cydeno.emaitre.Model;

import android.util.Log;

import com.cydeno.emaitre.R;

// 全局定义: 调试输出, 云服务器域名, 遥控器按键图标
public final class MainDefine {
    /** 调试开关 **/
    public static boolean DEBUG = true;

    /** 云服务器域名, 按顺序尝试 (不带 "http://" 和 "/") **/
    public static final String[] SERVER_DOMAIN_NAME = {
            "www.home-service.example",
            "www.home-service-two.example"
    };

    /** 遥控器按键图标, 下标保存在数据库 remote_controller_key.image **/
    public static final int[] RF_KEY_IMAGE_NORMAL = {
            R.drawable.rf_key_normal_0, R.drawable.rf_key_normal_1, R.drawable.rf_key_normal_2,
            R.drawable.rf_key_normal_3, R.drawable.rf_key_normal_4, R.drawable.rf_key_normal_5,
            R.drawable.rf_key_normal_6, R.drawable.rf_key_normal_7, R.drawable.rf_key_normal_8,
            R.drawable.rf_key_normal_9, R.drawable.rf_key_normal_10, R.drawable.rf_key_normal_11,
            R.drawable.rf_key_normal_12, R.drawable.rf_key_normal_13, R.drawable.rf_key_normal_14,
            R.drawable.rf_key_normal_15, R.drawable.rf_key_normal_16, R.drawable.rf_key_normal_17
    };

    /** 遥控器按键背景 (按下/正常), 与 RF_KEY_IMAGE_NORMAL 下标一一对应 **/
    public static final int[] RF_KEY_SELECTOR = {
            R.drawable.rf_key_selector_0, R.drawable.rf_key_selector_1, R.drawable.rf_key_selector_2,
            R.drawable.rf_key_selector_3, R.drawable.rf_key_selector_4, R.drawable.rf_key_selector_5,
            R.drawable.rf_key_selector_6, R.drawable.rf_key_selector_7, R.drawable.rf_key_selector_8,
            R.drawable.rf_key_selector_9, R.drawable.rf_key_selector_10, R.drawable.rf_key_selector_11,
            R.drawable.rf_key_selector_12, R.drawable.rf_key_selector_13, R.drawable.rf_key_selector_14,
            R.drawable.rf_key_selector_15, R.drawable.rf_key_selector_16, R.drawable.rf_key_selector_17
    };

    /** Activity 返回码 **/
    public static final class ActivityResult {
        public static final int CHANGE_ACCOUNT_DATA = 8;
    }

    /**
     * Goes to System.out, which Android sends to logcat at info level; nothing prints while DEBUG
     * is false.
     */
    public static void DEBUG_PRINTLN(String msg) {
        if (DEBUG) {
            System.out.println(msg);
        }
    }

    /**
     * Error-level logging with the given tag; because DEBUG is not final, it can be switched off
     * at run time.
     */
    public static void LOGE(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
