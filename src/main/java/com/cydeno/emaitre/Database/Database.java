/*
 * Stores a user's accounts, system messages, infrared remote bindings, device linkages and
 * per-kind device records (gateways, RF converters, IP cameras and a general device table) in one
 * SQLite file, YETDB.db. A caller builds the wrapper with a Context, calls open() to get a
 * writable handle through the nested SQLiteOpenHelper, which runs the CREATE TABLE statements the
 * first time, then uses the insert, update, delete and query helpers, and finally calls close().
 * Each insert method is an upsert. It probes for an existing row by a key column or key tuple
 * through queryKeyColumn, then either rewrites that row through updateData or inserts a new one.
 * The generic helpers build WHERE clauses from column names joined by "and" or "or", with one ?
 * per value or a quoted literal for numeric keys. The union queries merge several device tables
 * into one cursor over a shared column list.
 */
package com.cydeno.emaitre.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * All mutable state sits in the three instance fields; only the schema strings and names are
 * static. Every instance builds its own helper in open() over the same file name.
 */
public class Database {
    /**
     * Matches the INTEGER PRIMARY KEY column that every table here declares first. In SQLite that
     * column aliases the row ID, and Android cursor adapters expect a column with this name.
     */
    public static final String KEY_ID = "_id";

    private static final String TABLE_NUM = "num";

    /**
     * File name the helper opens under the app's database directory; delete() removes the file by
     * this same name.
     */
    private static final String DATABASE_NAME = "YETDB.db";
    /**
     * Passed to SQLiteOpenHelper, which compares it with the version stored in the file. A missing
     * file goes through onCreate; a stored version lower than this one goes through onUpgrade on
     * the next open.
     */
    private static final int DATABASE_VERSION = 1;

    //用户表
    private static final String CREATE_USER_TABLE =
            "CREATE TABLE table_user (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "user_name TEXT NOT NULL, " +           //用户名
                    "user_account TEXT NOT NULL, " +        //用户账号
                    "user_password TEXT NOT NULL, " +       //用户原始密码
                    "user_phone TEXT NOT NULL, " +          //用户绑定的手机号
                    "user_email TEXT NOT NULL, " +          //用户绑定的邮箱账号
                    "server_domain TEXT NOT NULL, " +       //用户归属服务器域名
                    "server_ip TEXT NOT NULL, " +           //服务器IP
                    "login_method INTEGER, " +
                    "device_push INTEGER, " +               //允许设备推送
                    "system_push INTEGER, " +               //允许系统推送
                    "max_place_type INTEGER)";              //某地点类型的最大个数
    //子账号表
    private static final String CREATE_SUB_ACCOUNT_TABLE =
            "CREATE TABLE subsite_account (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "sub_name TEXT NOT NULL, " +            //子账号名
                    "sub_account TEXT NOT NULL, " +         //子账号
                    "sub_password TEXT NOT NULL, " +        //子账号密码
                    "sub_phone TEXT NOT NULL, " +           //子账号绑定手机
                    "sub_email TEXT NOT NULL, " +           //子账号绑定邮箱
                    "devicetoken TEXT NOT NULL, " +         //设备令牌
                    "valid_date TEXT NOT NULL)";            //有效日期
    //系统消息通知表
    private static final String CREATE_SYSTEM_MESSAGE_TABLE =
            "CREATE TABLE system_message (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "message_account TEXT NOT NULL, " +     //消息对应的主账号
                    "message_index INTEGER, " +             //消息索引
                    "message_type INTEGER, " +              //消息类型
                    "parameter1 TEXT NOT NULL, " +          //参数1
                    "parameter2 TEXT NOT NULL, " +          //参数2
                    "parameter3 TEXT NOT NULL, " +          //参数3
                    "parameter4 TEXT NOT NULL, " +          //参数4
                    "parameter5 TEXT NOT NULL, " +          //参数5
                    "message_level INTEGER, " +             //消息等级
                    "message_status INTEGER, " +            //消息状态
                    "validity_period TEXT NOT NULL, " +     //有效日期
                    "updated_at TEXT NOT NULL)";            //更新时间
    //设备类型表
    private static final String CREATE_DEVICE_TYPE_TABLE =
            "CREATE TABLE device_type (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "device_name TEXT NOT NULL, " +         //设备类型名
                    "device_type INTEGER, " +               //设备类型
                    "device_number INTEGER)";               //某设备类型对应的最大个数
    //红外遥控器绑定表
    private static final String CREATE_REMOTE_CONTROLLER_TABLE =
            "CREATE TABLE remote_controller (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "mac TEXT NOT NULL, " +
                    "r_order INTEGER, " +                   //遥控器索引
                    "r_name TEXT NOT NULL, " +              //遥控器名字
                    "id INTEGER, " +                        //遥控器在遥控器库的ID
                    "brand INTEGER, " +                     //品牌
                    "frequency INTEGER, " +                 //载波频率
                    "speed INTEGER)";                       //码速
    //红外遥控器按键绑定表
    private static final String CREATE_REMOTE_CONTROLLER_KEY_TABLE =
            "CREATE TABLE remote_controller_key (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "mac TEXT NOT NULL, " +
                    "r_order INTEGER, " +                   // 遥控器索引
                    "k_order INTEGER, " +                   // 按键索引
                    "k_name TEXT NOT NULL, " +              // 按键名称
                    "image INTEGER, " +                     // 按键图标
                    "type INTEGER, " +                      // 按键类型
                    "value INTEGER)";                       // 键值
    //设备联动表
    private static final String CREATE_DEVICE_LINKAGE_TABLE =
            "CREATE TABLE device_linkage (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "g_mac TEXT NOT NULL, " +               // 网关mac
                    "l_order INTEGER, " +                   // 联动索引
                    "i_name TEXT NOT NULL, " +              // 输入端设备名称
                    "i_mac TEXT NOT NULL, " +               // 输入端设备mac
                    "i_type INTEGER, " +                    // 输入端设备类型
                    "i_project INTEGER, " +                 // 输入端设备项目
                    "i_action INTEGER, " +                  // 输入端触发动作
                    "p_name TEXT NOT NULL, " +              // 执行端设备名称
                    "p_mac TEXT NOT NULL, " +               // 执行端设备mac
                    "p_type INTEGER, " +                    // 执行端设备类型
                    "p_project INTEGER, " +                 // 执行端设备项目
                    "p_action INTEGER)";                    // 执行端执行动作
    //设备表
    private static final String CREATE_DEVICE_TABLE =
            "CREATE TABLE device_table (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +                //设备名称
                    "type INTEGER, " +                      //设备类型
                    "project INTEGER, " +                   //设备项目
                    "place INTEGER, " +                     //设备所属房间
                    "mac TEXT NOT NULL, " +                 //设备MAC地址
                    "ip TEXT NOT NULL, " +                  //设备IP地址
                    "status INTEGER, " +                    //设备状态
                    "value1 TEXT NOT NULL, " +              //待定
                    "value2 TEXT NOT NULL, " +              //待定
                    "value3 TEXT NOT NULL, " +              //待定
                    "open_push INTEGER, " +                 //设备开启推送
                    "close_push INTEGER)";                  //设备关闭推送
    //设备版本号记录表
    private static final String CREATE_DEVICE_VERSION_TABLE =
            "CREATE TABLE device_version_table (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "user_account TEXT NOT NULL, " +        //用户账号
                    "yet6950_version INTEGER, " +
                    "yet6955_version INTEGER, " +
                    "yet6956_version INTEGER, " +
                    "yet6956_2_version INTEGER, " +         //待定
                    "yet6955_2_version INTEGER, " +
                    "yet6956_3_version INTEGER" + " )";     //待定
    //下级设备表
    private static final String CREATE_SUBORDINATE_DEVICE_TABLE =
            "CREATE TABLE subordinate_device_table (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "account TEXT NOT NULL, " +             //用户账号
                    "mac1 TEXT NOT NULL, " +                //设备mac地址
                    "mac2 TEXT NOT NULL, " +
                    "mac3 TEXT NOT NULL, " +
                    "mac4 TEXT NOT NULL, " +
                    "mac5 TEXT NOT NULL, " +
                    "mac6 TEXT NOT NULL, " +
                    "mac7 TEXT NOT NULL, " +
                    "mac8 TEXT NOT NULL, " +
                    "mac9 TEXT NOT NULL, " +
                    "mac10 TEXT NOT NULL, " +
                    "mac11 TEXT NOT NULL, " +
                    "mac12 TEXT NOT NULL, " +
                    "mac13 TEXT NOT NULL, " +
                    "mac14 TEXT NOT NULL, " +
                    "mac15 TEXT NOT NULL, " +
                    "mac16 TEXT NOT NULL, " +
                    "mac17 TEXT NOT NULL, " +
                    "mac18 TEXT NOT NULL, " +
                    "mac19 TEXT NOT NULL, " +
                    "mac20 TEXT NOT NULL)";
    //智能网关设备表
    private static final String CREATE_GATEWAY_CONTROL_TABLE =
            "CREATE TABLE smart_gateway_device (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +                //设备名称
                    "type INTEGER, " +                      //设备类型
                    "project INTEGER, " +                   //设备项目
                    "place TEXT NOT NULL, " +               //设备所属房间
                    "mac TEXT NOT NULL, " +                 //设备MAC地址
                    "ip TEXT NOT NULL, " +                  //设备IP地址
                    "status INTEGER, " +                    //设备状态
                    "wan_status INTEGER, " +                //外网状态
                    "lan1_status INTEGER, " +               //局域网状态
                    "wifi_status INTEGER, " +               //wifi状态
                    "wifi_ssid TEXT NOT NULL, " +           //wifi名称
                    "wifi_encrypt_type TEXT NOT NULL, " +   //wifi加密方式
                    "wifi_password TEXT NOT NULL, " +       //wifi密码
                    "security_alarm INTEGER, " +            //安全告警
                    "alarm_delay INTEGER, " +               //防区延迟时间
                    "wifi_bssid TEXT NOT NULL, " +          //wifi mac
                    "wifi_channel INTEGER, " +              //wifi channel
                    "wifi_power TEXT NOT NULL, " +          //wifi功率
                    "wan_protocol TEXT NOT NULL, " +        //外网协议
                    "wan_ip TEXT NOT NULL, " +              //外网ip
                    "wan_netmask TEXT NOT NULL, " +         //外网子网掩码
                    "wan_gateway TEXT NOT NULL, " +         //外网网关
                    "wan_mac TEXT NOT NULL, " +             //外网mac
                    "lan_protocol TEXT NOT NULL, " +        //局域网协议
                    "lan_ip TEXT NOT NULL, " +              //局域网ip
                    "lan_netmask TEXT NOT NULL, " +         //局域网子网掩码
                    "memory_total INTEGER, " +              //总内存
                    "memory_used INTEGER, " +               //已用内存
                    "memory_free INTEGER, " +               //可用内存
                    "online INTEGER, " +                    //在线状态
                    "active INTEGER, " +                    //激活状态
                    "push INTEGER, " +                      //推送状态
                    "related_ipc TEXT NOT NULL, " +         //关联ipc
                    "rssi INTEGER, " +                      //信号强度
                    "rmac TEXT NOT NULL, " +                //路由器mac
                    "rssid TEXT NOT NULL, " +               //路由器ssid
                    "software_version TEXT NOT NULL, " +    //软件版本
                    "version_code INTEGER, " +              //版本号
                    "updated_at TEXT NOT NULL)";            //最后更新时间
    //射频转换器设备表
    private static final String CREATE_RF_CONVERTER_TABLE =
            "CREATE TABLE rf_converter_device (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +                //设备名称
                    "type INTEGER, " +                      //设备类型
                    "project INTEGER, " +                   //设备项目
                    "place TEXT NOT NULL, " +               //设备所属房间
                    "mac TEXT NOT NULL, " +                 //设备MAC地址
                    "ip TEXT NOT NULL, " +                  //设备IP地址
                    "status INTEGER, " +                    //设备状态
                    "online INTEGER, " +                    //在线状态
                    "active INTEGER, " +                    //激活状态
                    "push INTEGER, " +                      //推送状态
                    "related_ipc TEXT NOT NULL, " +         //关联IPC
                    "rssi INTEGER, " +                      //信号强度
                    "rmac TEXT NOT NULL, " +                //路由器mac
                    "rssid TEXT NOT NULL, " +               //路由器ssid
                    "software_version TEXT NOT NULL, " +    //软件版本
                    "version_code INTEGER, " +              //版本号
                    "updated_at TEXT NOT NULL)";            //最后更新时间
    //网络摄像头设备表
    private static final String CREATE_IPCAMERA_CONTROL_TABLE =
            "CREATE TABLE ipcamera_control_device (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +                //设备名称
                    "type INTEGER, " +                      //设备类型
                    "project INTEGER, " +                   //设备项目
                    "place TEXT NOT NULL, " +               //设备所属房间
                    "mac TEXT NOT NULL, " +                 //设备MAC地址
                    "ip TEXT NOT NULL, " +                  //设备IP地址
                    "status INTEGER, " +                    //设备状态
                    "did TEXT NOT NULL, " +
                    "username TEXT NOT NULL, " +
                    "password TEXT NOT NULL, " +
                    "online INTEGER, " +                    //在线状态
                    "active INTEGER, " +                    //激活状态
                    "push INTEGER, " +                      //推送状态
                    "rssi INTEGER, " +                      //信号强度
                    "rmac TEXT NOT NULL, " +                //路由器mac
                    "rssid TEXT NOT NULL, " +               //路由器ssid
                    "software_version TEXT NOT NULL, " +    //软件版本
                    "version_code INTEGER, " +              //版本号
                    "updated_at TEXT NOT NULL)";            //最后更新时间
    /**
     * Writable handle, null until open() succeeds. Every insert, update, delete and query method
     * dereferences it, so open() must be called first.
     */
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Rebuilt on each open(). close() goes through it, and SQLiteOpenHelper.close also closes the
     * database object it handed out.
     */
    private DatabaseHelper mDatabaseHelper = null;
    /**
     * Kept for open() and delete(). open() does nothing while it is null.
     */
    private Context mContext = null;

