/*
 * Static helpers that read device state through Android system services and the file system:
 * screen size, locale checks, time zone, Wi-Fi connection and scan data, clock strings,
 * music-stream volume, the app's own version, and files under external storage. Every method is
 * static and the class holds no state besides constants, so calls can be made in any order. The
 * Wi-Fi helpers build on each other: getWifiConnectedSsid combines getConnectionInfo with
 * isWifiConnected (which asks getWifiNetworkInfo), and getWifiSecurityMode finds a name in the
 * scan results and passes its capabilities string to getSecurityType. The storage helpers build
 * paths as folder + "/" + name, and saveBitmapToSD checks freeSpaceOnSd before writing. Failures
 * are mostly reported as null, 0, -1, false or a printed stack trace rather than thrown;
 * getApkFromServer is the exception and passes its errors to the caller.
 */
package com.cydeno.emaitre.Util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cydeno.emaitre.Model.MainDefine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PhoneBase
{
    /** debug */
    public static final String TAG = "DeviceBase";

    /** wifi security mode */
    public static final int WIFI_SECURITY_MODE_OPEN = 0;
    /**
     * Codes returned by getWifiSecurityMode; getSecurityType maps a scan capabilities string onto
     * them, and UNKNOWN (15) is used when there is no scan list or no matching network.
     */
    public static final int WIFI_SECURITY_MODE_WEP = 1;
    public static final int WIFI_SECURITY_MODE_WEP_64_ASCII = 2;
    public static final int WIFI_SECURITY_MODE_WEP_64_HEX = 3;
    public static final int WIFI_SECURITY_MODE_WEP_128_ASCII = 4;
    public static final int WIFI_SECURITY_MODE_WEP_128_HEX = 5;
    public static final int WIFI_SECURITY_MODE_WPAPSK_TKIP = 6;
    public static final int WIFI_SECURITY_MODE_WPAPSK_AES = 7;
    public static final int WIFI_SECURITY_MODE_WPA2PSK_TKIP = 8;
    public static final int WIFI_SECURITY_MODE_WPA2PSK_AES = 9;
    public static final int WIFI_SECURITY_MODE_UNKNOWN = 15;

    /**
     * 获取屏幕分辩率
     * 
     * @param context
     * @return 返回分辩率 width height
     */
    public static int[] getScreenDisplay(Context context)
    {
        // Reads the metrics of the default display through the window service; the returned array
        // holds the width at index 0 and the height at index 1, both in pixels.
        WindowManager winManager = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        winManager.getDefaultDisplay().getMetrics(displayMetrics);

        return new int[] { displayMetrics.widthPixels,
                displayMetrics.heightPixels };
    }

    /** 读取图片 */
    public static Bitmap readBitMap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_8888 keeps 4 bytes per pixel, so a 100×100 image needs 40,000 bytes of pixel
        // memory.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // inPurgeable and inInputShareable let the decoder drop and later rebuild pixel memory on
        // platforms that honour them; newer Android releases ignore both flags.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        /** 获取资源图片 */
        InputStream is = context.getResources().openRawResource(resId);

        // The raw stream is handed straight to the decoder; the result is null when the resource
        // cannot be decoded as an image.
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * 根据国家码判断是否是欧美和南非洲
     * 
     * @param nationalCode
     * @return boolean
     */
    public static boolean isEuropeAmericasCountries(String nationalCode)
    {
        // Matching is exact string equality against two fixed lists, so the code must be bare
        // digits: "44" matches while "+44", " 44" or "044" do not. A null argument throws
        // NullPointerException at the first equals call.
        if (nationalCode.equals("358") || nationalCode.equals("46")
                || nationalCode.equals("47") || nationalCode.equals("354")
                || nationalCode.equals("45") || nationalCode.equals("372")
                || nationalCode.equals("371") || nationalCode.equals("370")
                || nationalCode.equals("375") || nationalCode.equals("7")
                || nationalCode.equals("380") || nationalCode.equals("373")
                || nationalCode.equals("48") || nationalCode.equals("420")
                || nationalCode.equals("421") || nationalCode.equals("36")
                || nationalCode.equals("49") || nationalCode.equals("43")
                || nationalCode.equals("41") || nationalCode.equals("423")
                || nationalCode.equals("44") || nationalCode.equals("353")
                || nationalCode.equals("31") || nationalCode.equals("32")
                || nationalCode.equals("352") || nationalCode.equals("33")
                || nationalCode.equals("377") || nationalCode.equals("40")
                || nationalCode.equals("359") || nationalCode.equals("381")
                || nationalCode.equals("382") || nationalCode.equals("389")
                || nationalCode.equals("355") || nationalCode.equals("30")
                || nationalCode.equals("386") || nationalCode.equals("385")
                || nationalCode.equals("387") || nationalCode.equals("39")
                || nationalCode.equals("378") || nationalCode.equals("356")
                || nationalCode.equals("34") || nationalCode.equals("351")
                || nationalCode.equals("376") || nationalCode.equals("374")
                || nationalCode.equals("994") || nationalCode.equals("995")
                || nationalCode.equals("90") || nationalCode.equals("298")
                || nationalCode.equals("350"))
        {
            return true;
        }
        else if (nationalCode.equals("1") || nationalCode.equals("52")
                || nationalCode.equals("504") || nationalCode.equals("501")
                || nationalCode.equals("503") || nationalCode.equals("505")
                || nationalCode.equals("506") || nationalCode.equals("507")
                || nationalCode.equals("58") || nationalCode.equals("51")
                || nationalCode.equals("55") || nationalCode.equals("54")
                || nationalCode.equals("1876") || nationalCode.equals("597")
                || nationalCode.equals("1268") || nationalCode.equals("56")
                || nationalCode.equals("1242") || nationalCode.equals("591")
                || nationalCode.equals("593") || nationalCode.equals("1869")
                || nationalCode.equals("53") || nationalCode.equals("598")
                || nationalCode.equals("1246") || nationalCode.equals("1473")
                || nationalCode.equals("1767") || nationalCode.equals("1809")
                || nationalCode.equals("1868") || nationalCode.equals("509")
                || nationalCode.equals("592") || nationalCode.equals("594")
                || nationalCode.equals("595") || nationalCode.equals("57")
                || nationalCode.equals("1784")

        )
        {
            return true;
        }
        else
        {
            // The second list is only checked when the first fails, and either match gives true;
            // any other code, including an empty string, ends here.
            return false;
        }
    }

    /**
     * 是否是中文
     * 
     * @param context
     * @return boolean
     */
    public static boolean isChineseLanguage(Context context)
    {
        boolean flag = false; // 如果是中文 zh zh_CN
        // Reads the primary locale through the Configuration.locale field; language codes are
        // lower-case, so endsWith("zh") accepts "zh" for both Simplified and Traditional Chinese.
        String language = context.getResources().getConfiguration().locale
                .getLanguage();
        if (language.endsWith("zh"))
        {
            return true;
        }
        // flag is never changed after its declaration, so reaching this line always returns false.
        return flag;
    }

    /**
     * 是否是繁体中文
     * 
     * @param context
     * @return boolean
     */
    public static boolean isChineseTraditionalLanguage(Context context)
    {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // The country must also end in TW, HK or MO: "zh" with country TW gives true, while "zh"
        // with country CN or an empty country gives false.
        if (language.endsWith("zh"))
        {
            if (country.endsWith("TW") || country.endsWith("HK")
                    || country.endsWith("MO"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否是波兰文
     * 
     * @param context
     * @return boolean
     */
    public static boolean isPolandLanguage(Context context)
    {
        String language = context.getResources().getConfiguration().locale
                .getLanguage();
        // Only the language part is checked, so "pl" with any country, or with none, gives true.
        if (language.endsWith("pl")) /* 波兰 */
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 检测是否是越南
     * 
     * @param context
     * @return boolean
     */
    public static boolean isVietnameseLanguage(Context context)
    {
        String language = context.getResources().getConfiguration().locale
                .getLanguage();
        // Same language-only check as above, here for "vi".
        if (language.endsWith("vi")) /* 越南 */
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 检测是否是俄语
     * 
     * @param context
     * @return boolean
     */
    public static boolean isRussianLanguage(Context context)
    {
        String language = context.getResources().getConfiguration().locale
                .getLanguage();
        // Same language-only check as above, here for "ru".
        if (language.endsWith("ru"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 获取本地语言类型
     * 
     * @param context
     * @return 当前语言代码
     */
    public static String getLocalLanguage(Context context)
    {
        // Returns just the language code, e.g. "zh" for a zh_TW locale; callers needing the region
        // must read the country separately.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Get local TimeZone name
     * 
     * @return
     */
    public static String getLocalTimeZoneName(Context context)
    {
        // false asks for the standard-time name, so during daylight-saving time the standard
        // abbreviation is still returned; the name depends on the default zone of the process, not
        // on the Context.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Get local TimeZone sign
     * 
     * @return
     */
    public static String getLocalTimeZoneID(Context context)
    {
        // Returns the region ID of the default zone, e.g. "Europe/Paris", which stays the same
        // across daylight-saving changes, unlike the display name above.
        return TimeZone.getDefault().getID();
    }

    /** 获取本地SSID */
    public static String getLocalSSID(Context context)
    {
        /** 获取Wifi服务 */
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        /** 获取WIFI连接信息 */
        WifiInfo connectInfo = wifiMgr.getConnectionInfo();
        /** 返回SSID */
        String ssid = connectInfo.getSSID();
        // The platform reports "<unknown ssid>" when no network name is available; that value and
        // null both become "", so this method returns "" rather than null. Any other name has
        // every double quote removed, e.g. "\"Home\"" becomes Home.
        if (ssid != null)
        {
            /** "<unknown ssid>" */
            if (ssid.equals("<unknown ssid>"))
            {
                ssid = "";
            }
            else
            {
                return ssid.replaceAll("\"", "");
            }
        }
        else
        {
            ssid = "";
        }

        return ssid;
    }

    /**
     * 获取当前连接wifi信息
     * 
     * @param context
     * @return WifiInfo
     */
    private static WifiInfo getConnectionInfo(Context context)
    {
        /** 获取Wifi管理器 */
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        /** 返回Wifi信息 */
        return wifiManager.getConnectionInfo();
    }

    /**
     * is wifi connected
     * 
     * @param context
     * @return
     */
    private static boolean isWifiConnected(Context context)
    {
        /** 获取wifi信息 */
        NetworkInfo wifiNetworkInfo = getWifiNetworkInfo(context);
        // A null NetworkInfo is treated as not connected.
        if (wifiNetworkInfo != null)
        {
            return wifiNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * 获取Wifi网络状态信息
     * 
     * @param context
     * @return
     */
    private static NetworkInfo getWifiNetworkInfo(Context context)
    {
        /** 连接管理器 */
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the per-type lookup with ConnectivityManager.TYPE_WIFI; when the device has no such
        // network type the result is null, which isWifiConnected handles.
        return connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 获取当前连接ssid
     * 
     * @param context
     * @return String
     */
    public static String getWifiConnectedSsid(Context context)
    {
        // 获取的ssid会带""号,所以需要处理一下
        String mWifiConnectedSsid = null;
        // Both a connection info and a connected Wi-Fi network are required; otherwise null is
        // returned, unlike getLocalSSID, which returns "".
        WifiInfo wifiInfo = getConnectionInfo(context);
        if (wifiInfo != null && isWifiConnected(context))
        {
            int ssidLength = wifiInfo.getSSID().length();
            // Only one enclosing pair of quotes is removed: "\"Home\"" (length 6) becomes
            // substring(1, 5) = Home, while a name without enclosing quotes is returned unchanged.
            if (wifiInfo.getSSID().startsWith("\"")
                    && wifiInfo.getSSID().endsWith("\""))
            {
                mWifiConnectedSsid = wifiInfo.getSSID().substring(1,
                        ssidLength - 1);
            }
            else
            {
                mWifiConnectedSsid = wifiInfo.getSSID();
            }
        }
        return mWifiConnectedSsid;
    }

    /**
     * 根据SSID获取当前扫描SSID的安全模式
     * 
     * @param context
     * @param ssid
     * @return 安全模式,未找到时为 WIFI_SECURITY_MODE_UNKNOWN
     */
    public static int getWifiSecurityMode(Context context, String ssid)
    {
        List<ScanResult> scanResults = null;
        ScanResult scanResult = null;
        int scanResultsLength = 0;
        int i = 0;

        WifiManager wifiManager = (WifiManager) context
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
        // Uses the results of the most recent scan held by WifiManager; no new scan is started
        // here.
        scanResults = wifiManager.getScanResults();
        if (scanResults != null)
        {
            scanResultsLength = scanResults.size();
            for (i = 0; i < scanResultsLength; i++)
            {
                scanResult = scanResults.get(i);
                // Entries with an empty SSID are skipped; the comparison is exact and
                // case-sensitive, and the first matching entry decides the mode even if several
                // access points share the name.
                if (!TextUtils.isEmpty(scanResult.SSID) && scanResult.SSID.equals(ssid))
                {
                    return getSecurityType(scanResult.capabilities);
                }
            }
        }
        else
        {
            // UNKNOWN is returned both when there is no scan list and, after the loop, when no
            // entry matches.
            return WIFI_SECURITY_MODE_UNKNOWN;
        }
        return WIFI_SECURITY_MODE_UNKNOWN;
    }

    /**
     * get throughCapabilities to judge security type
     * 
     * @param capabilities
     * @return security type
     */
    private static int getSecurityType(String capabilities)
    {
        // WPA2PSK
        if (capabilities.contains("WPA2") && capabilities.contains("PSK")
                && capabilities.contains("TKIP"))
        {
            // Order matters: "WPA2" contains "WPA", so the WPA2 tests come first, and each TKIP
            // test comes before the plain PSK test. "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]" contains
            // WPA2, PSK and TKIP and gives WPA2PSK_TKIP (8); "[WPA2-PSK-CCMP][ESS]" gives
            // WPA2PSK_AES (9).
            return WIFI_SECURITY_MODE_WPA2PSK_TKIP;
        }
        else if (capabilities.contains("WPA2") && capabilities.contains("PSK"))
        {
            // Any WPA2 PSK entry without TKIP anywhere in the string is classed as AES.
            return WIFI_SECURITY_MODE_WPA2PSK_AES;
        }
        // WPAPSK
        else if (capabilities.contains("WPA") && capabilities.contains("PSK")
                && capabilities.contains("TKIP"))
        {
            return WIFI_SECURITY_MODE_WPAPSK_TKIP;
        }
        else if (capabilities.contains("WPA") && capabilities.contains("PSK"))
        {
            return WIFI_SECURITY_MODE_WPAPSK_AES;
        }
        else if (capabilities.contains("WEP"))
        {
            // Every WEP entry gets the same code; the string is not inspected for key length or
            // format.
            return WIFI_SECURITY_MODE_WEP_128_HEX;
        }
        else
        {
            // Strings with neither a WPA/PSK pair nor WEP fall through to OPEN (0).
            return WIFI_SECURITY_MODE_OPEN;
        }
    }

    /**
     * 获取信号值
     * 
     * @param context
     * @return
     */
    public static int getLocalRSSI(Context context)
    {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectInfo = wifiMgr.getConnectionInfo();

        // RSSI is the signal strength of the current connection in dBm, a negative number where
        // values closer to zero mean a stronger signal.
        return connectInfo.getRssi();
    }

    /** 获取系统时间 格式：2014-01-07 */
    public static String getSystemDate()
    {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the first month reads 0 and +1 gives 1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Month and day are padded to two digits but the year is not; month 1 and day 7 give the
        // suffix "-01-07".
        String date = year + "-"
                + (month < 10 ? "0" + month : month + "") + "-"
                + (day < 10 ? "0" + day : day + "");

        return date;
    }

    /** 获取系统时间 格式：10:25:23 */
    public static String getSystemTime()
    {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        // Minutes and seconds are padded but the hour is not, so 9 h 5 min 3 s gives "9:05:03",
        // while getCurrentDate would show "09:05:03".
        String time = hour + ":"
                + (minute < 10 ? "0" + minute : minute + "") + ":"
                + (second < 10 ? "0" + second : second + "");

        return time;
    }

    /**
     * 获取系统当前时间 yyyy-MM-dd HH:mm:ss
     * 
     * @return 当前时间字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDate()
    {
        // HH is the 24-hour field; the pattern uses the default locale and time zone, and a new
        // formatter per call means no instance is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 日期转换成毫秒
     * 
     * @param strDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static long dateToMs(String strDate)
    {
        long mSec = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try
        {
            // The text is read in the default time zone, so the same string gives different
            // millisecond values on devices set to different zones.
            mSec = sdf.parse(strDate).getTime();
        }
        catch (ParseException e)
        {
            // 格式不符时返回0
        }
        // 0 is the failure value and equals the epoch instant, so callers cannot tell an
        // unparseable string from that instant.
        return mSec;
    }

    /** 获取当前音量 */
    public static int getCurrentVolume(Context context)
    {
        AudioManager audioManager = ((AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE));
        // -1 marks a missing audio service; a real volume index is never negative.
        if (audioManager == null)
        {
            return -1;
        }
        // All three volume methods use STREAM_MUSIC, so they share one index range, from 0 to
        // getMaxVolume.
        int currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    /** 获取最大音量 */
    public static int getMaxVolume(Context context)
    {
        AudioManager audioManager = ((AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE));
        if (audioManager == null)
        {
            return -1;
        }
        int maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return maxVolume;
    }

    /**
     * 设置当前音量
     * 
     * @param context
     * @param volume
     */
    public static void setCurrentVolume(Context context, int volume)
    {
        AudioManager audioManager = ((AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE));
        if (audioManager == null)
        {
            return;
        }
        // Flags 0 means no volume UI is shown and no feedback sound plays; the value should lie
        // between 0 and getMaxVolume for the music stream.
        audioManager
                .setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** 获取包名 */
    public static String getAppPackageName(Context context)
    {
        String packageName = null;
        try
        {
            // null is returned only when getPackageName throws.
            packageName = context.getPackageName();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return packageName;
    }

    /** 获取APK版本名称 */
    public static String getAppVersionName(Context context)
    {
        String versionName = null;
        /** 获取包名 */
        String packageName = getAppPackageName(context);
        try
        {
            PackageManager packageManager = context.getPackageManager();

            // Looks up the app's own package with flags 0; if the lookup fails, versionName stays
            // null.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);

            versionName = packageInfo.versionName;

        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /** 获取APK版本号 */
    public static int getAppVersionCode(Context context)
    {
        int versionCode = 0;
        /** 获取包名 */
        String packageName = getAppPackageName(context);
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            // versionCode is the integer code from the manifest; 0 is returned when the package
            // cannot be found.
            versionCode = packageInfo.versionCode;
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Method to fetch available space on sd card
     * 
     * @return : avaialble space in kilobytes
     */
    private static int freeSpaceOnSd()
    {
        /** 根据路径获取文件状态 */
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());

        // The product is taken in double so large storage does not overflow int: 2,000,000 blocks
        // of 4096 bytes is 8,192,000,000 bytes, beyond int range, and dividing by 1024 gives
        // 8,000,000, i.e. the result is in kilobytes.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / 1024;

        return (int) sdFreeMB;
    }

    /**
     * 保存Bitmap到SD卡
     * 
     * @param bitmap
     * @param filePath
     * @param fileName
     */
    public static void saveBitmapToSD(Bitmap bitmap, String filePath,
            String fileName)
    {

        // A null bitmap returns before any folder is created.
        if (bitmap == null)
        {
            MainDefine.LOGE(TAG, "trying to savenull bitmap");
            return;
        }

        // Saving is skipped when fewer than 10 KB are free; e.g. 2 free blocks of 4096 bytes give
        // 8, so nothing is written.
        if (freeSpaceOnSd() < 10)
        {
            MainDefine.LOGE(TAG, "Low free space onsd, do not cache");
            return;
        }

        try
        {
            File file = new File(filePath);
            File pictureFile = new File(filePath + "/" + fileName);
            // mkdirs also creates missing parent folders; its result is not checked, so a failure
            // surfaces as FileNotFoundException when the stream is opened.
            if (!file.exists())
            {
                /** 创建文件 */
                file.mkdirs();
            }

            // createNewFile does nothing if the file exists; FileOutputStream then truncates it,
            // so an existing picture is overwritten.
            pictureFile.createNewFile();

            OutputStream fOut = new FileOutputStream(pictureFile);

            // JPEG at quality 95 carries no alpha channel, so transparent areas are not preserved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);

            fOut.flush();

            fOut.close();
        }
        catch (FileNotFoundException e)
        {
            // Errors are only printed and the method returns void, so callers cannot tell whether
            // the file was written.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取sdcard路径
     * 
     * @return
     */
    public static String getSDCardPath()
    {
        File sdCardDir = null;
        // Only the mounted state counts; read-only, removed or unmounted storage yields null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist)
        {
            sdCardDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdCardDir == null ? null : sdCardDir.toString();
    }

    /**
     * 读取sd卡图片
     * 
     * @param filePath
     * @param fileName
     * @return
     */
    public static Bitmap readBitmapFromSD(String filePath, String fileName)
    {
        String strName = filePath + "/" + fileName;
        File dir = new File(filePath);
        File file = new File(strName);
        // null is returned when the folder or the file is missing; decodeFile also returns null
        // when the file is not a decodable image.
        if (!dir.exists())
        {
            return null;
        }
        else
        {
            if (!file.exists())
            {
                return null;
            }
            else
            {
                return BitmapFactory.decodeFile(strName);
            }
        }
    }

    /**
     * 删除sd卡图片
     * 
     * @param filePath
     * @param fileName
     * @return
     */
    public static boolean deleteFile(String filePath, String fileName)
    {
        /** 文件键值名称 */
        String fileKey = filePath + "/" + fileName;
        /** 文件 */
        File file = new File(filePath);
        File fileNmae = new File(fileKey);
        // true only when the folder and file exist, the path names a regular file and delete
        // succeeds; a folder at that path gives false.
        if (!file.exists())
        {
            return false;
        }
        else
        {
            if (!fileNmae.exists())
            {
                return false;
            }
            else
            {
                /** 判断是否是文件类型 */
                if (fileNmae.isFile())
                {
                    /** 删除 */
                    return fileNmae.delete();
                }
            }
        }
        return false;

    }

    /**
     * 清空文件下的经所有文件
     * 
     * @param filePath
     * @return
     */
    public static boolean deleteDirectory(String filePath)
    {
        /** 是否存在 */
        boolean isExist = false;
        /** 文件键值名称 */
        File file = new File(filePath);
        File[] arrFile;
        if (!file.exists())
        {
            /** 文件或文件夹不存在 */
            return false;
        }
        else
        {
            // Removes the folder itself as well as its contents, depth first: files are deleted,
            // subfolders go through a recursive call on filePath + "/" + name, and the folder is
            // deleted last.
            if (!file.isDirectory())
            {
                /** 不是文件夹 */
                return false;
            }
            else
            {
                /** 得到文件下的目录 */
                arrFile = file.listFiles();
                for (File fileList : arrFile)
                {
                    if (fileList.isFile())
                    {
                        /** 删除文件 */
                        fileList.delete();
                    }
                    else if (fileList.isDirectory())
                    {
                        /** 递归删除文件 */
                        deleteDirectory(filePath + "/" + fileList.getName());
                    }
                }
                // The result reflects only this final delete; child results are ignored, but a
                // child that could not be removed leaves the folder non-empty, so this delete
                // fails and false is returned.
                isExist = file.delete();
            }
        }
        return isExist;
    }

    /**
     * 从服务器获取APK文件
     * 
     * @param path
     * @param filePath
     * @param fileName
     * @return
     * @throws Exception
     */
    public static File getApkFromServer(String path, String filePath,
            String fileName, ProgressDialog pd) throws Exception
    {
        // Returns null without touching the network when external storage is not mounted; other
        // failures such as a bad URL, a timeout or an I/O error are thrown to the caller. The
        // download runs on the calling thread, and Android forbids network I/O on the main thread.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            URL url = new URL(path);
            /** HttpURLConnection获得的流去下载 */
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The 5-second limit covers only establishing the connection; no read timeout is set
            // here.
            conn.setConnectTimeout(5 * 1000);
            // The dialog maximum is the Content-Length in bytes, or -1 when the server does not
            // send one; progress below is counted in the same bytes.
            pd.setMax(conn.getContentLength());
            File file = new File(filePath);
            if (!file.exists())
            {
                /** 生成目录 */
                file.mkdirs();
            }

            File apkFile = new File(filePath, fileName);
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(apkFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Reads in chunks of up to 1024 bytes; a 2,500-byte file can arrive as 1024, 1024 and
            // 452 bytes, giving progress values 1024, 2048 and 2500.
            byte[] buffer = new byte[1024];
            /** 当前下载的总大小 */
            int total = 0;
            int len;
            while ((len = bis.read(buffer)) != -1)
            {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return apkFile;
        }
        else
        {
            return null;
        }

    }
}
