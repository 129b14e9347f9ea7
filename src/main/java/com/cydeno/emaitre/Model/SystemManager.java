/*
 * Reads and writes app settings in two private SharedPreferences files. One holds global values
 * such as the server address, push tokens and Wi-Fi credentials, and the other holds the current
 * user's account and push settings. Typed setters and getters for fixed keys sit beside generic
 * ones that take any file name and key. Every write uses apply, so later reads see the new value
 * at once while the disk write happens in the background. Getters return fixed defaults when a key
 * is missing.
 */
package com.cydeno.emaitre.Model;

import android.content.Context;
import android.content.SharedPreferences;

// 管理SharedPreferences中保存的全局和用户设置
public class SystemManager {
    private Context mcontext;
    private SharedPreferences sharedglobal;
    private SharedPreferences shareduser;

    public SystemManager(Context context) {
        mcontext = context;
        // Both files are opened once here and used by the fixed-key accessors. The generic methods
        // reopen a file by name on each call and can reach these same two files.
        sharedglobal = mcontext.getSharedPreferences("global_variable", Context.MODE_PRIVATE);
        shareduser = mcontext.getSharedPreferences("user_personal", Context.MODE_PRIVATE);
    }

    // 设置类
    public void setSharedPreferences(String sharedname, String valuename, int value) {
        // Mode 0 is the value of Context.MODE_PRIVATE. A key written with putInt must be read back
        // as an int; reading it through another type throws ClassCastException.
        SharedPreferences sharedtemp = mcontext.getSharedPreferences(sharedname, 0);
        SharedPreferences.Editor editor = sharedtemp.edit();
        editor.putInt(valuename, value);
        editor.apply();
    }

    public void setSharedPreferences(String sharedname, String valuename, String value) {
        SharedPreferences sharedtemp = mcontext.getSharedPreferences(sharedname, 0);
        SharedPreferences.Editor editor = sharedtemp.edit();
        editor.putString(valuename, value);
        editor.apply();
    }

    public void setSharedPreferences(String sharedname, String valuename, boolean value) {
        SharedPreferences sharedtemp = mcontext.getSharedPreferences(sharedname, 0);
        SharedPreferences.Editor editor = sharedtemp.edit();
        editor.putBoolean(valuename, value);
        editor.apply();
    }

    // 获取类
    public int getIntSharedPreferences(String sharedname, String valuename) {
        SharedPreferences sharedtemp = mcontext.getSharedPreferences(sharedname, 0);
        // A missing key yields -1, which can't be told apart from a stored -1.
        return sharedtemp.getInt(valuename, -1);
    }

    public String getStringSharedPreferences(String sharedname, String valuename) {
        SharedPreferences sharedtemp = mcontext.getSharedPreferences(sharedname, 0);
        return sharedtemp.getString(valuename, null);
    }

    public boolean getBooleanSharedPreferences(String sharedname, String valuename) {
        SharedPreferences sharedtemp = mcontext.getSharedPreferences(sharedname, 0);
        // An absent key reads as false, the same as a stored false.
        return sharedtemp.getBoolean(valuename, false);
    }

    // 个人信息设定类
    public void setSharedCurrentAccount(String account) {
        SharedPreferences.Editor editor = shareduser.edit();
        editor.putString("current_account", account);
        editor.apply();
    }

    public String getSharedCurrentAccount() {
        return shareduser.getString("current_account", null);
    }

    // 用户类型
    public void setSharedAccountType(int type) {
        SharedPreferences.Editor editor = shareduser.edit();
        editor.putInt("account_type", type);
        editor.apply();
    }

    public int getSharedAccountType() {
        // -1 means no account type has been saved.
        return shareduser.getInt("account_type", -1);
    }

    // 主账号
    public void setSharedMasterAccount(String account) {
        SharedPreferences.Editor editor = shareduser.edit();
        editor.putString("master_account", account);
        editor.apply();
    }

    public String getSharedMasterAccount() {
        return shareduser.getString("master_account", null);
    }

    // 从账号的数量
    public void setSharedSubAccountCount(int count) {
        SharedPreferences.Editor editor = shareduser.edit();
        editor.putInt("subordinate_number", count);
        editor.apply();
    }

    public int getSharedSubAccountCount() {
        // 0 when never saved.
        return shareduser.getInt("subordinate_number", 0);
    }

    // 从账号的最大数量
    public void setSharedSubAccountMax(int max) {
        SharedPreferences.Editor editor = shareduser.edit();
        editor.putInt("subordinate_max", max);
        editor.apply();
    }

    public int getSharedSubAccountMax() {
        // Defaults to 10 when no limit has been saved.
        return shareduser.getInt("subordinate_max", 10);
    }

    // 位置的最大数量
    public void setSharedPlaceMaxType(int type) {
        SharedPreferences.Editor editor = shareduser.edit();
        editor.putInt("place_max_type", type);
        editor.apply();
    }

    public int getSharedPlaceMaxType() {
        return shareduser.getInt("place_max_type", 0);
    }

    // 设备推送配置
    public void setSharedUserDevicePush(int flag) {
        SharedPreferences.Editor editor = shareduser.edit();
        editor.putInt("devicepush", flag);
        editor.apply();
    }

    public int getSharedUserDevicePush() {
        return shareduser.getInt("devicepush", 0);
    }

    // 系统推送配置
    public void setSharedUserSystemPush(int flag) {
        SharedPreferences.Editor editor = shareduser.edit();
        editor.putInt("systempush", flag);
        editor.apply();
    }

    public int getSharedUserSystemPush() {
        return shareduser.getInt("systempush", 0);
    }

    // 远程服务器类
    // 推送的token值
    public void setSharedDeviceToken(String token) {
        SharedPreferences.Editor editor = sharedglobal.edit();
        // device_token and push_token are separate keys; setting one leaves the other unchanged.
        editor.putString("device_token", token);
        editor.apply();
    }

    public String getSharedDeviceToken() {
        return sharedglobal.getString("device_token", null);
    }

    // 远程服务器ip
    public void setSharedCurrentServerIp(String ip) {
        SharedPreferences.Editor editor = sharedglobal.edit();
        editor.putString("current_server_ip", ip);
        editor.apply();
    }

    public String getSharedCurrentServerIp() {
        return sharedglobal.getString("current_server_ip", null);
    }

    public void setSharedCurrentServerDomain(String ip) {
        SharedPreferences.Editor editor = sharedglobal.edit();
        // The argument is stored under current_server_domain, separate from the current_server_ip
        // key.
        editor.putString("current_server_domain", ip);
        editor.apply();
    }

    public String getSharedCurrentServerDomain() {
        return sharedglobal.getString("current_server_domain", null);
    }

    // 设置推送token
    public void setSharedPushToken(String token) {
        SharedPreferences.Editor editor = sharedglobal.edit();
        editor.putString("push_token", token);
        editor.apply();
    }

    public String getSharedPushToken() {
        return sharedglobal.getString("push_token", null);
    }

    // 保存wifi SSID和密码
    public void setWifiSSID_PASSWORD(String ssid, String password) {
        // Both keys go through one editor and one apply, so they are written together.
        SharedPreferences.Editor editor = sharedglobal.edit();
        editor.putString("wifi_ssid", ssid);
        editor.putString("wifi_password", password);
        editor.apply();
    }

    public String getWifiSSID() {
        return sharedglobal.getString("wifi_ssid", null);
    }

    public String getWifiPassword() {
        return sharedglobal.getString("wifi_password", null);
    }
}
