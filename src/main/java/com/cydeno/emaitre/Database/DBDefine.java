/*
 * Holds string constants that name database tables and their columns, plus three integer result
 * codes, grouped into static nested classes by table. Nothing here opens a database, keeps state
 * or needs calls in any order. Other code reads these values when it builds queries, so each
 * string has to match the schema exactly. Several classes reuse the same literal, such as "mac",
 * "type", "status" or "updated_at", so a constant from one class names a column with the same
 * spelling in another table. Changing a literal changes the name seen by every caller of that
 * constant at once.
 */
package com.cydeno.emaitre.Database;

/**
 * DBDefine declares no fields or methods of its own, so its values are reached through the nested
 * classes, as in DBDefine.Tables.TABLE_USER.
 */
public class DBDefine {

    /**
     * Result codes held as ints: zero for OK and two distinct negative values for the named
     * failures. A caller can test success with == OK and tell the two failures apart by their
     * value.
     */
    public static final class Errors {
        public static final int OK = 0;
        public static final int KEY_COLUMN_NULL = -1;
        public static final int DATA_EXIST = -2;
    }


    /**
     * Each value is the literal table name, and the constant name does not always follow it. For
     * example, GATEWAY_CONTROL_DEVICE is "smart_gateway_device" and DEVICE_TYPE_TABLE is
     * "device_type", so search by the literal when tracing a table through SQL text.
     */
    public static final class Tables {
        /**用户信息表*/
        public static final String TABLE_USER = "table_user";
        /**子账号信息表*/
        public static final String TABLE_SUB = "table_sub";
        /**设备信息表*/
        public static final String DEVICE_TABLE = "device_table";
        /**设备类型信息表*/
        public static final String DEVICE_TYPE_TABLE = "device_type";
        /**系统消息表*/
        public static final String SYSTEM_MESSAGE_TABLE = "system_message";
        /**下级设备表*/
        public static final String SUBORDINATE_DEVICE_TABLE = "subordinate_device_table";
        /**分站账号管理表*/
        public static final String SUBSITE_ACCOUNT_TABLE = "subsite_account";
        /**遥控器信息表*/
        public static final String REMOTE_CONTROLLER_TABLE = "remote_controller";
        /**遥控器键值信息表*/
        public static final String REMOTE_CONTROLLER_KEY_TABLE = "remote_controller_key";
        /**联动筛选列表*/
        public static final String DEVICE_LINKAGE_TABLE = "device_linkage";
        /**网关信息表*/
        public static final String GATEWAY_CONTROL_DEVICE = "smart_gateway_device";
        /**网络程控信息表*/
        public static final String IPCAMERA_CONTROL_DEVICE = "ipcamera_control_device";
        /**射频转换信息表*/
        public static final String RF_CONVERTER_DEVICE = "rf_converter_device";
        /**固件版本信息表*/
        public static final String DEVICE_VERSION_TABLE = "device_version_table";
    }


    /**
     * USER_MAX_PLACE_TYPE maps to "max_place_type" without the user_ prefix that the other columns
     * here carry. DeviceVersionColumns.USER_ACCOUNT reuses the exact literal "user_account", so
     * both tables keep the account under the same column name.
     */
    public static final class UserColumns {
        /**用户登陆账号*/
        public static final String USER_ACCOUNT = "user_account";
        /**用户密码*/
        public static final String USER_PASSWORD = "user_password";
        /**用户姓名*/
        public static final String USER_NAME = "user_name";
        /**用户电话*/
        public static final String USER_PHONE = "user_phone";
        /**用户邮箱*/
        public static final String USER_EMAIL = "user_email";
        /**登陆方式-离线或在线*/
        public static final String LOGIN_METHOD = "login_method";
        /**服务器IP地址*/
        public static final String SERVER_IP = "server_ip";
        /**服务器域名地址*/
        public static final String SERVER_DOMAIN = "server_domain";
        /**消息推送选项*/
        public static final String SYSTEM_PUSH = "system_push";
        /**设备推送选项*/
        public static final String DEVICE_PUSH = "device_push";
        /**用户最大建组数量*/
        public static final String USER_MAX_PLACE_TYPE = "max_place_type";
    }