    /**
     * Only keeps the context; no file is created or opened until open() runs.
     */
    public Database(Context context) {
        mContext = context;
    }

    /**
     * 打开数据库或者创建数据库
     *
     * @throws SQLException
     */
    public void open() throws SQLException {
        // With a null context both steps are skipped, so mSQLiteDatabase stays null and later
        // calls have no handle to use.
        if (mContext != null) {
            mDatabaseHelper = new DatabaseHelper(mContext);
            // getWritableDatabase creates the file and runs onCreate the first time, or runs
            // onUpgrade when DATABASE_VERSION exceeds the stored version. It throws an
            // SQLiteException, a subclass of the declared SQLException, if the file cannot be
            // opened for writing.
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Needs a prior open(), because mDatabaseHelper is null until then. mSQLiteDatabase is not
        // cleared here, so open() has to run again before the next data call.
        mDatabaseHelper.close();
    }

    /**
     * 删除数据库
     */
    public void delete() {
        // Uses only the constructor's context, so it works whether or not open() was called. It
        // removes the file by DATABASE_NAME.
        mContext.deleteDatabase(DATABASE_NAME);
    }

    //-------------------------------insert-----------------------------------
    public long insertUserData(String user_name, String user_account, String user_password, String user_phone, String user_email,
                               String server_domain, String server_ip, int login_method, int devicepush, int systempush, int max_place_type) {
        // Upsert keyed on user_account. It returns -1 when user_account is null. When a matching
        // row exists it returns the number of rows updateData changed. Otherwise it returns the
        // row ID from insert, which is -1 if the insert fails.
        ContentValues initialValues = new ContentValues();
        if (user_account == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("table_user", "user_account", "user_account", user_account)) {
            // Update branch: user_account is left out because it is the match key and keeps its
            // value. The other ten columns of every matching row are overwritten.
            initialValues.put("user_name", user_name);
            initialValues.put("user_password", user_password);
            initialValues.put("user_phone", user_phone);
            initialValues.put("user_email", user_email);
            initialValues.put("server_domain", server_domain);
            initialValues.put("server_ip", server_ip);
            initialValues.put("login_method", login_method);
            initialValues.put("device_push", devicepush);
            initialValues.put("system_push", systempush);
            initialValues.put("max_place_type", max_place_type);
            // The String overload of updateData builds the clause user_account=? with the account
            // as its only argument. Rows are inserted only when the probe found no match, so
            // repeated calls for one account keep a single row.
            return updateData("table_user", initialValues, "user_account", user_account);
        } else {
            // 存在未插入
            initialValues.put("user_name", user_name);
            // The insert branch adds the key column, so the next probe for this account finds the
            // row.
            initialValues.put("user_account", user_account);
            initialValues.put("user_password", user_password);
            initialValues.put("user_phone", user_phone);
            initialValues.put("user_email", user_email);
            initialValues.put("server_domain", server_domain);
            initialValues.put("server_ip", server_ip);
            initialValues.put("login_method", login_method);
            initialValues.put("device_push", devicepush);
            initialValues.put("system_push", systempush);
            initialValues.put("max_place_type", max_place_type);
        }
        // Reached only from the insert branch. SQLiteDatabase.insert returns the new row ID, or -1
        // when the insert fails, for example when a NOT NULL column receives null.
        return mSQLiteDatabase.insert("table_user", null, initialValues);
    }

    public long insertSubAccountData(String sub_name, String sub_account, String sub_password, String sub_phone, String sub_email, String devicetoken, String valid_date) {
        // Upsert keyed on sub_account, with the same return rules as insertUserData: -1 for a null
        // key, the count of updated rows, or the new row ID.
        ContentValues initialValues = new ContentValues();

        if (sub_account == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("subsite_account", "sub_account", "sub_account", sub_account)) {
            // Update branch keeps sub_account as the match key and rewrites name, password, phone,
            // email, device token and validity date.
            initialValues.put("sub_name", sub_name);
            initialValues.put("sub_password", sub_password);
            initialValues.put("sub_phone", sub_phone);
            initialValues.put("sub_email", sub_email);
            initialValues.put("devicetoken", devicetoken);
            initialValues.put("valid_date", valid_date);
            return updateData("subsite_account", initialValues, "sub_account", sub_account);
        } else {
            // 存在未插入
            initialValues.put("sub_name", sub_name);
            // Included only when inserting, so the new row becomes findable by sub_account.
            initialValues.put("sub_account", sub_account);
            initialValues.put("sub_password", sub_password);
            initialValues.put("sub_phone", sub_phone);
            initialValues.put("sub_email", sub_email);
            initialValues.put("devicetoken", devicetoken);
            initialValues.put("valid_date", valid_date);
        }
        // All seven columns except _id are NOT NULL, so a null in any string argument makes insert
        // return -1.
        return mSQLiteDatabase.insert("subsite_account", null, initialValues);
    }

    public long insertSystemMessage(String account, int mindex, int mtype, String para1, String para2, String para3, String para4, String para5,
                                    int level, int status, String validate, String updataAt) {
        // The guard tests the account, but the probe and the update key on message_index alone. A
        // message whose index is already stored overwrites that row, including its
        // message_account, whichever account it came from.
        ContentValues initialValues = new ContentValues();

        if (account == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("system_message", "message_index", "message_index", mindex)) {
            // The int overload of queryKeyColumn compares against a quoted literal, for example
            // message_index='7'. The column has INTEGER affinity, so SQLite converts '7' to 7
            // before comparing and the stored integer matches.
            initialValues.put("message_account", account);
            initialValues.put("message_type", mtype);
            initialValues.put("parameter1", para1);
            initialValues.put("parameter2", para2);
            initialValues.put("parameter3", para3);
            initialValues.put("parameter4", para4);
            initialValues.put("parameter5", para5);
            initialValues.put("message_level", level);
            initialValues.put("message_status", status);
            initialValues.put("validity_period", validate);
            initialValues.put("updated_at", updataAt);
            // The int overload of updateData binds Integer.toString(mindex) to message_index=?,
            // and the result is the number of rows changed.
            return updateData("system_message", initialValues, "message_index", mindex);
        } else {
            // 存在未插入
            initialValues.put("message_account", account);
            // Only the insert branch writes message_index, because in the update branch it is the
            // match key.
            initialValues.put("message_index", mindex);
            initialValues.put("message_type", mtype);
            initialValues.put("parameter1", para1);
            initialValues.put("parameter2", para2);
            initialValues.put("parameter3", para3);
            initialValues.put("parameter4", para4);
            initialValues.put("parameter5", para5);
            initialValues.put("message_level", level);
            initialValues.put("message_status", status);
            initialValues.put("validity_period", validate);
            initialValues.put("updated_at", updataAt);
        }
        // Five parameter columns, validity_period and updated_at are all NOT NULL, so each string
        // argument must be non-null for the insert to succeed.
        return mSQLiteDatabase.insert("system_message", null, initialValues);
    }

    public long insertDeviceTypeData(String devicename, int devicenumber) {
        // Upsert keyed on device_name that only maintains device_number. Neither branch writes the
        // device_type column, so rows created here keep it NULL.
        ContentValues initialValues = new ContentValues();

        if (devicename == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("device_type", "device_name", "device_name", devicename)) {
            // An existing name gets only its count replaced.
            initialValues.put("device_number", devicenumber);
            return updateData("device_type", initialValues, "device_name", devicename);
        } else {
            // 存在未插入
            initialValues.put("device_name", devicename);
            // Name and count together form the whole new row apart from _id and device_type.
            initialValues.put("device_number", devicenumber);
        }
        // Returns the new row ID or -1. The update branch above returns the changed row count
        // instead.
        return mSQLiteDatabase.insert("device_type", null, initialValues);
    }

    public long insertRemoteControllerData(String mac, int r_order, String r_name, int id,
                                           int brand, int frequency, int speed) {
        // Upsert keyed on the pair (mac, r_order). For mac m and r_order 3, the probe and the
        // update both use mac=? and r_order=? with the arguments {m, "3"}. r_order has INTEGER
        // affinity, so SQLite converts the bound "3" to 3 and the stored integer matches.
        ContentValues initialValues = new ContentValues();

        if (mac == null) {
            return -1;
        }

        // The column array and the value array must line up index by index. The same two arrays
        // serve the probe and the update WHERE clause.
        String sKeyColum[] = {"mac", "r_order"};
        String sKeyColumValue[] = {mac, String.valueOf(r_order)};

        //存在未更新
        if (queryKeyColumn("remote_controller", "mac", sKeyColum, sKeyColumValue)) {
            // Update branch rewrites name, id, brand, frequency and speed; the (mac, r_order) pair
            // stays as stored.
            initialValues.put("r_name", r_name);
            initialValues.put("id", id);
            initialValues.put("brand", brand);
            initialValues.put("frequency", frequency);
            initialValues.put("speed", speed);
            // This overload of updateData joins the key columns with "and" and returns the number
            // of rows changed.
            return updateData("remote_controller", initialValues, sKeyColum, sKeyColumValue);
        } else {
            // 存在未插入
            initialValues.put("mac", mac);
            // The insert branch stores both halves of the key so a later probe can match the pair.
            initialValues.put("r_order", r_order);
            initialValues.put("r_name", r_name);
            initialValues.put("id", id);
            initialValues.put("brand", brand);
            initialValues.put("frequency", frequency);
            initialValues.put("speed", speed);
        }
        // Returns the new row ID, or -1 if the insert fails, for example on a null r_name, which
        // is NOT NULL.
        return mSQLiteDatabase.insert("remote_controller", null, initialValues);
    }

    public long insertRemoteControllerKeyData(String mac, int r_order, int k_order, String k_name, int image,
                                              int type, int value) {
        // Upsert keyed on the triple (mac, r_order, k_order). With r_order 2 and k_order 5 the
        // clause is mac=? and r_order=? and k_order=?, bound to {mac, "2", "5"}.
        ContentValues initialValues = new ContentValues();

        if (mac == null) {
            return -1;
        }

        // All three key values go in as text and are converted to numbers by the INTEGER columns
        // they are compared with.
        String sKeyColum[] = {"mac", "r_order", "k_order"};
        String sKeyColumValue[] = {mac, String.valueOf(r_order), String.valueOf(k_order)};

        //存在未更新
        if (queryKeyColumn("remote_controller_key", "mac", sKeyColum, sKeyColumValue)) {
            // Only the key's label, image, type and value change on update; the three key columns
            // stay untouched.
            initialValues.put("k_name", k_name);
            initialValues.put("image", image);
            initialValues.put("type", type);
            initialValues.put("value", value);
            // The returned count is 0 only if the row disappeared between probe and update.
            return updateData("remote_controller_key", initialValues, sKeyColum, sKeyColumValue);
        } else {
            // 存在未插入
            initialValues.put("mac", mac);
            // The insert branch must write all three key columns, or the next probe would not find
            // the row.
            initialValues.put("r_order", r_order);
            initialValues.put("k_order", k_order);
            initialValues.put("k_name", k_name);
            initialValues.put("image", image);
            initialValues.put("type", type);
            initialValues.put("value", value);
        }
        // k_name is the only NOT NULL text column besides mac, so a null k_name makes this return
        // -1.
        return mSQLiteDatabase.insert("remote_controller_key", null, initialValues);
    }

    public long insertDeviceLinkageData(String g_mac, int l_order, String i_name, String i_mac, int i_type, int i_project,
                                        int i_action, String p_name, String p_mac, int p_type, int p_project,
                                        int p_action) {
        // Upsert keyed on the pair (g_mac, l_order). Only g_mac is checked for null; i_name,
        // i_mac, p_name and p_mac are NOT NULL as well and make the insert fail when null.
        ContentValues initialValues = new ContentValues();

        if (g_mac == null) {
            return -1;
        }

        // For l_order 4 the clause becomes g_mac=? and l_order=?, bound to {g_mac, "4"}.
        String sKeyColum[] = {"g_mac", "l_order"};
        String sKeyColumValue[] = {g_mac, String.valueOf(l_order)};

        //存在未更新
        if (queryKeyColumn("device_linkage", "g_mac", sKeyColum, sKeyColumValue)) {
            // Update branch replaces both the input side (i_*) and the executor side (p_*) of the
            // linkage at that index.
            initialValues.put("i_name", i_name);
            initialValues.put("i_mac", i_mac);
            initialValues.put("i_type", i_type);
            initialValues.put("i_project", i_project);
            initialValues.put("i_action", i_action);
            initialValues.put("p_name", p_name);
            initialValues.put("p_mac", p_mac);
            initialValues.put("p_type", p_type);
            initialValues.put("p_project", p_project);
            initialValues.put("p_action", p_action);
            // Returns the number of rows matching the pair that were changed.
            return updateData("device_linkage", initialValues, sKeyColum, sKeyColumValue);
        } else {
            // 存在未插入
            initialValues.put("g_mac", g_mac);
            // l_order is stored as an integer here and later matched through the text argument
            // built from it.
            initialValues.put("l_order", l_order);
            initialValues.put("i_name", i_name);
            initialValues.put("i_mac", i_mac);
            initialValues.put("i_type", i_type);
            initialValues.put("i_project", i_project);
            initialValues.put("i_action", i_action);
            initialValues.put("p_name", p_name);
            initialValues.put("p_mac", p_mac);
            initialValues.put("p_type", p_type);
            initialValues.put("p_project", p_project);
            initialValues.put("p_action", p_action);
        }
        // Returns the new row ID or -1 on a failed insert.
        return mSQLiteDatabase.insert("device_linkage", null, initialValues);
    }

    public long insertDeviceData(String name, int type, int project, int place, String mac, String ip, int status,
                                 String value1, String value2, String value3, int openpush, int closepush) {
        // The null guard tests name, but the probe and the update key on mac, so one row is kept
        // per MAC address in device_table.
        ContentValues initialValues = new ContentValues();

        if (name == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("device_table", "mac", "mac", mac)) {
            // Update branch rewrites every column except mac, including the three value columns
            // and both push settings.
            initialValues.put("name", name);
            initialValues.put("type", type);
            initialValues.put("project", project);
            initialValues.put("place", place);
            initialValues.put("ip", ip);
            initialValues.put("status", status);
            initialValues.put("value1", value1);
            initialValues.put("value2", value2);
            initialValues.put("value3", value3);
            initialValues.put("open_push", openpush);
            initialValues.put("close_push", closepush);
            // Uses the single-key String overload, mac=?, and returns the count of changed rows.
            return updateData("device_table", initialValues, "mac", mac);
        } else {
            // 存在未插入
            initialValues.put("name", name);
            initialValues.put("type", type);
            initialValues.put("project", project);
            initialValues.put("place", place);
            // mac is written only on insert, because in the update branch it is the match key.
            initialValues.put("mac", mac);
            initialValues.put("ip", ip);
            initialValues.put("status", status);
            initialValues.put("value1", value1);
            initialValues.put("value2", value2);
            initialValues.put("value3", value3);
            initialValues.put("open_push", openpush);
            initialValues.put("close_push", closepush);
        }
        // value1 to value3, name, mac and ip are NOT NULL, so each must be non-null for the insert
        // to give a row ID rather than -1.
        return mSQLiteDatabase.insert("device_table", null, initialValues);
    }

    public long insertDeviceNewVersion(String account, int yet6950_version, int yet6955_version, int yet6956_version, int yet6956_2_version,
                                       int yet6955_2_version, int yet6956_3_version,
                                       int yet6911d_version, int yet6911w_version, int yet6911m_version,
                                       int yet6923_version, int yet6923l_version, int yet6920_version, int yet6920a_version, int yet6926_version, int yet6924_version, int yet6957_version, int yet6912_version, int yet6927_version, int yet6928_version, int yet6940_version, int yet6942_version, int yet6948_version, int yet6941_version, int yet6945_version, int yet6946_version, int yet6913_version, int yet6953_version, int yet6960_version, int yet6930_version, int yet6959_version, int yet6970_version, int yet6969_version, int yet6968_version) {
        // Upsert keyed on user_account in device_version_table. Both branches write only the
        // yet6950, yet6955, yet6956, yet6956_2, yet6955_2 and yet6956_3 version columns.
        ContentValues initialValues = new ContentValues();
        if (account == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("device_version_table", "user_account", "user_account", account)) {
            // Update branch: the account row keeps its key and gets the six version numbers
            // replaced.
            initialValues.put("yet6950_version", yet6950_version);
            initialValues.put("yet6955_version", yet6955_version);
            initialValues.put("yet6956_version", yet6956_version);
            initialValues.put("yet6956_2_version", yet6956_2_version);
            initialValues.put("yet6955_2_version", yet6955_2_version);
            initialValues.put("yet6956_3_version", yet6956_3_version);
            // Returns the number of rows for this account that were changed.
            return updateData("device_version_table", initialValues, "user_account", account);
        } else {
            // 存在未插入
            initialValues.put("user_account", account);
            // The insert branch also stores user_account, which the probe above matches on.
            initialValues.put("yet6950_version", yet6950_version);
            initialValues.put("yet6955_version", yet6955_version);
            initialValues.put("yet6956_version", yet6956_version);
            initialValues.put("yet6956_2_version", yet6956_2_version);
            initialValues.put("yet6955_2_version", yet6955_2_version);
            initialValues.put("yet6956_3_version", yet6956_3_version);
        }
        // Returns the new row ID or -1 on failure.
        return mSQLiteDatabase.insert("device_version_table", null, initialValues);
    }

    // 插入下级设备
    public long insertSubordinateDevice(String account, String mac1, String mac2, String mac3, String mac4, String mac5, String mac6, String mac7, String mac8, String mac9
            , String mac10, String mac11, String mac12, String mac13, String mac14, String mac15, String mac16, String mac17, String mac18, String mac19, String mac20) {
        // Upsert keyed on account that keeps one row per account with up to twenty MAC slots.
        // Every macN column is NOT NULL, so all twenty arguments must be non-null for an insert to
        // succeed.
        ContentValues initialValues = new ContentValues();
        if (account == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("subordinate_device_table", "account", "account", account)) {
            // Update branch overwrites all twenty slots at once, so a slot left out by the caller
            // is not preserved from the old row.
            initialValues.put("mac1", mac1);
            initialValues.put("mac2", mac2);
            initialValues.put("mac3", mac3);
            initialValues.put("mac4", mac4);
            initialValues.put("mac5", mac5);
            initialValues.put("mac6", mac6);
            initialValues.put("mac7", mac7);
            initialValues.put("mac8", mac8);
            initialValues.put("mac9", mac9);
            initialValues.put("mac10", mac10);
            initialValues.put("mac11", mac11);
            initialValues.put("mac12", mac12);
            initialValues.put("mac13", mac13);
            initialValues.put("mac14", mac14);
            initialValues.put("mac15", mac15);
            initialValues.put("mac16", mac16);
            initialValues.put("mac17", mac17);
            initialValues.put("mac18", mac18);
            initialValues.put("mac19", mac19);
            initialValues.put("mac20", mac20);
            // Single-key update on account; returns the number of changed rows.
            return updateData("subordinate_device_table", initialValues, "account", account);
        } else {
            // 存在未插入
            initialValues.put("account", account);
            // The insert branch stores the account key ahead of the twenty slots.
            initialValues.put("mac1", mac1);
            initialValues.put("mac2", mac2);
            initialValues.put("mac3", mac3);
            initialValues.put("mac4", mac4);
            initialValues.put("mac5", mac5);
            initialValues.put("mac6", mac6);
            initialValues.put("mac7", mac7);
            initialValues.put("mac8", mac8);
            initialValues.put("mac9", mac9);
            initialValues.put("mac10", mac10);
            initialValues.put("mac11", mac11);
            initialValues.put("mac12", mac12);
            initialValues.put("mac13", mac13);
            initialValues.put("mac14", mac14);
            initialValues.put("mac15", mac15);
            initialValues.put("mac16", mac16);
            initialValues.put("mac17", mac17);
            initialValues.put("mac18", mac18);
            initialValues.put("mac19", mac19);
            initialValues.put("mac20", mac20);
        }
        // Returns the new row ID, or -1 if any slot or the account is null.
        return mSQLiteDatabase.insert("subordinate_device_table", null, initialValues);
    }

    /**
     * 插入智能网关控制器设备数据
     *
     * @param name
     * @param type
     * @param project
     * @param place
     * @param mac
     * @param ip
     * @param status
     * @param wan_status
     * @param lan1_status
     * @param wifi_status
     * @param wifi_ssid
     * @param wifi_encrypt_type
     * @param wifi_password
     * @param security_alarm
     * @param alarm_delay
     * @param wifi_bssid
     * @param wifi_channel
     * @param wifi_power
     * @param wan_protocol
     * @param wan_ip
     * @param wan_netmask
     * @param wan_gateway
     * @param wan_mac
     * @param lan_protocol
     * @param lan_ip
     * @param lan_netmask
     * @param memory_total
     * @param memory_used
     * @param memory_free
     * @param online
     * @param active
     * @param push
     * @param related_ipc
     * @param rssi
     * @param rmac
     * @param rssid
     * @param software_version
     * @param version_code
     * @param updated_at
     * @return
     */
    public long insertDeviceGatewayData(String name, int type, int project, int place, String mac, String ip, int status,
                                        int wan_status, int lan1_status, int wifi_status, String wifi_ssid, String wifi_encrypt_type,
                                        String wifi_password, int security_alarm, int alarm_delay, String wifi_bssid,
                                        int wifi_channel, String wifi_power, String wan_protocol, String wan_ip, String wan_netmask,
                                        String wan_gateway, String wan_mac, String lan_protocol,
                                        String lan_ip, String lan_netmask, int memory_total, int memory_used, int memory_free,
                                        int online, int active, int push, String related_ipc, int rssi, String rmac, String rssid,
                                        String software_version, int version_code, String updated_at) {
        // Upsert keyed on mac in smart_gateway_device. A null mac returns -1; the other arguments
        // are written as given, and null text in a NOT NULL column makes the insert return -1.
        ContentValues initialValues = new ContentValues();

        if (mac == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("smart_gateway_device", "mac", "mac", mac)) {
            // Update branch rewrites all thirty-eight non-key columns, covering status, WAN, LAN,
            // Wi-Fi, memory, alarm and version data.
            initialValues.put("name", name);
            initialValues.put("type", type);
            initialValues.put("project", project);
            // place arrives as an int but the column is TEXT, so SQLite stores 3 as '3'.
            // queryByPlaceUnionTable(int) later binds "3" and the text values compare equal.
            initialValues.put("place", place);
            initialValues.put("ip", ip);
            initialValues.put("status", status);
            initialValues.put("wan_status", wan_status);
            initialValues.put("lan1_status", lan1_status);
            initialValues.put("wifi_status", wifi_status);
            initialValues.put("wifi_ssid", wifi_ssid);
            initialValues.put("wifi_encrypt_type", wifi_encrypt_type);
            initialValues.put("wifi_password", wifi_password);
            initialValues.put("security_alarm", security_alarm);
            initialValues.put("alarm_delay", alarm_delay);
            initialValues.put("wifi_bssid", wifi_bssid);
            initialValues.put("wifi_channel", wifi_channel);
            initialValues.put("wifi_power", wifi_power);
            initialValues.put("wan_protocol", wan_protocol);
            initialValues.put("wan_ip", wan_ip);
            initialValues.put("wan_netmask", wan_netmask);
            initialValues.put("wan_gateway", wan_gateway);
            initialValues.put("wan_mac", wan_mac);
            initialValues.put("lan_protocol", lan_protocol);
            initialValues.put("lan_ip", lan_ip);
            initialValues.put("lan_netmask", lan_netmask);
            initialValues.put("memory_total", memory_total);
            initialValues.put("memory_used", memory_used);
            initialValues.put("memory_free", memory_free);
            initialValues.put("online", online);
            initialValues.put("active", active);
            initialValues.put("push", push);
            initialValues.put("related_ipc", related_ipc);
            initialValues.put("rssi", rssi);
            initialValues.put("rmac", rmac);
            initialValues.put("rssid", rssid);
            initialValues.put("software_version", software_version);
            initialValues.put("version_code", version_code);
            initialValues.put("updated_at", updated_at);
            // Returns the number of rows with this mac that were changed.
            return updateData("smart_gateway_device", initialValues, "mac", mac);
        } else {
            // 存在未插入
            initialValues.put("name", name);
            initialValues.put("type", type);
            initialValues.put("project", project);
            initialValues.put("place", place);
            // mac is only written on insert, where it becomes the key for later probes.
            initialValues.put("mac", mac);
            initialValues.put("ip", ip);
            initialValues.put("status", status);
            initialValues.put("wan_status", wan_status);
            initialValues.put("lan1_status", lan1_status);
            initialValues.put("wifi_status", wifi_status);
            initialValues.put("wifi_ssid", wifi_ssid);
            initialValues.put("wifi_encrypt_type", wifi_encrypt_type);
            initialValues.put("wifi_password", wifi_password);
            initialValues.put("security_alarm", security_alarm);
            initialValues.put("alarm_delay", alarm_delay);
            initialValues.put("wifi_bssid", wifi_bssid);
            initialValues.put("wifi_channel", wifi_channel);
            initialValues.put("wifi_power", wifi_power);
            initialValues.put("wan_protocol", wan_protocol);
            initialValues.put("wan_ip", wan_ip);
            initialValues.put("wan_netmask", wan_netmask);
            initialValues.put("wan_gateway", wan_gateway);
            initialValues.put("wan_mac", wan_mac);
            initialValues.put("lan_protocol", lan_protocol);
            initialValues.put("lan_ip", lan_ip);
            initialValues.put("lan_netmask", lan_netmask);
            initialValues.put("memory_total", memory_total);
            initialValues.put("memory_used", memory_used);
            initialValues.put("memory_free", memory_free);
            initialValues.put("online", online);
            initialValues.put("active", active);
            initialValues.put("push", push);
            initialValues.put("related_ipc", related_ipc);
            initialValues.put("rssi", rssi);
            initialValues.put("rmac", rmac);
            initialValues.put("rssid", rssid);
            initialValues.put("software_version", software_version);
            initialValues.put("version_code", version_code);
            initialValues.put("updated_at", updated_at);
        }
        // Returns the new row ID, or -1 on failure.
        return mSQLiteDatabase.insert("smart_gateway_device", null, initialValues);
    }

    /**
     * 插入射频转换器设备数据
     *
     * @param name
     * @param type
     * @param project
     * @param place
     * @param mac
     * @param ip
     * @param status
     * @param online
     * @param active
     * @param push
     * @param related_gw
     * @param rssi
     * @param rmac
     * @param rssid
     * @param software_version
     * @param version_code
     * @param updated_at
     * @return
     */
    public long insertDeviceRFConverterData(String name, int type, int project, int place, String mac, String ip, int status,
                                            int online, int active, int push, String related_gw, int rssi, String rmac, String rssid,
                                            String software_version, int version_code, String updated_at) {
        // Upsert keyed on mac in rf_converter_device, with the same -1, row-count or row-ID result
        // as the other insert methods.
        ContentValues initialValues = new ContentValues();

        if (mac == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("rf_converter_device", "mac", "mac", mac)) {
            // Update branch rewrites every non-key column; place is converted to text as in the
            // gateway table.
            initialValues.put("name", name);
            initialValues.put("type", type);
            initialValues.put("project", project);
            initialValues.put("place", place);
            initialValues.put("ip", ip);
            initialValues.put("status", status);
            initialValues.put("online", online);
            initialValues.put("active", active);
            initialValues.put("push", push);
            // The related_gw argument lands in the related_ipc column, which
            // queryUnionAllDeviceForIPC searches together with the gateway table.
            initialValues.put("related_ipc", related_gw);
            initialValues.put("rssi", rssi);
            initialValues.put("rmac", rmac);
            initialValues.put("rssid", rssid);
            initialValues.put("software_version", software_version);
            initialValues.put("version_code", version_code);
            initialValues.put("updated_at", updated_at);
            // Single-key update on mac=?; returns the changed row count.
            return updateData("rf_converter_device", initialValues, "mac", mac);
        } else {
            // 存在未插入
            initialValues.put("name", name);
            initialValues.put("type", type);
            initialValues.put("project", project);
            initialValues.put("place", place);
            // Stored only on insert so the row can be matched by mac later.
            initialValues.put("mac", mac);
            initialValues.put("ip", ip);
            initialValues.put("status", status);
            initialValues.put("online", online);
            initialValues.put("active", active);
            initialValues.put("push", push);
            initialValues.put("related_ipc", related_gw);
            initialValues.put("rssi", rssi);
            initialValues.put("rmac", rmac);
            initialValues.put("rssid", rssid);
            initialValues.put("software_version", software_version);
            initialValues.put("version_code", version_code);
            initialValues.put("updated_at", updated_at);
        }
        // Returns the new row ID or -1.
        return mSQLiteDatabase.insert("rf_converter_device", null, initialValues);
    }

    /**
     * 插入IPCamera控制器设备数据
     *
     * @param name
     * @param type
     * @param project
     * @param place
     * @param mac
     * @param ip
     * @param status
     * @param did
     * @param username
     * @param password
     * @param online
     * @param active
     * @param push
     * @param rssi
     * @param rmac
     * @param rssid
     * @param software_version
     * @param version_code
     * @param updated_at
     * @return
     */
    public long insertDeviceIPCameraData(String name, int type, int project, int place, String mac, String ip, int status,
                                         String did, String username, String password, int online, int active, int push, int rssi, String rmac, String rssid,
                                         String software_version, int version_code, String updated_at) {
        // Upsert keyed on mac in ipcamera_control_device. This table has no related_ipc column but
        // stores did, username and password, all NOT NULL.
        ContentValues initialValues = new ContentValues();

        if (mac == null) {
            return -1;
        }

        //存在未更新
        if (queryKeyColumn("ipcamera_control_device", "mac", "mac", mac)) {
            // Update branch rewrites all columns except mac, including the did, username and
            // password used to reach the camera.
            initialValues.put("name", name);
            initialValues.put("type", type);
            initialValues.put("project", project);
            initialValues.put("place", place);
            initialValues.put("ip", ip);
            initialValues.put("status", status);
            initialValues.put("did", did);
            initialValues.put("username", username);
            initialValues.put("password", password);
            initialValues.put("online", online);
            initialValues.put("active", active);
            initialValues.put("push", push);
            initialValues.put("rssi", rssi);
            initialValues.put("rmac", rmac);
            initialValues.put("rssid", rssid);
            initialValues.put("software_version", software_version);
            initialValues.put("version_code", version_code);
            initialValues.put("updated_at", updated_at);
            // Single-key update on mac; returns the number of changed rows.
            return updateData("ipcamera_control_device", initialValues, "mac", mac);
        } else {
            // 存在未插入
            initialValues.put("name", name);
            initialValues.put("type", type);
            initialValues.put("project", project);
            initialValues.put("place", place);
            // mac is added only when a new row is created.
            initialValues.put("mac", mac);
            initialValues.put("ip", ip);
            initialValues.put("status", status);
            initialValues.put("did", did);
            initialValues.put("username", username);
            initialValues.put("password", password);
            initialValues.put("online", online);
            initialValues.put("active", active);
            initialValues.put("push", push);
            initialValues.put("rssi", rssi);
            initialValues.put("rmac", rmac);
            initialValues.put("rssid", rssid);
            initialValues.put("software_version", software_version);
            initialValues.put("version_code", version_code);
            initialValues.put("updated_at", updated_at);
        }
        // Returns the new row ID, or -1 if a NOT NULL text argument was null.
        return mSQLiteDatabase.insert("ipcamera_control_device", null, initialValues);
    }

    //-------------------------------delete-----------------------------------

    /**
     * 删除表内所有数据
     *
     * @param table
     * @return
     */
    public boolean deleteData(String table) {
        // A null where clause removes every row in the table.
        return (mSQLiteDatabase.delete(table, null, null) > 0);
    }


    /**
     * 按照条件 删除一条记录
     *
     * @param table
     * @param keyColumns
     * @param keyValues
     * @return
     */
    public boolean deleteData(String table, String keyColumns, String[] keyValues) {
        // Builds an OR clause over one column, so a row is deleted if its key equals any of the
        // values. For {"a","b","c"} the loop runs twice, giving "k=? or k=? or " plus the final
        // "k=?". One placeholder is always emitted, so keyValues must hold at least one value.
        String newSqlWhere = "";
        int i = 1;
        while (i < keyValues.length) {
            newSqlWhere = newSqlWhere + keyColumns + "=? or ";
            i++;
        }
        newSqlWhere = newSqlWhere + keyColumns + "=?";
        // Returns true when at least one row was removed.
        return (mSQLiteDatabase.delete(table, newSqlWhere, keyValues) > 0);
    }

    /**
     * Builds an AND clause pairing each column with the value at the same index. For columns
     * {"mac","r_order"} the result is "mac=? and r_order=?".
     */
    public boolean deleteData(String table, String sKeyColums[], String sKeyColumValue[]) {
        String newSqlWhere = "";
        int i = 0;

        // The loop is bounded by the value array while indexing the column array, so the column
        // array must be at least as long as the value array.
        while (i < sKeyColumValue.length - 1) {
            newSqlWhere = newSqlWhere + sKeyColums[i] + "=? and ";

            i++;
        }
        // The last column is appended without "and"; an empty value array still yields one
        // placeholder.
        newSqlWhere = newSqlWhere + sKeyColums[i] + "=?";
        return (mSQLiteDatabase.delete(table, newSqlWhere, sKeyColumValue) > 0);
    }

    /**
     * 按照条件 删除一条记录
     *
     * @param table
     * @param key
     * @param value
     * @return
     */
    public boolean deleteData(String table, String key, String value) {
        // String.valueOf on a String argument turns null into the text "null", so a null value
        // deletes rows whose key holds that text instead of failing.
        String newSqlWhere = key + "=?";
        String where[] = {String.valueOf(value)};
        return (mSQLiteDatabase.delete(table, newSqlWhere, where) > 0);
    }


    /**
     * 按照条件 删除一条记录
     *
     * @param table
     * @param key
     * @param columnIndex
     * @return
     */
    public boolean deleteData(String table, String key, int columnIndex) {
        // The int is written into the SQL as a quoted literal, for example key='5', with no bound
        // arguments. An INTEGER column converts '5' to 5 before comparing.
        String newSqlWhere = key + "='" + columnIndex + "'";
        return (mSQLiteDatabase.delete(table, newSqlWhere, null) > 0);
    }

    //-------------------------------update------------------------------------

    /**
     * 按条件，一次更改多行的数据
     *
     * @param table
     * @param key
     * @param newvalue
     * @param keyColumns
     * @param keyValue
     * @return
     */
    public boolean updateData(String table, String key, String newvalue, String keyColumns, String[] keyValue) {
        // Sets one column (key) to newvalue on every row whose keyColumns equals any entry of
        // keyValue. For two values the clause is "c=? or c=?". Returns true if any row changed.
        ContentValues updateValues = new ContentValues();
        String newSqlWhere = "";
        int i = 1;
        while (i < keyValue.length) {
            newSqlWhere = newSqlWhere + keyColumns + "=? or ";
            i++;
        }
        newSqlWhere = newSqlWhere + keyColumns + "=?";
        updateValues.put(key, newvalue);
        return (mSQLiteDatabase.update(table, updateValues, newSqlWhere, keyValue) > 0);
    }

    /**
     * AND clause over several key columns; returns the number of rows changed. Unlike deleteData,
     * this loop is bounded by the column array, so the value array must supply one argument per
     * column.
     */
    public long updateData(String table, ContentValues initialValues, String sKeyColums[], String sKeyColumValue[]) {
        String newSqlWhere = "";
        int i = 0;
        // For three columns this yields "a=? and b=? and c=?", the form the remote controller key
        // upsert relies on.
        while (i < sKeyColums.length - 1) {
            newSqlWhere = newSqlWhere + sKeyColums[i] + "=? and ";
            i++;
        }
        newSqlWhere = newSqlWhere + sKeyColums[i] + "=?";
        return mSQLiteDatabase.update(table, initialValues, newSqlWhere, sKeyColumValue);
    }

    /**
     * 按条件，一次更改多行的数据
     *
     * @param table
     * @param initialValues
     * @param key
     * @param value
     * @return
     */
    public long updateData(String table, ContentValues initialValues, String key, String value) {
        // Single-key form used by the String-keyed upserts. The value is bound as given, so a null
        // value here is passed to the binder unchanged.
        String newSqlWhere = key + "=?";
        String where[] = {value};
        return mSQLiteDatabase.update(table, initialValues, newSqlWhere, where);
    }


    /**
     * 按条件，一次更改多行的数据
     *
     * @param table
     * @param initialValues
     * @param key
     * @param value
     * @return
     */
    public long updateData(String table, ContentValues initialValues, String key, int value) {
        // Same as the String form, but the int key is bound as its decimal text, for example 7
        // becomes "7".
        String newSqlWhere = key + "=?";
        String where[] = {Integer.toString(value)};
        return mSQLiteDatabase.update(table, initialValues, newSqlWhere, where);
    }


    /**
     * 按条件 修改一行的数据
     *
     * @param table
     * @param newvalue
     * @param value
     * @param key
     * @param key1
     * @return true：成功  false：失败
     */
    public boolean updateData(String table, String value, String newvalue, String key, String key1) {
        // value names the column to set, newvalue is its new content, and key1 is the value
        // matched against key. Every matching row changes, not just one, and the result is true
        // when the count is above zero.
        ContentValues updateValues = new ContentValues();
        String newSqlWhere = key + "=?";
        String where[] = {key1};
        updateValues.put(value, newvalue);
        return (mSQLiteDatabase.update(table, updateValues, newSqlWhere, where) > 0);
    }


    /**
     * 按条件 修改一行的数据
     *
     * @param table
     * @param value
     * @param newvalueInt
     * @param key
     * @param key1
     * @return
     */
    public boolean updateData(String table, String value, int newvalueInt, String key, String key1) {
        // Same as above, but the column receives an int, which SQLite stores according to that
        // column's affinity.
        ContentValues updateValues = new ContentValues();
        String newSqlWhere = key + "=?";
        String where[] = {key1};
        updateValues.put(value, newvalueInt);
        return (mSQLiteDatabase.update(table, updateValues, newSqlWhere, where) > 0);
    }


    /**
     * 按条件 修改一行的数据
     *
     * @param table
     * @param value
     * @param newvalueInt
     * @param key
     * @param key1
     * @return
     */
    public boolean updateData(String table, String value, int newvalueInt, String key, int key1) {
        // Both the new value and the match value are ints; the match value is bound as decimal
        // text.
        ContentValues updateValues = new ContentValues();
        String newSqlWhere = key + "=?";
        String where[] = {Integer.toString(key1)};
        updateValues.put(value, newvalueInt);
        return (mSQLiteDatabase.update(table, updateValues, newSqlWhere, where) > 0);
    }

    //-------------------------------query------------------------------------

    /**
     * 查询当前表的全部columns数据
     *
     * @return columns数据存在在cursor中，cursor的位置在行的开始位置
     */
    //查询全部数据
    public Cursor queryData(String table) {
        // A null projection and a null selection return every column of every row. The caller owns
        // the cursor and must close it.
        return mSQLiteDatabase.query(table, null, null, null, null, null, null);
    }


    /**
     * 查询当前表的一个column数据
     *
     * @param table
     * @param key
     * @return
     */
    //查询一个字段全部数据
    public Cursor queryData(String table, String key) {
        // Projection of one column across all rows; the column name goes into the SELECT unquoted.
        String[] columns = {key};
        return mSQLiteDatabase.query(table, columns, null, null, null, null, null);
    }


    /**
     * 查询当前表的多个column数据
     *
     * @param table
     * @param columns
     * @return
     */
    public Cursor queryData(String table, String[] columns) {
        // A null columns array behaves like queryData(table) and returns all columns.
        return mSQLiteDatabase.query(table, columns, null, null, null, null, null);
    }


    /**
     * 查询当前表中符合条件的全部columns数据
     *
     * @param table 表名
     * @param key   查询的关键字
     * @param value 查询的键值
     * @return
     */
    public Cursor queryData(String table, String key, String value) {
        // One-key equality on all columns. String.valueOf maps a null value to the text "null"
        // before binding.
        String statementWhere = key + "=?";
        String[] args = {String.valueOf(value)};
        return mSQLiteDatabase.query(table, null, statementWhere, args,
                null, null, null);
    }


    /**
     * 查询当前表中符合条件的全部columns数据
     *
     * @param table 表名
     * @param key   查询的关键字
     * @param value 查询的键值
     * @return
     */
    public Cursor queryData(String table, String key, int value) {
        // The int is written as a quoted literal, key='value', rather than bound, so no argument
        // array is passed.
        String statementWhere = key + "='" + value + "'";
        return mSQLiteDatabase.query(table, null, statementWhere, null,
                null, null, null);
    }


    /**
     * 查询当前表的一行数据
     *
     * @param table  表名
     * @param keys   查询的关键字
     * @param values 查询的键值
     * @return
     */
    public Cursor queryData(String table, String[] keys, String[] values) {
        // AND of keys[j]=? for each value, for example two keys giving "a=? and b=?". keys must be
        // at least as long as values.
        String statementWhere = "";
        int j = 0;
        while (j < values.length - 1) {
            statementWhere = statementWhere + keys[j] + "=? and ";
            j++;
        }
        statementWhere = statementWhere + keys[j] + "=?";
        return mSQLiteDatabase.query(table, null, statementWhere, values,
                null, null, null);
    }

    /**
     * 查询当前表的一行数据
     *
     * @param table  表名
     * @param keys   查询的关键字
     * @param values 查询的键值
     * @param order
     * @return
     */
    public Cursor queryData(String table, String[] keys, String[] values,
                            String order) {
        // Same AND filter as above, plus an ORDER BY text passed through unchanged, such as
        // "r_order asc"; null leaves the order unspecified.
        String statementWhere = "";
        int j = 0;
        while (j < values.length - 1) {
            statementWhere = statementWhere + keys[j] + "=? and ";
            j++;
        }
        statementWhere = statementWhere + keys[j] + "=?";
        return mSQLiteDatabase.query(table, null, statementWhere, values,
                null, null, order);
    }


    /**
     * 查询当前表中符合条件的columns的数据
     *
     * @param table   表名
     * @param columns 需要查询的columns的数据
     * @param key     查询的关键字
     * @param value   查询的键值
     * @return
     */
    public Cursor queryData(String table, String[] columns, String key,
                            String value) {
        // Projected columns with a single bound key; a null value becomes the text "null".
        String statementWhere = key + "=?";
        String[] args = {String.valueOf(value)};
        return mSQLiteDatabase.query(table, columns, statementWhere, args,
                null, null, null);
    }


    /**
     * 查询当前表中符合条件的columns的数据
     *
     * @param table   表名
     * @param columns 需要查询的columns的数据
     * @param key     查询的关键字
     * @param value   查询的键值
     * @return
     */
    public Cursor queryData(String table, String[] columns, String key,
                            byte value) {
        // A byte is written as a signed decimal literal, so -3 gives key='-3'; values range from
        // -128 to 127.
        String statementWhere = key + "=\'" + value + "\'";
        return mSQLiteDatabase.query(table, columns, statementWhere, null,
                null, null, null);
    }


    /**
     * 查询当前表中符合条件的columns的数据
     *
     * @param table   表名
     * @param columns 需要查询的columns的数据
     * @param key     查询的关键字
     * @param value   查询的键值
     * @return
     */
    public Cursor queryData(String table, String[] columns, String key,
                            int value) {
        // Same quoted-literal form for an int; the value is not bound.
        String statementWhere = key + "='" + value + "'";
        return mSQLiteDatabase.query(table, columns, statementWhere, null,
                null, null, null);
    }


    /**
     * 查询当前表中符合条件的columns的数据
     *
     * @param table
     * @param columns
     * @param key
     * @param value
     * @return
     */
    public Cursor queryData(String table, String columns, String key,
                            String value) {
        // Wraps the single column name in an array for the projection. This is the overload
        // queryKeyColumn uses for String keys, so its String.valueOf is what turns a null key into
        // the text "null" during the probes.
        String[] columns1 = {columns};
        String statementWhere = key + "=?";
        String[] args = {String.valueOf(value)};
        return mSQLiteDatabase.query(table, columns1, statementWhere, args,
                null, null, null);
    }


    /**
     * 查询当前表中符合条件的columns的数据
     *
     * @param table
     * @param columns
     * @param key
     * @param value
     * @return
     */
    public Cursor queryData(String table, String columns, String key,
                            byte value) {
        // One projected column with a byte key written as a quoted literal.
        String[] columns1 = {columns};
        String statementWhere = key + "=\'" + value + "\'";
        return mSQLiteDatabase.query(table, columns1, statementWhere, null,
                null, null, null);
    }


    /**
     * 查询当前表中符合条件的columns的数据
     *
     * @param table
     * @param columns
     * @param key
     * @param value
     * @return
     */
    public Cursor queryData(String table, String columns, String key, int value) {
        // One projected column with an int key as a quoted literal. The int overload of
        // queryKeyColumn, used by insertSystemMessage, lands here.
        String[] columns1 = {columns};
        String statementWhere = key + "='" + value + "'";
        return mSQLiteDatabase.query(table, columns1, statementWhere, null,
                null, null, null);
    }


    /**
     * 查询当前表中符合多个条件的columns的数据
     *
     * @param table   表名
     * @param columns 需要查询的columns的数据
     * @param key     查询的关键字
     * @param value   查询的键值
     * @return
     */
    public Cursor queryData(String table, String[] columns, String key,
                            String[] value) {
        // OR filter on one column: a row is returned if key matches any entry, for example "k=? or
        // k=?" for two values.
        String statementWhere = "";
        int j = 1;
        while (j < value.length) {
            statementWhere = statementWhere + key + "=? or ";
            j++;
        }
        statementWhere = statementWhere + key + "=?";

        return mSQLiteDatabase.query(table, columns, statementWhere, value, null, null, null);
    }

    /**
     * AND filter over several columns with a projection; the loop is bounded by the values, so
     * sKeyColums must be at least that long.
     */
    public Cursor queryData(String table, String[] columns, String sKeyColums[], String sKeyColumValue[]) {
        String statementWhere = "";
        int j = 0;
        while (j < sKeyColumValue.length - 1) {
            statementWhere = statementWhere + sKeyColums[j] + "=? and ";
            j++;
        }
        statementWhere = statementWhere + sKeyColums[j] + "=?";

        Cursor mCursor = mSQLiteDatabase.query(table,               // The database to query
                columns,             // The columns to return from the query
                statementWhere,      // The columns for the where clause
                sKeyColumValue,   // The values for the where clause
                null,                // don't group the rows
                null,                // don't filter by row groups
                null);               // The sort order

        return mCursor;
    }


    /**
     * 查询当前表中符合条件的columns的数据
     *
     * @param table   表名
     * @param columns 需要查询的columns
     * @param key     查询的关键字
     * @param value   查询的键值
     * @return
     */
    public Cursor queryData(String table, String columns, String key,
                            String[] value) {
        // Single projected column with an OR filter over one key column.
        String[] columns1 = {columns};
        String statementWhere = "";
        int j = 1;
        while (j < value.length) {
            statementWhere = statementWhere + key + "=? or ";
            j++;
        }
        statementWhere = statementWhere + key + "=?";
        return mSQLiteDatabase.query(table, columns1, statementWhere, value,
                null, null, null);
    }


    /**
     * 查询当前表中符合多个条件的column的数据
     *
     * @param table   表名
     * @param columns
     * @param keys
     * @param value
     * @return
     */
    public Cursor queryData(String table, String columns, String[] keys,
                            String[] value) {
        // Single projected column with an AND filter. queryKeyColumn's array overload uses it for
        // the composite-key probes of the remote controller and linkage upserts.
        String[] columns1 = new String[1];
        columns1[0] = columns;
        String statementWhere = "";
        int j = 0;
        while (j < value.length - 1) {
            statementWhere = statementWhere + keys[j] + "=? and ";
            j++;
        }
        statementWhere = statementWhere + keys[j] + "=?";
        return mSQLiteDatabase.query(table, columns1, statementWhere, value,
                null, null, null);
    }


    /**
     * 查询当前表中是否存在多个键值与已知相匹配的关键字
     *
     * @param table
     * @param columns
     * @param key
     * @param value
     * @return true:匹配；false：不匹配
     */
    public boolean queryKeyColumn(String table, String columns,
                                  String key, String value) {
        // Existence check: moveToFirst succeeds only when at least one row matched. The projected
        // column does not affect the answer; only the WHERE clause does. The cursor is closed on
        // both paths.
        Cursor mCursor = queryData(table, columns, key, value);

        if (mCursor.moveToFirst()) {
            mCursor.close();
            return true; //数据存在
        }
        mCursor.close();
        return false;
    }


    /**
     * 查询当前表中是否存在多个键值与已知相匹配的关键字
     *
     * @return true:匹配；false：不匹配
     */
    public boolean queryKeyColumn(String table, String columns,
                                  String key, int value) {
        // Same check with an int key compared as a quoted literal, for example message_index='7'.
        Cursor mCursor = queryData(table, columns, key, value);

        if (mCursor.moveToFirst()) {
            mCursor.close();
            return true;    // data exists
        }
        mCursor.close();
        return false;
    }


    /**
     * 查询表中是否存在多个键值与已知相匹配的关键字
     *
     * @param table
     * @param columns
     * @param sKeyColums
     * @param sKeyColumValue
     * @return true:匹配；false：不匹配
     */
    public boolean queryKeyColumn(String table, String columns, String sKeyColums[], String sKeyColumValue[]) {
        // Same check with an AND over several key columns; arrays must line up as in the query it
        // calls.
        Cursor mCursor = queryData(table, columns, sKeyColums, sKeyColumValue);

        if (mCursor.moveToFirst()) {
            mCursor.close();
            return true;
        }

        mCursor.close();
        return false;
    }

    /**
     * 查询某个表的行数
     */
    public long queryTableRows(String table) {
        //select count(*) from table
        long num = 0;

        // The table name is concatenated into the SQL, so it must be a valid table name.
        // simpleQueryForLong reads the single count value; an empty table gives 0.
        String sql = "select count(*) from " + table;
        SQLiteStatement statement = mSQLiteDatabase.compileStatement(sql);
        num = statement.simpleQueryForLong();

        return num;
    }

    /**
     * 查询某个表中rmac为指定值的行数
     */
    public long queryTableRows(String table, String roomOrderStr) {
        long num = 0;

        // Counts rows whose rmac column equals the argument, so the table must have an rmac
        // column.
        String sql = "select count(*) from " + table + " where rmac=?;";
        SQLiteStatement statement = mSQLiteDatabase.compileStatement(sql);
        // String.valueOf keeps bindString from receiving null, since a null argument becomes the
        // text "null".
        statement.bindString(1, String.valueOf(roomOrderStr));
        num = statement.simpleQueryForLong();

        return num;
    }

    public long queryTableRows(String table, String columns, String value) {
        long num = 0;

        // General form: counts rows where the named column equals value, bound as text.
        String sql = "select count(*) from " + table + " where " + columns + "=?;";
        SQLiteStatement statement = mSQLiteDatabase.compileStatement(sql);
        statement.bindString(1, String.valueOf(value));
        num = statement.simpleQueryForLong();

        return num;
    }

    public Cursor queryByPlaceUnionTable(String placeKey) {
        String[] args = new String[]{placeKey};
        // Despite the union name, only the IP camera table is read. place there is TEXT, so the
        // bound string compares as text.
        return mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online from ipcamera_control_device)" +
                " where place=?", args);
    }

    public Cursor queryByPlaceUnionTable(int placeKey) {
        String[] args = new String[]{Integer.toString(placeKey)};
        // Merges gateways, RF converters and cameras, then filters on place. The int goes in as
        // decimal text and matches the text that the inserts stored for place. UNION drops rows
        // that are identical in all nine columns.
        return mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online,updated_at from smart_gateway_device " +
                "union select name,type,project,place,mac,ip,status,online,updated_at from rf_converter_device " +
                "union select name,type,project,place,mac,ip,status,online,updated_at from ipcamera_control_device)" +
                " where place=?", args);
    }

    public long queryRowsByRmacUnionTable(String rmac) {
        // Counts camera rows whose rmac equals the argument; the inner select only narrows the
        // columns.
        String sql = "select count(*) from (select name,type,project,place,mac,ip,status,online,rmac,updated_at from ipcamera_control_device)" +
                " where rmac=?";

        SQLiteStatement statement = mSQLiteDatabase.compileStatement(sql);
        statement.bindString(1, String.valueOf(rmac));
        return statement.simpleQueryForLong();
    }

    public Cursor queryGatewayNodeUnionTable(String mac) {
        String[] args = new String[]{mac};
        // The mac argument is compared with rmac, so the cursor holds the cameras whose rmac
        // equals it.
        return mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online,rmac,updated_at from ipcamera_control_device)" +
                " where rmac=?", args);
    }

    public Cursor queryByMacUnionTable(String macKey) {
        String[] args = new String[]{macKey};
        // Finds a device by mac across the three device tables. UNION removes exact duplicates,
        // but equal MACs with different names or status still give separate rows.
        return mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online from smart_gateway_device " +
                "union select name,type,project,place,mac,ip,status,online from rf_converter_device " +
                "union select name,type,project,place,mac,ip,status,online from ipcamera_control_device)" +
                " where mac=?", args);
    }

    public Cursor queryUnionAllGatewayDeviceTable(int typeKey) {
        String[] args = new String[]{Integer.toString(typeKey)};
        // Gateway and RF converter rows whose type equals typeKey, passed as decimal text.
        return mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online,active,updated_at from smart_gateway_device " +
                "union select name,type,project,place,mac,ip,status,online,active,updated_at from rf_converter_device) where type=?", args);
    }

    public Cursor queryUnionAllSensorDeviceTable(int typeKey) {
        String[] args = new String[]{Integer.toString(typeKey)};
        // Same shape as the gateway query, over the five sensor tables named here, each needing
        // the ten listed columns.
        return mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online,active,updated_at from motion_sensor_device " +
                "union select name,type,project,place,mac,ip,status,online,active,updated_at from door_sensor_device " +
                "union select name,type,project,place,mac,ip,status,online,active,updated_at from smoke_sensor_device " +
                "union select name,type,project,place,mac,ip,status,online,active,updated_at from combustible_gas_sensor_device " +
                "union select name,type,project,place,mac,ip,status,online,active,updated_at from water_sensor_device) where type=?", args);
    }

    public Cursor queryUnionAllDeviceTable() {
        // All rows from the three device tables with eight shared columns and no filter.
        return mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online from smart_gateway_device " +
                "union select name,type,project,place,mac,ip,status,online from rf_converter_device " +
                "union select name,type,project,place,mac,ip,status,online from ipcamera_control_device)", null);
    }

    public Cursor queryUnionAllActiveDevice() {
        // Keeps only rows whose active column equals 1 across the three device tables.
        return mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online,active,updated_at from smart_gateway_device " +
                "union select name,type,project,place,mac,ip,status,online,active,updated_at from rf_converter_device " +
                "union select name,type,project,place,mac,ip,status,online,active,updated_at from ipcamera_control_device) where active=1", null);
    }

    public boolean queryUnionAllDeviceForIPC(String did) {
        String[] args = new String[]{did};
        // Returns true when any gateway or RF converter row has related_ipc equal to did.
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online,related_ipc from smart_gateway_device union select name,type,project,place,mac,ip,status,online,related_ipc from rf_converter_device) where related_ipc=?", args);
        if (cursor != null && cursor.moveToFirst()) {
            return true;
        } else {
            return false;
        }
    }

    public Cursor queryUnionAllVersionDevice() {
        // Gateway and RF converter rows with version_code, unfiltered.
        return mSQLiteDatabase.rawQuery("select * from (select name,type,project,place,mac,ip,status,online,version_code from smart_gateway_device union select name,type,project,place,mac,ip,status,online,version_code from rf_converter_device)", null);
    }

    public Cursor querySystemMessage() {
        // updated_at is TEXT, so the newest-first order is text order and only follows time when
        // the stored timestamps have a fixed-width, zero-padded format.
        return mSQLiteDatabase.rawQuery("select * from system_message order by updated_at desc", null);
    }


    /**
     * Opens YETDB.db at DATABASE_VERSION and owns the schema; the outer class makes a new one on
     * each open().
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // A null cursor factory makes SQLiteDatabase return its standard cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only when the file has no tables yet, inside the transaction SQLiteOpenHelper
            // opens around onCreate. No table refers to another, so the creation order does not
            // matter.
            db.execSQL(CREATE_USER_TABLE);
            db.execSQL(CREATE_SUB_ACCOUNT_TABLE);
            db.execSQL(CREATE_SYSTEM_MESSAGE_TABLE);
            db.execSQL(CREATE_DEVICE_TYPE_TABLE);
            db.execSQL(CREATE_REMOTE_CONTROLLER_TABLE);
            db.execSQL(CREATE_REMOTE_CONTROLLER_KEY_TABLE);
            db.execSQL(CREATE_DEVICE_LINKAGE_TABLE);
            db.execSQL(CREATE_DEVICE_TABLE);
            db.execSQL(CREATE_DEVICE_VERSION_TABLE);
            db.execSQL(CREATE_SUBORDINATE_DEVICE_TABLE);
            db.execSQL(CREATE_GATEWAY_CONTROL_TABLE);
            db.execSQL(CREATE_RF_CONVERTER_TABLE);
            db.execSQL(CREATE_IPCAMERA_CONTROL_TABLE);
        }

        /**
         * Called from getWritableDatabase when the stored version is lower than DATABASE_VERSION,
         * in the same transaction wrapper as onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS notes");
            onCreate(db);
        }
    }
}