    /**
     * Every literal has the sub_ prefix except VALID_DATE and SUB_DEVICETOKEN, which map to
     * "valid_date" and "devicetoken".
     */
    public static final class SubAccountColumns {
        /**子站账号*/
        public static final String SUB_ACCOUNT = "sub_account";
        /**子站密码*/
        public static final String SUB_PASSWORD = "sub_password";
        /**子站姓名*/
        public static final String SUB_NAME = "sub_name";
        /**子站联系电话*/
        public static final String SUB_PHONE = "sub_phone";
        /**子站电子邮件*/
        public static final String SUB_EMAIL = "sub_email";
        /**账号有效期限*/
        public static final String VALID_DATE = "valid_date";
        /**用户绑定设备Token*/
        public static final String SUB_DEVICETOKEN = "devicetoken";
    }

    /**
     * Going by the field comments, this table keeps the bound flag (T when bound, F by default) in
     * "status". RFConverterColumns, SmartGatewayColumns, IPCameraControlColumns and
     * DeviceBaseColumns put that comment on "active" and describe "status" as online state. The
     * same constant name therefore need not carry the same meaning across these tables.
     */
    public static final class DeviceColumns {
        /**设备类型-IPC、温湿度、报警器等*/
        public static final String TYPE = "type";
        /**设备MAC地址*/
        public static final String MAC = "mac";
        /**设备名称*/
        public static final String NAME = "name";
        /**设备所属建组*/
        public static final String PLACE = "place";
        /**扩展参数1*/
        public static final String VALUE1 = "value1";
        /**扩展参数2*/
        public static final String VALUE2 = "value2";
        /**扩展参数3*/
        public static final String VALUE3 = "value3";
        /**设备定制项目*/
        public static final String PROJECT = "project";
        /**设备IP*/
        public static final String IP = "ip";
        /** T-设备绑定,默认F*/
        public static final String STATUS = "status";
        /**设备推送告警开关*/
        public static final String OPENPUSH = "open_push";
        /**
         * This is a column separate from open_push. The per-kind device tables below keep a single
         * "push" column instead.
         */
        public static final String CLOSEPUSH = "close_push";
    }


    /**
     * DEV_TYPE's literal "device_type" is the same string as Tables.DEVICE_TYPE_TABLE, so the
     * table and this column share one name. A rename of either constant leaves the other
     * unchanged. Per its comment, the column holds a category code of 0, 1 or 2.
     */
    public static final class DeviceTypeColumns {
        /** 设备分类-0(外网设备)，1(综合设备，可显示3个参数)，2(可显示温+湿度/功耗)*/
        public static final String DEV_TYPE = "device_type";
        /**设备型号*/
        public static final String DEV_NAME = "device_name";
        /**设备编号*/
        public static final String DEV_NUM = "device_number";
    }

    /**
     * Per the field comments, MESSAGE_INDEX records the account a message is sent to and is the
     * value deletions use. MESSAGE_TYPE decides how the generic parameter columns are read.
     */
    public static final class SystemMessageColumns{
        /**消息索引-消息发送给哪一账号;删除时使用*/
        public static final String MESSAGE_INDEX = "message_index";
        /**消息级别-0(一般消息)，1(高级消息)*/
        public static final String MESSAGE_LEVEL = "message_level";
        /**消息种类-SYS1(设备绑定)、SYS2(子用户删除)、WRN1(设备报警)、TIP1(在线升级)*/
        public static final String MESSAGE_TYPE = "message_type";
        /**自定义参数-绑定用户名；子用户被删除用户名；报警IP地址，时间；在线升级服务器IP地址*/
        public static final String MESSAGE_PARAMETER1 = "parameter1";
        /**
         * PARAMETER2 to PARAMETER5 have no fixed meaning of their own. Like PARAMETER1, their
         * content depends on MESSAGE_TYPE as listed in the comment above PARAMETER1.
         */
        public static final String MESSAGE_PARAMETER2 = "parameter2";
        public static final String MESSAGE_PARAMETER3 = "parameter3";
        public static final String MESSAGE_PARAMETER4 = "parameter4";
        public static final String MESSAGE_PARAMETER5 = "parameter5";
        public static final String MESSAGE_STATUS = "message_status";//true(已读)，false(未读)
        public static final String MESSAGE_ACCOUNT = "message_account";
        public static final String VALIDITY_PERIOD = "validity_period";
        public static final String UPDATED_AT = "updated_at";
    }

    /**
     * Each row stores one account and twenty fixed MAC slots. The literals run "mac" plus the
     * numbers 1 to 20 with no gaps, so a column name can be built as "mac" + i for 1 <= i <= 20.
     * No column exists for a twenty-first device.
     */
    public static final class SubordinateDeviceColumns{
        /**用户账号*/
        public static final String ACCOUNT = "account";
        /**mac1*/
        public static final String MAC1 = "mac1";
        public static final String MAC2 = "mac2";
        public static final String MAC3 = "mac3";
        public static final String MAC4 = "mac4";
        public static final String MAC5 = "mac5";
        public static final String MAC6 = "mac6";
        public static final String MAC7 = "mac7";
        public static final String MAC8 = "mac8";
        public static final String MAC9 = "mac9";
        public static final String MAC10 = "mac10";
        public static final String MAC11 = "mac11";
        public static final String MAC12 = "mac12";
        public static final String MAC13 = "mac13";
        public static final String MAC14 = "mac14";
        public static final String MAC15 = "mac15";
        public static final String MAC16 = "mac16";
        public static final String MAC17 = "mac17";
        public static final String MAC18 = "mac18";
        public static final String MAC19 = "mac19";
        public static final String MAC20 = "mac20";
    }

    /**
     * A linkage row pairs an initiative device (columns with the i_ prefix) with a passive device
     * (the p_ prefix). Each side is described by project, type, MAC, name and image, and the row
     * also holds the gateway MAC (g_mac) and l_order for sorting. PASSIVE_ACTION holds the linkage
     * command. Per its comment, INITIATIVE_ACTION applies only to remote controllers.
     */
    public static final class DeviceLinkageColumns{
        /**联动镜头排序*/
        public static final String LINKAGE_ORDER = "l_order";
        /**主动设备项目*/
        public static final String INITIATIVE_PROJECT = "i_project";
        /**主动设备类型*/
        public static final String INITIATIVE_TYPE = "i_type";
        /**主动设备MAC*/
        public static final String INITIATIVE_MAC = "i_mac";
        /**主动设备名*/
        public static final String INITIATIVE_NAME = "i_name";
        /**主动设备图标*/
        public static final String INITIATIVE_IMAGE = "i_image";
        /**联动指令*/
        public static final String PASSIVE_ACTION = "p_action";
        /**被动设备项目*/
        public static final String PASSIVE_PROJECT = "p_project";
        /**被动设备类型*/
        public static final String PASSIVE_TYPE = "p_type";
        /**被动设备MAC*/
        public static final String PASSIVE_MAC = "p_mac";
        /**被动设备名*/
        public static final String PASSIVE_NAME = "p_name";
        /**被动设备图标*/
        public static final String PASSIVE_IMAGE = "p_image";
        /**网关设备MAC*/
        public static final String GATEWAY_MAC = "g_mac";
        /**主动设备指令*/
        public static final String INITIATIVE_ACTION = "i_action";//遥控器有效
    }

    /**
     * The first five literals match DeviceColumns, and the class adds radio fields (rmac, rssi,
     * rssid), two version columns, push and related_ipc. SmartGatewayColumns repeats this whole
     * set with identical literals before adding its own fields.
     */
    public static final class RFConverterColumns{
        /**
         * These five have no doc comment. They carry the same literals as DeviceColumns.TYPE,
         * PROJECT, MAC, NAME and IP.
         */
        public static final String TYPE = "type";
        public static final String PROJECT = "project";
        public static final String MAC = "mac";
        public static final String NAME = "name";
        public static final String IP = "ip";
        /**设备MAC地址*/
        public static final String RMAC = "rmac";
        /**设备信号值*/
        public static final String RSSI = "rssi";
        /**设备呼吸灯信号值*/
        public static final String RSSID = "rssid";
        /**设备所属建组*/
        public static final String PLACE = "place";
        /**设备硬件版本号*/
        public static final String VERSION_CODE = "version_code";
        /**设备固件版本号*/
        public static final String VERSION = "software_version";
        /**上下线状态*/
        public static final String ONLINE = "online";
        /**在线状态*/
        public static final String STATUS = "status";
        /** T-设备绑定,默认F*/
        public static final String ACTIVE = "active";
        /**设备推送告警开关*/
        public static final String PUSH = "push";
        /**设备上次更新时间*/
        public static final String UPDATED_AT = "updated_at";
        /**关联设备MAC地址*/
        public static final String RELATED_IPC = "related_ipc";
    }

    public static final class SmartGatewayColumns{
        public static final String TYPE = "type";
        public static final String PROJECT = "project";
        public static final String MAC = "mac";
        public static final String NAME = "name";
        public static final String IP = "ip";
        /**设备MAC地址*/
        public static final String RMAC = "rmac";
        /**设备信号值*/
        public static final String RSSI = "rssi";
        /**设备呼吸灯信号值*/
        public static final String RSSID = "rssid";
        /**设备所属建组*/
        public static final String PLACE = "place";
        /**设备硬件版本号*/
        public static final String VERSION_CODE = "version_code";
        /**设备固件版本号*/
        public static final String VERSION = "software_version";
        /**上下线状态*/
        public static final String ONLINE = "online";
        /**在线状态*/
        public static final String STATUS = "status";
        /** T-设备绑定,默认F*/
        public static final String ACTIVE = "active";
        /**设备推送告警开关*/
        public static final String PUSH = "push";
        /**设备上次更新时间*/
        public static final String UPDATED_AT = "updated_at";
        /**关联设备MAC地址*/
        public static final String RELATED_IPC = "related_ipc";

        /**
         * From this line on, the columns exist only in the gateway table: alarm settings, WAN and
         * LAN addressing, LAN1 and Wi-Fi status, three memory figures and the Wi-Fi settings,
         * including a password. None of these literals appears in any other class here.
         */
        public static final String ALARM_DELAY = "alarm_delay";
        public static final String SECURITY_ALARM = "security_alarm";
        public static final String WAN_MAC = "wan_mac";
        public static final String WAN_PROTOCOL = "wan_protocol";
        public static final String WAN_STATUS = "wan_status";
        public static final String WAN_IP = "wan_ip";
        public static final String WAN_NETMASK = "wan_netmask";
        public static final String WAN_GATEWAY = "wan_gateway";
        public static final String LAN_PROTOCOL = "lan_protocol";
        public static final String LAN_IP = "lan_ip";
        public static final String LAN_NETMASK = "lan_netmask";
        public static final String LAN1_STATUS = "lan1_status";
        public static final String WIFI_STATUS = "wifi_status";
        /**
         * The three memory figures are independent columns. Nothing here requires memory_used to
         * equal memory_total minus memory_free.
         */
        public static final String MEMORY_TOTAL = "memory_total";
        public static final String MEMORY_FREE = "memory_free";
        public static final String MEMORY_USED = "memory_used";
        public static final String WIFI_SSID = "wifi_ssid";
        public static final String WIFI_BSSID = "wifi_bssid";
        public static final String WIFI_CHANNEL = "wifi_channel";
        public static final String WIFI_ENCRYPT_TYPE = "wifi_encrypt_type";
        public static final String WIFI_PASSWORD = "wifi_password";
        public static final String WIFI_POWER = "wifi_power";


    }


    /**
     * The class has the same common columns as the RF converter table except related_ipc. It adds
     * DID and a per-device username and password, whose literals "username" and "password" differ
     * from the gateway's "wifi_password".
     */
    public static final class IPCameraControlColumns{
        public static final String TYPE = "type";
        public static final String PROJECT = "project";
        public static final String MAC = "mac";
        public static final String NAME = "name";
        public static final String DID = "did";
        public static final String IP = "ip";
        /**设备MAC地址*/
        public static final String RMAC = "rmac";
        /**设备信号值*/
        public static final String RSSI = "rssi";
        /**设备呼吸灯信号值*/
        public static final String RSSID = "rssid";
        /**设备所属建组*/
        public static final String PLACE = "place";
        /**设备硬件版本号*/
        public static final String VERSION_CODE = "version_code";
        /**设备固件版本号*/
        public static final String VERSION = "software_version";
        /**上下线状态*/
        public static final String ONLINE = "online";
        /**在线状态*/
        public static final String STATUS = "status";
        /** T-设备绑定,默认F*/
        public static final String ACTIVE = "active";
        /**设备推送告警开关*/
        public static final String PUSH = "push";
        /**设备上次更新时间*/
        public static final String UPDATED_AT = "updated_at";
        /** 账号*/
        public static final String USERNAME = "username";
        /** 密码*/
        public static final String PASSWORD = "password";

    }

    /**
     * Each row holds one user account with one firmware version column per model variant.
     * Supporting another variant therefore needs a new column here and in the schema, not a new
     * row.
     */
    public static final class DeviceVersionColumns{
        /**用户登陆账号*/
        public static final String USER_ACCOUNT = "user_account";
        /**固件版本号6950*/
        public static final String YET6950_VERSION_CODE = "yet6950_version";
        /**固件版本号6955*/
        public static final String YET6955_VERSION_CODE = "yet6955_version";
        /**固件版本号6955_2*/
        public static final String YET6955_2_VERSION_CODE = "yet6955_2_version";
        /**固件版本号6956*/
        public static final String YET6956_VERSION_CODE = "yet6956_version";
        /**固件版本号6956_2*/
        public static final String YET6956_2_VERSION_CODE = "yet6956_2_version";
        /**固件版本号6956_3*/
        public static final String YET6956_3_VERSION_CODE = "yet6956_3_version";
    }

    /**
     * These are the eleven literals shared by RFConverterColumns, SmartGatewayColumns and
     * IPCameraControlColumns. A query limited to these names fits any of those three tables.
     * DeviceColumns has no version_code, online, active or updated_at, so this set does not fit
     * device_table.
     */
    public static final class DeviceBaseColumns{

        public static final String TYPE = "type";
        public static final String PROJECT = "project";
        public static final String MAC = "mac";
        public static final String NAME = "name";
        public static final String IP = "ip";
        /**设备所属建组*/
        public static final String PLACE = "place";
        /**设备硬件版本号*/
        public static final String VERSION_CODE = "version_code";
        /**上下线状态*/
        public static final String ONLINE = "online";
        /**在线状态*/
        public static final String STATUS = "status";
        /** T-设备绑定,默认F*/
        public static final String ACTIVE = "active";
        /**设备上次更新时间*/
        public static final String UPDATED_AT = "updated_at";
    }

    /**
     * Rows are tied to a device by "mac" and ordered by "r_order". RemoteControllerKeyColumns uses
     * the same two literals, so a key row identifies its controller by device MAC plus r_order.
     * The key table has no "id" column to refer to.
     */
    public static final class RemoteControllerColumns{
        /**遥控器对应设备*/
        public static final String DEVICE_MAC = "mac";
        /**遥控器生产厂家*/
        public static final String REMOTE_BRAND = "brand";
        /**遥控器中心频率*/
        public static final String REMOTE_FREQUENCY = "frequency";
        /**遥控器学习速度*/
        public static final String REMOTE_SPEED = "speed";
        /**遥控器ID*/
        public static final String REMOTE_ID = "id";
        /**遥控器名称*/
        public static final String REMOTE_NAME = "r_name";
        /**遥控器排序*/
        public static final String REMOTE_ORDER = "r_order";
    }

    /**
     * KEY_TYPE reuses the literal "type", which names the device type in the device tables but
     * means the key's type in this table. k_order sets the order of the keys, and r_order links
     * each key to its controller.
     */
    public static final class RemoteControllerKeyColumns{
        /**遥控器对应设备*/
        public static final String DEVICE_MAC = "mac";
        /**遥控键值所属遥控器*/
        public static final String REMOTE_ORDER = "r_order";
        /**遥控器键值类型*/
        public static final String KEY_TYPE = "type";
        /**遥控键值*/
        public static final String KEY_VALUE = "value";
        /**遥控键值图标*/
        public static final String KEY_IMAGE = "image";
        /**遥控键值名称*/
        public static final String KEY_NAME = "k_name";
        /**遥控键值排序*/
        public static final String KEY_ORDER = "k_order";
    }
}
