/*
 * Holds the wire constants for a UDP device protocol, and holds nothing that runs. The constants
 * cover packet framing bytes, the service, receive and broadcast ports, and 500 ms timing bases.
 * The broadcast address is read once, at class load, from the system property
 * "safemate.broadcast", falling back to 255.255.255.255. UDPPackageFormat chains each header
 * offset from the one before it: head 0, type 1, device type 2–3, source MAC 4–9, destination MAC
 * 10–15, reserved 16–23, command type 24, command 25, data length 26–27; ALL_LENGTH = 27 + 4 = 31,
 * so sequence/data start is 28, CRC 29 and tail 30. Every command code in the Cmd classes carries
 * its UDPCommandType in the high byte, so DEVICE_OPEN 0x0201 belongs to CONTROL_COMMAND 0x02, and
 * the many *Format classes give byte offsets and a FORMAT_LENGTH within a payload. UDP_SEQUENCE is
 * the only mutable field; it is static and not final, so every user in the process shares one
 * counter.
 */
package com.cydeno.emaitre.UDP;

/**
 * <p>Title: UDPDefine.java</p>
 * <p>Description: UDP数据定义</p>
 *
 */
public class UDPDefine {

    /** 数据包最大长度 **/
    public final static int UDP_PACKET_MAX_NUM = 1024;
    /** 数据包起始位 **/
    public final static int UDP_PACK_HEAD = 0xFE;
    /** 数据包结束位 **/
    public final static int UDP_PACK_TAIL = 0xEF;
    /** 数据包校验位 **/
    public final static int UDP_CRC_CHECKNUM = 0x8C;
    /** 通信协议头部数据长度 **/
    public final static int UDP_HEAD_LENGTH = 21;
    /** 设备端服务端口号 **/
    public final static int UDP_SERVER_PORT = 26259;
    /** 设备端接收端口号 **/
    public final static int UDP_CLIENT_PORT = 26258;
    /** 服务端广播端口号 **/
    public final static int UDP_BROADCAST_PORT = 26258;
    /** UDP_BROADCAST_IP **/
    public final static String UDP_BROADCAST_IP = System.getProperty("safemate.broadcast", "255.255.255.255"); // 测试时指向本机
    /** 指令发送间隔时间基值（ms） **/
    public final static int SEND_INTERVAL_TIME_BASE = 500;
    /** 指令信号保持时间基值（ms） **/
    public final static int HOLD_TIME_BASE = 500;
    /** 休眠时间基值（ms） **/
    public final static int SLEEP_TIME_BASE = 500;
    /** UDP_SEQUENCE **/
    public static short UDP_SEQUENCE = 0x0;

    /** UDPPackageType **/
    public final static class UDPPackageType {
        /** TYPE_BASE **/
        public static final byte TYPE_BASE = 0x00;
        /** DEVICE_BROADCAST **/
        public static final byte DEVICE_BROADCAST = TYPE_BASE + 0;
        /** DEVICE_REQUEST **/
        public static final byte DEVICE_REQUEST = TYPE_BASE + 1;
        /** DEVICE_RESPOND **/
        public static final byte DEVICE_RESPOND = TYPE_BASE + 2;
        /**
         * The package types run contiguously from TYPE_BASE as 0, 1 and 2, so DEVICE_RESPOND + 1
         * gives 3. This is both the count of types and the first value past the valid range, which
         * means a type byte is one of the three only when it lies in 0 to LENGTH - 1. If a new
         * type is appended after DEVICE_RESPOND, LENGTH must be rebased on that new last constant,
         * or the range it implies will silently exclude it.
         */
        public static final byte LENGTH = DEVICE_RESPOND + 1;
    }

    /** UDPCommandType **/
    public final static class UDPCommandType {
        /** SYSTEM_COMMAND **/
        public static final byte SYSTEM_COMMAND = 0x01;
        /** CONTROL_COMMAND **/
        public static final byte CONTROL_COMMAND = 0x02;
        /** SETTING_COMMAND **/
        public static final byte SETTING_COMMAND = 0x03;
        /** GET_INFORMATION_COMMAND **/
        public static final byte GET_INFORMATION_COMMAND = 0x04;
        /** GET_STATUS_COMMAND **/
        public static final byte GET_STATUS_COMMAND = 0x05;
        /** GET_SETTING_COMMAND **/
        public static final byte GET_SETTING_COMMAND = 0x06;
        /** REPORT_STATUS_COMMAND **/
        public static final byte REPORT_STATUS_COMMAND = 0x21;
        /** REPORT_SETTING_COMMAND **/
        public static final byte REPORT_SETTING_COMMAND = 0x22;
        /** REPORT_INFORMATION_COMMAND **/
        public static final byte REPORT_INFORMATION_COMMAND = 0x23;
        /** REPORT_ERROR_COMMAND **/
        public static final byte REPORT_ERROR_COMMAND = 0x24;
        /** SET_SCENE_COMMAND **/
        public static final byte SET_SCENE_COMMAND = 0x31;
        /** SET_SITUATION_COMMAND **/
        public static final byte SET_SITUATION_COMMAND = 0x32;
        /** SCENE_CONTROL_COMMAND **/
        public static final byte SCENE_CONTROL_COMMAND = 0x41;
        /** SITUATION_CONTROL_COMMAND **/
        public static final byte SITUATION_CONTROL_COMMAND = 0x42;
    }

    /** UDP数据包格式 **/
    public final static class UDPPackageFormat {
        /** 数据包起始位 **/
        public final static byte PACK_HEAD = 0;
        /** 数据类型 **/
        public final static byte PACK_TYPE = PACK_HEAD + 1;
        /** 设备类型 **/
        public final static byte DEV_TYPE_L = PACK_TYPE + 1;
        /** 设备类型 **/
        public final static byte DEV_TYPE_H = DEV_TYPE_L + 1;
        /** 发送端设备MAC地址 **/
        public final static byte SRC_MAC_0 = DEV_TYPE_H + 1;
        /** 发送端设备MAC地址 **/
        public final static byte SRC_MAC_1 = SRC_MAC_0 + 1;
        /** 发送端设备MAC地址 **/
        public final static byte SRC_MAC_2 = SRC_MAC_1 + 1;
        /** 发送端设备MAC地址 **/
        public final static byte SRC_MAC_3 = SRC_MAC_2 + 1;
        /** 发送端设备MAC地址 **/
        public final static byte SRC_MAC_4 = SRC_MAC_3 + 1;
        /** 发送端设备MAC地址 **/
        public final static byte SRC_MAC_5 = SRC_MAC_4 + 1;
        /** 接收端的设备MAC地址 **/
        public final static byte DST_MAC_0 = SRC_MAC_5 + 1;
        /** 接收端的设备MAC地址 **/
        public final static byte DST_MAC_1 = DST_MAC_0 + 1;
        /** 接收端的设备MAC地址 **/
        public final static byte DST_MAC_2 = DST_MAC_1 + 1;
        /** 接收端的设备MAC地址 **/
        public final static byte DST_MAC_3 = DST_MAC_2 + 1;
        /** 接收端的设备MAC地址 **/
        public final static byte DST_MAC_4 = DST_MAC_3 + 1;
        /** 接收端的设备MAC地址 **/
        public final static byte DST_MAC_5 = DST_MAC_4 + 1;
        /** 预留 **/
        public final static byte RESERVED_0 = DST_MAC_5 + 1;
        /** 预留 **/
        public final static byte RESERVED_1 = RESERVED_0 + 1;
        /** 预留 **/
        public final static byte RESERVED_2 = RESERVED_1 + 1;
        /** 预留 **/
        public final static byte RESERVED_3 = RESERVED_2 + 1;
        /** 预留 **/
        public final static byte RESERVED_4 = RESERVED_3 + 1;
        /** 预留 **/
        public final static byte RESERVED_5 = RESERVED_4 + 1;
        /** 预留 **/
        public final static byte RESERVED_6 = RESERVED_5 + 1;
        /** 预留 **/
        public final static byte RESERVED_7 = RESERVED_6 + 1;
        /** 命令类型 **/
        public final static byte COMMAND_TYPE = RESERVED_7 + 1;
        /** 命令 **/
        public final static byte COMMAND = COMMAND_TYPE + 1;
        /** 数据长度 **/
        public final static byte DATA_LENGTH_L = COMMAND + 1;
        /** 数据长度 **/
        public final static byte DATA_LENGTH_H = DATA_LENGTH_L + 1;
        /** 总长度 **/
        public final static byte ALL_LENGTH = DATA_LENGTH_H + 4;
        /** 数据包序号 **/
        public final static byte SEQUENCE = ALL_LENGTH - 3;
        /** 数据内容起始位 **/
        public final static byte DATA_START = SEQUENCE;
        /** CRC校验位 **/
        public final static byte CRC_VERIFY = ALL_LENGTH - 2;
        /** 数据包结束位 **/
        public final static byte PACK_TAIL = CRC_VERIFY + 1;
    }

    /** DefaultData **/
    public final static class DefaultData {
        /** CONFIGURATION_SERVER_LENGTH **/
        public final static int CONFIGURATION_SERVER_LENGTH = 32;
    }

    /** ZigbeeCommand system 0x0100 **/
    public final static class UDPSendSystemCmd {
        /** ADD_DEVICE  **/
        public final static int ADD_DEVICE = 0x0101;
        /** DELETE_DEVICE  **/
        public final static int DELETE_DEVICE = 0x0100;
        /** SCAN_DEVICE  **/
        public final static int SCAN_DEVICE = 0x0102;
        /** FIRMWARE_UPGRADE  **/
        public final static int FIRMWARE_UPGRADE = 0x0103;
        /** RESTORE_DEFAULT **/
        public final static int RESTORE_DEFAULT = 0x0104;
        /** FACTORY_CALIBRATION **/
        public final static int FACTORY_CALIBRATION = 0x0105;
        /** CONFIGURATION_SERVER  **/
        public final static int CONFIGURATION_SERVER = 0x0106;
        /** NETWORK_CREATE  **/
        public final static int ZIGBEE_CREATE_NETWORK = 0x0107;
        /** CONFIGURATION_TIME_ZONE **/
        public final static int CONFIGURATION_TIME_ZONE = 0x0108;
    }

    /** ZigbeeCommand control 0x0200 **/
    public static final class UDPSendControlCmd {
        /** DEVICE_CLOSE  **/
        public final static int DEVICE_CLOSE = 0x0200;
        /** DEVICE_OPEN  **/
        public final static int DEVICE_OPEN = 0x0201;
        /** DEVICE_STOP  **/
        public final static int DEVICE_STOP = 0x0202;
        /** DEVICE_LOCK  **/
        public final static int DEVICE_LOCK = 0x0203;
        /** DEVICE_UNLOCK  **/
        public final static int DEVICE_UNLOCK = 0x0204;
        /** DEVICE_RATIO_CONTROL  **/
        public final static int DEVICE_RATIO_CONTROL = 0x0205;
        /** DEVICE_USB_CLOSE  **/
        public final static int DEVICE_USB_CLOSE = 0x0206;
        /** DEVICE_USB_OPEN  **/
        public final static int DEVICE_USB_OPEN = 0x0207;
        /** Zigbee REMOTE_LEARNING  **/
        public final static int REMOTE_LEARNING = 0x0210;
    }

    /** ZigbeeCommand Setting 0x0300 **/
    public static final class UDPSendSettingCmd {
        /** SET_ALL_SETTING  **/
        public final static int SET_ALL_SETTING = 0x0300;
        /** SET_TOTAL_JOURNEY  **/
        public final static int SET_TOTAL_JOURNEY = 0x0301;
        /** SET_CLOSE_DELAY  **/
        public final static int SET_CLOSE_DELAY = 0x0302;
        /** SET_TIMER_DATA  **/
        public final static int SET_TIMER_DATA = 0x0303;
        /** SET_DELETE_TIMER  **/
        public final static int SET_DELETE_TIMER = 0x0304;
        /** SET_AUTO_CLOSE  **/
        public final static int SET_AUTO_CLOSE = 0x0305;
        /** SET_LOCK_SET  **/
        public final static int SET_LOCK_SET = 0x0306;
        /** SET_REAL_TIME  **/
        public final static int SET_REAL_TIME = 0x0307;
        /** SET_SET_METHOD  **/
        public final static int SET_SET_METHOD = 0x0309;
        /** SET_DEVICE_MODE  **/
        public final static int SET_DEVICE_MODE = 0x0308;
        /** SET_MOTOR_SPEED  **/
        public final static int SET_MOTOR_SPEED = 0x0310;
        /** SET_MOTOR_DIRECTION  **/
        public final static int SET_MOTOR_DIRECTION = 0x0311;
        /** SET_MOTOR_TOUCH_MODE  **/
        public final static int SET_MOTOR_TOUCH_MODE = 0x0312;
        /** SET_LIMIT_SWITCH_STATUS  **/
        public final static int SET_LIMIT_SWITCH_STATUS = 0x0313;
        /** SET_IR_SWITCH_STATUS  **/
        public final static int SET_IR_SWITCH_STATUS = 0x0314;
        /** SET_SOFT_START_STOP  **/
        public final static int SET_SOFT_START_STOP = 0x0315;
        /** SET_SOFT_START_TIME  **/
        public final static int SET_SOFT_START_TIME = 0x0316;
        /** SET_SOFT_STOP_TIME  **/
        public final static int SET_SOFT_STOP_TIME = 0x0317;
        /** SET_COLOR_RGB  **/
        public final static int SET_COLOR_RGB = 0x0320;
        /** SET_LUMINANCE  **/
        public final static int SET_LUMINANCE = 0x0321;
        /** SET_COLOR_TEMPERATURE  **/
        public final static int SET_COLOR_TEMPERATURE = 0x0322;
        /** SET_GRADUAL  **/
        public final static int SET_GRADUAL = 0x0323;
        /** SET_CASCADING  **/
        public final static int SET_CASCADING = 0x0330;
        /** SET_RF_KEY_METHOD  **/
        public final static int SET_RF_KEY_METHOD = 0x0331;
        /** SET_WIFI_ENABLE  **/
        public final static int SET_WIFI_ENABLE = 0x0340;
        /** SET_WIFI_SSID  **/
        public final static int SET_WIFI_SSID = 0x0341;
        /** SET_WIFI_ENCRYPT_TYPE  **/
        public final static int SET_WIFI_ENCRYPT_TYPE = 0x0342;
        /** SET_WIFI_PASSWORD  **/
        public final static int SET_WIFI_PASSWORD = 0x0343;
        /** SET_SECURITY_ALARM  **/
        public final static int SET_SECURITY_ALARM = 0x0350;
        /** SET_ALARM_DELAY  **/
        public final static int SET_ALARM_DELAY = 0x0351;
        /** DEVICE_LINKAGE  **/
        public final static int SET_DEVICE_LINKAGE = 0x0352;
        /** DELETE_DEVICE_LINKAGE  **/
        public final static int SET_DELETE_DEVICE_LINKAGE = 0x0353;
        /** ADD_REMOTE_CONTROLLER  **/
        public final static int ADD_REMOTE_CONTROLLER = 0x0360;
        /** REMOTE_CONTROLLER_KEY_LEARNING  **/
        public final static int REMOTE_CONTROLLER_KEY_LEARNING = 0x0361;
        /** REMOTE_CONTROLLER_MATCH  **/
        public final static int REMOTE_CONTROLLER_MATCH = 0x0362;
        /** DELETE_REMOTE_CONTROLLER  **/
        public final static int DELETE_REMOTE_CONTROLLER = 0x0363;
        /** DELETE_REMOTE_CONTROLLER_KEY  **/
        public final static int DELETE_REMOTE_CONTROLLER_KEY = 0x0364;
        /** DEVICE_WATER_SENSOR_ALARM_TYPE  **/
        public final static int DEVICE_WATER_SENSOR_ALARM_TYPE = 0x0370;
        /** DEVICE_WATER_SENSOR_TRIGGER_MODE  **/
        public final static int DEVICE_WATER_SENSOR_TRIGGER_MODE = 0x0371;
        /** DEVICE_WATER_SENSOR_CLEAR_ALARM  **/
        public final static int DEVICE_WATER_SENSOR_CLEAR_ALARM = 0x0372;
    }

    /** ZigbeeCommand GetInformation 0x0400 **/
    public static final class UDPGetInformationCmd {
        /** GET_ALL_INFORMATION  **/
        public final static int GET_ALL_INFORMATION = 0x0400;
        /** GET_DEVICE_TYPE  **/
        public final static int GET_DEVICE_TYPE = 0x0401;
        /** GET_DEVICE_MAC  **/
        public final static int GET_DEVICE_MAC = 0x0402;
        /** GET_CONNECTION_MODE  **/
        public final static int GET_CONNECTION_MODE = 0x0403;
        /** GET_DEVICE_IP  **/
        public final static int GET_DEVICE_IP = 0x0404;
        /** GET_ROUTER_SSID  **/
        public final static int GET_ROUTER_SSID = 0x0405;
        /** GET_WIFI_RSSI  **/
        public final static int GET_WIFI_RSSI = 0x0406;
        /** GET_FIRMWARE_VERSION  **/
        public final static int GET_FIRMWARE_VERSION = 0x0407;
    }

    /** ZigbeeCommand GetStatus 0x0500 **/
    public static final class UDPGetStatusCmd {
        /** GET_ALL_STATUS  **/
        public final static int GET_ALL_STATUS = 0x0500;
        /** GET_DEVICE_STATUS  **/
        public final static int GET_DEVICE_STATUS = 0x0501;
        /** GET_DEVICE_LOCK  **/
        public final static int GET_DEVICE_LOCK = 0x0502;
        /** GET_CURRENT_JOURNEY  **/
        public final static int GET_CURRENT_JOURNEY = 0x0503;
        /** GET_ELECTRIC_STATUS  **/
        public final static int GET_ELECTRIC_STATUS = 0x0504;
        /** GET_ELECTRIC_QUANTITY  **/
        public final static int GET_ELECTRIC_QUANTITY = 0x0505;
        /** GET_ALARM_STATUS  **/
        public final static int GET_ALARM_STATUS = 0x0561;
        /** GET_UPGRADE_STATUS  **/
        public final static int GET_UPGRADE_STATUS = 0x0560;
    }

    /** ZigbeeCommand GetSetting 0x0600 **/
    public static final class UDPGetSettingCmd {
        /** GET_ALL_SETTING  **/
        public final static int GET_ALL_SETTING = 0x0600;
        /** GET_TOTAL_JOURNEY  **/
        public final static int GET_TOTAL_JOURNEY = 0x0601;
        /** GET_CLOSE_DELAY  **/
        public final static int GET_CLOSE_DELAY = 0x0602;
        /** GET_TIMER_DATA  **/
        public final static int GET_TIMER_DATA = 0x0603;
        /** GET_AUTO_CLOSE  **/
        public final static int GET_AUTO_CLOSE = 0x0605;
        /** GET_LOCK_SET  **/
        public final static int GET_LOCK_SET = 0x0606;
        /** GET_REAL_TIME  **/
        public final static int GET_REAL_TIME = 0x0607;
        /** GET_SET_METHOD  **/
        public final static int GET_SET_METHOD = 0x0609;
        /** GET_DEVICE_MODE  **/
        public final static int GET_DEVICE_MODE = 0x0608;
        /** GET_MOTOR_SPEED  **/
        public final static int GET_MOTOR_SPEED = 0x0610;
        /** GET_MOTOR_DIRECTION  **/
        public final static int GET_MOTOR_DIRECTION = 0x0611;
        /** GET_MOTOR_TOUCH_MODE  **/
        public final static int GET_MOTOR_TOUCH_MODE = 0x0612;
        /** GET_LIMIT_SWITCH_STATUS  **/
        public final static int GET_LIMIT_SWITCH_STATUS = 0x0613;
        /** GET_IR_SWITCH_STATUS  **/
        public final static int GET_IR_SWITCH_STATUS = 0x0614;
        /** GET_SOFT_START_STOP  **/
        public final static int GET_SOFT_START_STOP = 0x0615;
        /** GET_SOFT_START_TIME  **/
        public final static int GET_SOFT_START_TIME = 0x0616;
        /** GET_SOFT_STOP_TIME  **/
        public final static int GET_SOFT_STOP_TIME = 0x0617;
        /** GET_COLOR_RGB  **/
        public final static int GET_COLOR_RGB = 0x0620;
        /** GET_LUMINANCE  **/
        public final static int GET_LUMINANCE = 0x0621;
        /** GET_CASCADING  **/
        public final static int GET_CASCADING = 0x0630;
        /** GET_RF_KEY_METHOD  **/
        public final static int GET_RF_KEY_METHOD = 0x0631;
        /** GET_WIFI_ENABLE  **/
        public final static int GET_WIFI_ENABLE = 0x0640;
        /** GET_WIFI_SSID  **/
        public final static int GET_WIFI_SSID = 0x0641;
        /** GET_WIFI_ENCRYPT_TYPE  **/
        public final static int GET_WIFI_ENCRYPT_TYPE = 0x0642;
        /** GET_WIFI_PASSWORD  **/
        public final static int GET_WIFI_PASSWORD = 0x0643;
        /** GET_SECURITY_ALARM  **/
        public final static int GET_SECURITY_ALARM = 0x0650;
        /** GET_ALARM_DELAY  **/
        public final static int GET_ALARM_DELAY = 0x0651;
    }

    /** ZigbeeCommand ReportStatus 0x2100 **/
    public static final class UDPReportStatusCmd {
        /** REPORT_ALL_STATUS  **/
        public final static int REPORT_ALL_STATUS = 0x2100;
        /** REPORT_DEVICE_STATUS  **/
        public final static int REPORT_DEVICE_STATUS = 0x2101;
        /** REPORT_LOCK_STATUS  **/
        public final static int REPORT_LOCK_STATUS = 0x2102;
        /** REPORT_CURRENT_JOURNEY  **/
        public final static int REPORT_CURRENT_JOURNEY = 0x2103;
        /** REPORT_ELECTRIC_STATUS  **/
        public final static int REPORT_ELECTRIC_STATUS = 0x2104;
        /** REPORT_ELECTRIC_QUANTITY  **/
        public final static int REPORT_ELECTRIC_QUANTITY = 0x2105;
        /** REPORT_BATTERY_ENERGY  **/
        public final static int REPORT_BATTERY_ENERGY = 0x2106;
        /** REPORT_ALARM_STATUS  **/
        public final static int REPORT_ALARM_STATUS = 0x2161;
        /** REPORT_UPGRADE_STATUS  **/
        public final static int REPORT_UPGRADE_STATUS = 0x2160;
    }

    /** ZigbeeCommand ReportSetting 0x2200 **/
    public static final class UDPReportSettingCmd {
        /** REPORT_ALL_SETTING  **/
        public final static int REPORT_ALL_SETTING = 0x2200;
        /** REPORT_TOTAL_JOURNEY  **/
        public final static int REPORT_TOTAL_JOURNEY = 0x2201;
        /** REPORT_CLOSE_DELAY  **/
        public final static int REPORT_CLOSE_DELAY = 0x2202;
        /** REPORT_TIMER_DATA  **/
        public final static int REPORT_TIMER_DATA = 0x2203;
        /** REPORT_AUTO_CLOSE  **/
        public final static int REPORT_AUTO_CLOSE = 0x2205;
        /** REPORT_LOCK_SET  **/
        public final static int REPORT_LOCK_SET = 0x2206;
        /** REPORT_REAL_TIME  **/
        public final static int REPORT_REAL_TIME = 0x2207;
        /** REPORT_SET_METHOD  **/
        public final static int REPORT_SET_METHOD = 0x2209;
        /** REPORT_DEVICE_MODE  **/
        public final static int REPORT_DEVICE_MODE = 0x2208;
        /** REPORT_MOTOR_SPEED  **/
        public final static int REPORT_MOTOR_SPEED = 0x2210;
        /** REPORT_MOTOR_DIRECTION  **/
        public final static int REPORT_MOTOR_DIRECTION = 0x2211;
        /** REPORT_MOTOR_TOUCH_MODE  **/
        public final static int REPORT_MOTOR_TOUCH_MODE = 0x2212;
        /** REPORT_LIMIT_SWITCH_STATUS  **/
        public final static int REPORT_LIMIT_SWITCH_STATUS = 0x2213;
        /** REPORT_IR_SWITCH_STATUS  **/
        public final static int REPORT_IR_SWITCH_STATUS = 0x2214;
        /** REPORT_SOFT_START_STOP  **/
        public final static int REPORT_SOFT_START_STOP = 0x2215;
        /** REPORT_SOFT_START_TIME  **/
        public final static int REPORT_SOFT_START_TIME = 0x2216;
        /** REPORT_SOFT_STOP_TIME  **/
        public final static int REPORT_SOFT_STOP_TIME = 0x2217;
        /** REPORT_COLOR_RGB  **/
        public final static int REPORT_COLOR_RGB = 0x2220;
        /** REPORT_LUMINANCE  **/
        public final static int REPORT_LUMINANCE = 0x2221;
        /** REPORT_COLOR_TEMPERATURE  **/
        public final static int REPORT_COLOR_TEMPERATURE = 0x2222;
        /** REPORT_GRADUAL  **/
        public final static int REPORT_GRADUAL = 0x2223;
        /** REPORT_DEVICE_CASCADING  **/
        public final static int REPORT_DEVICE_CASCADING = 0x2230;
        /** REPORT_RF_KEY_METHOD  **/
        public final static int REPORT_RF_KEY_METHOD = 0x2231;
        /** REPORT_WIFI_ENABLE  **/
        public final static int REPORT_WIFI_ENABLE = 0x2240;
        /** REPORT_WIFI_SSID  **/
        public final static int REPORT_WIFI_SSID = 0x2241;
        /** REPORT_WIFI_ENCRYPT_TYPE  **/
        public final static int REPORT_WIFI_ENCRYPT_TYPE = 0x2242;
        /** REPORT_WIFI_PASSWORD  **/
        public final static int REPORT_WIFI_PASSWORD = 0x2243;
        /** REPORT_SECURITY_ALARM  **/
        public final static int REPORT_SECURITY_ALARM = 0x2250;
        /** REPORT_ALARM_DELAY  **/
        public final static int REPORT_ALARM_DELAY = 0x2251;
        /** REPORT_DEVICE_LINKAGE  **/
        public final static int REPORT_DEVICE_LINKAGE = 0x2252;
        /** REPORT_DELETE_DEVICE_LINKAGE  **/
        public final static int REPORT_DELETE_DEVICE_LINKAGE = 0x2253;
        /** REPORT_ADD_REMOTE_CONTROLLER  **/
        public final static int REPORT_ADD_REMOTE_CONTROLLER = 0x2260;
        /** REPORT_REMOTE_CONTROLLER_KEY_LEARNING  **/
        public final static int REPORT_REMOTE_CONTROLLER_KEY_LEARNING = 0x2261;
        /** REPORT_REMOTE_CONTROLLER_MATCH  **/
        public final static int REPORT_REMOTE_CONTROLLER_MATCH = 0x2262;
        /** REPORT_WATER_SENSOR_ALARM_TYPE  **/
        public final static int REPORT_WATER_SENSOR_ALARM_TYPE = 0x2270;
        /** REPORT_WATER_SENSOR_TRIGGER_MODE  **/
        public final static int REPORT_WATER_SENSOR_TRIGGER_MODE = 0x2271;
    }

    /** ZigbeeCommand ReportInformation 0x2300 **/
    public static final class UDPReportInformationCmd {
        /** REPORT_ALL_INFORMATION  **/
        public final static int REPORT_ALL_INFORMATION = 0x2300;
        /** REPORT_DEVICE_TYPE  **/
        public final static int REPORT_DEVICE_TYPE = 0x2301;
        /** REPORT_DEVICE_MAC  **/
        public final static int REPORT_DEVICE_MAC = 0x2302;
        /** REPORT_CONNECTION_MODE  **/
        public final static int REPORT_CONNECTION_MODE = 0x2303;
        /** REPORT_DEVICE_IP  **/
        public final static int REPORT_DEVICE_IP = 0x2304;
        /** REPORT_ROUTER_SSID  **/
        public final static int REPORT_ROUTER_SSID = 0x2305;
        /** REPORT_WIFI_RSSI  **/
        public final static int REPORT_WIFI_RSSI = 0x2306;
        /** REPORT_SOFTWARE_VERSION  **/
        public final static int REPORT_SOFTWARE_VERSION = 0x2307;
        /** REPORT_SCAN_INFORMATION  **/
        public final static int REPORT_SCAN_INFORMATION = 0x2360;
    }

    /** ZigbeeCommand ReportError 0x2400 **/
    public static final class UDPReportErrorCmd {
        /** SYSTEM_ERROR  **/
        public final static int SYSTEM_ERROR = 0x2400;
        /** CONTROL_ERROR  **/
        public final static int CONTROL_ERROR = 0x2401;
        /** SETTING_ERROR  **/
        public final static int SETTING_ERROR = 0x2402;
    }

    /** RemoteControlLearning **/
    public final static class RemoteControlLearning {
        /** ALL_LEARNING **/
        public final static byte ALL_LEARNING = 0x00;
        /** CHANNEL1_LEARNING **/
        public final static byte CHANNEL1_LEARNING = 0x01;
        /** CHANNEL2_LEARNING **/
        public final static byte CHANNEL2_LEARNING = 0x02;
        /** CHANNEL3_LEARNING **/
        public final static byte CHANNEL3_LEARNING = 0x03;
        /** CHANNEL4_LEARNING **/
        public static final byte CHANNEL4_LEARNING = 0x04;
    }

    /** GatewayStatus **/
    public final static class GatewayStatus {
        /** BASE_STATUS **/
        public final static byte BASE_STATUS = 0x0;
        /** WIFI_OFF **/
        public final static byte WIFI_OFF = BASE_STATUS + 0;
        /** WIFI_ON **/
        public final static byte WIFI_ON = BASE_STATUS + 1;
        /** ETHERNET_PORT_DISCONNECTED **/
        public final static byte ETHERNET_PORT_DISCONNECTED = BASE_STATUS + 0;
        /** ETHERNET_PORT_CONNECTED **/
        public final static byte ETHERNET_PORT_CONNECTED = BASE_STATUS + 1;
    }

    /** GatewayStatusFormat **/
    public final static class GatewayStatusFormat {
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 2;
        /** WAN_STATUS **/
        public final static byte WAN_STATUS = 0;
        /** LAN1_STATUS **/
        public final static byte LAN1_STATUS = 1;
    }

    /** GatewaySettings **/
    public final static class GatewaySettings {
        /** SECURITY_ALARM_DISABEL **/
        public final static byte SECURITY_ALARM_DISABEL = 0x00;
        /** SECURITY_ALARM_ENABEL **/
        public final static byte SECURITY_ALARM_ENABEL = 0x01;
    }

    /** GatewaySettingsFormat **/
    public final static class GatewaySettingsFormat {
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 2;
        /** SECURITY_ALARM **/
        public final static byte SECURITY_ALARM = 0;
        /** ALARM_DELAY **/
        public final static byte ALARM_DELAY = 1;
    }

    /** GatewayInformationFormat **/
    public final static class GatewayInformationFormat {
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 0;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 1;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 2;
        /** ETHERNET_METHOD **/
        public final static byte ETHERNET_METHOD = 3;
        /** WIFI_SSID_HEAD **/
        public final static byte WIFI_SSID_HEAD = 4;
        /** WIFI_SSID_END **/
        public final static byte WIFI_SSID_END = 35;
        /** WIFI_CHANNEL **/
        public final static byte WIFI_CHANNEL = 36;
        /** WIFI_POWER **/
        public final static byte WIFI_POWER = 37;
        /** WAN_IP_HH **/
        public final static byte WAN_IP_HH = 38;
        /** WAN_IP_HL **/
        public final static byte WAN_IP_HL = 39;
        /** WAN_IP_LH **/
        public final static byte WAN_IP_LH = 40;
        /** WAN_IP_LL **/
        public final static byte WAN_IP_LL = 41;
        /** WAN_GATEWAY_HH **/
        public final static byte WAN_GATEWAY_HH = 42;
        /** WAN_GATEWAY_HL **/
        public final static byte WAN_GATEWAY_HL = 43;
        /** WAN_GATEWAY_LH **/
        public final static byte WAN_GATEWAY_LH = 44;
        /** WAN_GATEWAY_LL **/
        public final static byte WAN_GATEWAY_LL = 45;
        /** LAN_IP_HH **/
        public final static byte LAN_IP_HH = 46;
        /** LAN_IP_HL **/
        public final static byte LAN_IP_HL = 47;
        /** LAN_IP_LH **/
        public final static byte LAN_IP_LH = 48;
        /** LAN_IP_LL **/
        public final static byte LAN_IP_LL = 49;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 50;
    }

    /** RFConverterStatus **/
    public final static class RFConverterStatus {
        /** STOP_SEND_CODE **/
        public final static byte STOP_SEND_CODE = 0x00;
        /** START_SEND_CODE **/
        public final static byte START_SEND_CODE = 0x01;
    }

    /** RFConverterStatusFormat **/
    public final static class RFConverterStatusFormat {
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
        /** REMOTE_SEND_CODE **/
        public final static byte REMOTE_SEND_CODE = 0;
    }

    /** RFConverterInformationFormat **/
    public final static class RFConverterInformationFormat {
        /** DEVICE_TYPE_H **/
        public final static byte DEVICE_TYPE_H = 0;
        /** DEVICE_TYPE_L **/
        public final static byte DEVICE_TYPE_L = 1;
        /** DEVICE_MAC_HEAD **/
        public final static byte DEVICE_MAC_HEAD = 2;
        /** DEVICE_MAC_END **/
        public final static byte DEVICE_MAC_END = 7;
        /** ETHERNET_METHOD **/
        public final static byte ETHERNET_METHOD = 8;
        /** DEVICE_IP_HH **/
        public final static byte DEVICE_IP_HH = 9;
        /** DEVICE_IP_HL **/
        public final static byte DEVICE_IP_HL = 10;
        /** DEVICE_IP_LH **/
        public final static byte DEVICE_IP_LH = 11;
        /** DEVICE_IP_LL **/
        public final static byte DEVICE_IP_LL = 12;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 13;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 44;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 45;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 46;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 47;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 48;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 49;
    }

    /** CurtainSettings **/
    public final static class CurtainSettings {
        /** MOTOR_SPEED_SLOW **/
        public final static byte MOTOR_SPEED_SLOW = 0x00;
        /** MOTOR_SPEED_FAST **/
        public final static byte MOTOR_SPEED_FAST = 0x02;
        /** MOTOR_DIRECTION_CLOCKWISE **/
        public final static byte MOTOR_DIRECTION_CLOCKWISE = 0x00;
        /** MOTOR_DIRECTION_ANTICLOCKWISE **/
        public final static byte MOTOR_DIRECTION_ANTICLOCKWISE = 0x01;
        /** MOTOR_TOUCH_ENABLE **/
        public final static byte MOTOR_TOUCH_ENABLE = 0x01;
        /** MOTOR_TOUCH_DISABLE **/
        public final static byte MOTOR_TOUCH_DISABLE = 0x00;
        /** CASCADING_DISABLE **/
        public final static byte CASCADING_DISABLE = 0;
        /** CASCADING_ENABLE **/
        public final static byte CASCADING_ENABLE = 1;
    }

    /** CurtainSettingsFormat **/
    public final static class CurtainSettingsFormat {
        /** MOTOR_SPEED **/
        public final static byte MOTOR_SPEED = 0;
        /** MOTOR_DIRECTION **/
        public final static byte MOTOR_DIRECTION = 1;
        /** MOTOR_TOUCH_MODE **/
        public final static byte MOTOR_TOUCH_MODE = 2;
        /** TOTAL_JOURNEY **/
        public final static byte TOTAL_JOURNEY = 3;
        /** DEVICE_CASCADING **/
        public final static byte DEVICE_CASCADING = 4;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 5;
    }

    /** DoorSettings **/
    public final static class DoorSettings {
        /** MOTOR_SPEED_SLOW **/
        public final static byte MOTOR_SPEED_SLOW = 0x00;
        /** MOTOR_SPEED_MEDIUM **/
        public final static byte MOTOR_SPEED_MEDIUM = 0x01;
        /** MOTOR_SPEED_FAST **/
        public final static byte MOTOR_SPEED_FAST = 0x02;
        /** MOTOR_DIRECTION_CLOCKWISE **/
        public final static byte MOTOR_DIRECTION_CLOCKWISE = 0x00;
        /** MOTOR_DIRECTION_ANTICLOCKWISE **/
        public final static byte MOTOR_DIRECTION_ANTICLOCKWISE = 0x01;
        /** LIMIT_NORMALLY_OPEN **/
        public final static byte LIMIT_NORMALLY_OPEN = 0x00;
        /** LIMIT_NORMALLY_CLOSE **/
        public final static byte LIMIT_NORMALLY_CLOSE = 0x01;
        /** IR_NORMALLY_OPEN **/
        public final static byte IR_NORMALLY_OPEN = 0x00;
        /** IR_NORMALLY_CLOSE **/
        public final static byte IR_NORMALLY_CLOSE = 0x01;
        /** SOFT_START_STOP_ENABLE **/
        public final static byte SOFT_START_STOP_ENABLE = 0x01;
        /** SOFT_START_STOP_DISABLE **/
        public final static byte SOFT_START_STOP_DISABLE = 0x00;
        /** KEY_LOCK_ENABLE **/
        public final static byte KEY_LOCK_ENABLE = 0x01;
        /** KEY_LOCK_DISABLE **/
        public final static byte KEY_LOCK_DISABLE = 0x00;
        /** RF_SEPARATE_KEY **/
        public final static byte RF_SEPARATE_KEY = 0x00;
        /** RF_CIRCULAR_KEY **/
        public final static byte RF_CIRCULAR_KEY = 0x01;
        /** AUTO_CLOSE_ENABLE **/
        public final static byte AUTO_CLOSE_ENABLE = 0x01;
        /** AUTO_CLOSE_DISABLE **/
        public final static byte AUTO_CLOSE_DISABLE = 0x00;
        /** SETTINGS_BY_HARDWARE **/
        public final static byte SETTINGS_BY_HARDWARE = 0x00;
        /** SETTINGS_BY_SOFTWARE **/
        public final static byte SETTINGS_BY_SOFTWARE = 0x01;
    }

    /** DoorSlidingSettingsFormat **/
    public final static class DoorSlidingSettingsFormat {
        /** TOTAL_JOURNEY **/
        public final static byte TOTAL_JOURNEY = 0;
        /** AUTO_CLOSE_TIME_H **/
        public final static byte AUTO_CLOSE_TIME_H = 1;
        /** AUTO_CLOSE_TIME_L **/
        public final static byte AUTO_CLOSE_TIME_L = 2;
        /** SET_METHOD **/
        public final static byte SET_METHOD = 3;
        /** MOTOR_DIRECTION **/
        public final static byte MOTOR_DIRECTION = 4;
        /** AUTO_CLOSE **/
        public final static byte AUTO_CLOSE = 5;
        /** SOFT_START_STOP **/
        public final static byte SOFT_START_STOP = 6;
        /** SOFT_START_TIME **/
        public final static byte SOFT_START_TIME = 7;
        /** SOFT_STOP_TIME **/
        public final static byte SOFT_STOP_TIME = 8;
        /** MOTOR_SPEED **/
        public final static byte MOTOR_SPEED = 9;
        /** LOCK_SET **/
        public final static byte LOCK_SET = 10;
        /** RF_KEY **/
        public final static byte RF_KEY = 11;
        /** LIMIT_SWITCH **/
        public static final byte LIMIT_SWITCH = 12;
        /** IR_SWITCH **/
        public final static byte IR_SWITCH = 13;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 14;
    }

    /** DoorRollingSettingsFormat **/
    public final static class DoorRollingSettingsFormat {
        /** TOTAL_JOURNEY **/
        public final static byte TOTAL_JOURNEY = 0;
        /** AUTO_CLOSE_TIME_H **/
        public final static byte AUTO_CLOSE_TIME_H = 1;
        /** AUTO_CLOSE_TIME_L **/
        public final static byte AUTO_CLOSE_TIME_L = 2;
        /** SET_METHOD **/
        public final static byte SET_METHOD = 3;
        /** MOTOR_DIRECTION **/
        public final static byte MOTOR_DIRECTION = 4;
        /** AUTO_CLOSE **/
        public final static byte AUTO_CLOSE = 5;
        /** RF_KEY **/
        public final static byte RF_KEY = 6;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 7;
        /** FORMAT_SHORT_LENGTH **/
        public final static byte FORMAT_SHORT_LENGTH = FORMAT_LENGTH - 4;
    }

    /** SetMethodFormat **/
    public final static class SetMethodFormat {
        /** SET_METHOD **/
        public final static byte SET_METHOD = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** DeviceModeFormat **/
    public final static class DeviceModeFormat {
        /** DEVICE_NODE **/
        public final static byte DEVICE_NODE = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** AutoCloseFormat **/
    public final static class AutoCloseFormat {
        /** AUTO_CLOSE **/
        public final static byte AUTO_CLOSE = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** DoorCloseDelayFormat **/
    public final static class DoorCloseDelayFormat {
        /** AUTO_CLOSE_DELAY_H **/
        public final static byte AUTO_CLOSE_DELAY_H = 0;
        /** AUTO_CLOSE_DELAY_L **/
        public final static byte AUTO_CLOSE_DELAY_L = 1;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 2;
    }

    /** TotalJourneyFormat **/
    public final static class TotalJourneyFormat {
        /** TOTAL_JOURNEY **/
        public final static byte TOTAL_JOURNEY = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** LockSetFormat **/
    public final static class LockSetFormat {
        /** LOCK_SET **/
        public final static byte LOCK_SET = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** MotorSpeedFormat **/
    public final static class MotorSpeedFormat {
        /** MOTOR_SPEED **/
        public final static byte MOTOR_SPEED = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** MotorDirectionFormat **/
    public final static class MotorDirectionFormat {
        /** MOTOR_DIRECTION **/
        public final static byte MOTOR_DIRECTION = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** MotorTouchFormat **/
    public final static class MotorTouchFormat {
        /** MOTOR_TOUCH_MODE **/
        public final static byte MOTOR_TOUCH_MODE = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** LimitSwitchFormat **/
    public final static class LimitSwitchFormat {
        /** LIMIT_SWITCH **/
        public final static byte LIMIT_SWITCH = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** IrSwitchFormat **/
    public final static class IrSwitchFormat {
        /** IR_SWITCH **/
        public final static byte IR_SWITCH = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** SoftStartStopFormat **/
    public final static class SoftStartStopFormat {
        /** SOFT_START_STOP **/
        public final static byte SOFT_START_STOP = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** SoftStartTimeFormat **/
    public final static class SoftStartTimeFormat {
        /** SOFT_START_TIME **/
        public final static byte SOFT_START_TIME = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** SoftStopTimeFormat **/
    public final static class SoftStopTimeFormat {
        /** SOFT_STOP_TIME **/
        public final static byte SOFT_STOP_TIME = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** DeviceCascadingFormat **/
    public final static class DeviceCascadingFormat {
        /** DEVICE_CASCADING **/
        public final static byte DEVICE_CASCADING = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** RfKeyFormat **/
    public final static class RfKeyFormat {
        /** RF_KEY **/
        public final static byte RF_KEY = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** SecurityAlarmFormat **/
    public final static class SecurityAlarmFormat {
        /** SECURITY_ALARM **/
        public final static byte SECURITY_ALARM = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** AlarmDelayFormat **/
    public final static class AlarmDelayFormat {
        /** ALARM_DELAY **/
        public final static byte ALARM_DELAY = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** WindowDeviceMode **/
    public final static class WindowDeviceMode {
        /** WINDOW_BASE_MODE **/
        public final static byte WINDOW_BASE_MODE = 0x00;
        /** WINDOW_MODE1 **/
        public final static byte WINDOW_MODE1 = 0x01;
        /** WINDOW_MODE2 **/
        public final static byte WINDOW_MODE2 = 0x02;
    }

    /** WindowSettingsFormat **/
    public final static class WindowSettingsFormat {
        /** DEVICE_MODE **/
        public final static byte DEVICE_MODE = 0;
        /** MOTOR_DIRECTION **/
        public final static byte MOTOR_DIRECTION = 1;
        /** TOTAL_JOURNEY **/
        public final static byte TOTAL_JOURNEY = 2;
        /** DEVICE_CASCADING  **/
        public final static byte DEVICE_CASCADING = 3;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 4;
    }

    /** WindowSettings **/
    public final static class WindowSettings {
        /** MOTOR_DIRECTION_CLOCKWISE **/
        public final static byte MOTOR_DIRECTION_CLOCKWISE = 0x00;
        /** MOTOR_DIRECTION_ANTICLOCKWISE **/
        public final static byte MOTOR_DIRECTION_ANTICLOCKWISE = 0x01;
        /** CASCADING_DISABLE **/
        public final static byte CASCADING_DISABLE = 0;
        /** CASCADING_ENABLE **/
        public final static byte CASCADING_ENABLE = 1;
    }

    /** RemoteControllerKeyType **/
    public final static class RemoteControllerKeyType {
        /** GROUP_KEY  **/
        public final static byte GROUP_KEY = 1;
        /** ALONE_KEY  **/
        public final static byte ALONE_KEY = 0;
    }

    /** RemoteControllerKeyFormat **/
    public final static class RemoteControllerKeyFormat {
        /** REMOTE_ID_HH **/
        public final static byte REMOTE_ID_HH = 0;
        /** REMOTE_ID_HL **/
        public final static byte REMOTE_ID_HL = 1;
        /** REMOTE_ID_LH **/
        public final static byte REMOTE_ID_LH = 2;
        /** REMOTE_ID_LL **/
        public final static byte REMOTE_ID_LL = 3;
        /** REMOTE_BRAND **/
        public final static byte REMOTE_BRAND = 4;
        /** REMOTE_FREQUENCY **/
        public final static byte REMOTE_FREQUENCY = 5;
        /** REMOTE_VALUE **/
        public final static byte REMOTE_VALUE = 6;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 7;
    }

    /** RemoteControllerKeyFormatNew **/
    public final static class RemoteControllerKeyFormatNew {
        /** REMOTE_ID_HH **/
        public final static byte REMOTE_ID_HH = 0;
        /** REMOTE_ID_HL **/
        public final static byte REMOTE_ID_HL = 1;
        /** REMOTE_ID_LH **/
        public final static byte REMOTE_ID_LH = 2;
        /** REMOTE_ID_LL **/
        public final static byte REMOTE_ID_LL = 3;
        /** REMOTE_BRAND **/
        public final static byte REMOTE_BRAND = 4;
        /** REMOTE_SPEED **/
        public final static byte REMOTE_SPEED = 5;
        /** REMOTE_FREQUENCY_HH **/
        public final static byte REMOTE_FREQUENCY_HH = 6;
        /** REMOTE_FREQUENCY_HL **/
        public final static byte REMOTE_FREQUENCY_HL = 7;
        /** REMOTE_FREQUENCY_LH **/
        public final static byte REMOTE_FREQUENCY_LH = 8;
        /** REMOTE_FREQUENCY_LL **/
        public final static byte REMOTE_FREQUENCY_LL = 9;
        /** REMOTE_VALUE **/
        public final static byte REMOTE_VALUE = 10;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 11;
    }

    /** RemoteControllerKeyFormatNew_ **/
    public final static class RemoteControllerKeyFormatNew_ {
        /** REMOTE_ID_HH **/
        public final static byte REMOTE_ID_HH = 0;
        /** REMOTE_ID_HL **/
        public final static byte REMOTE_ID_HL = 1;
        /** REMOTE_ID_LH **/
        public final static byte REMOTE_ID_LH = 2;
        /** REMOTE_ID_LL **/
        public final static byte REMOTE_ID_LL = 3;
        /** REMOTE_BRAND **/
        public final static byte REMOTE_BRAND = 4;
        /** REMOTE_SPEED **/
        public final static byte REMOTE_SPEED = 5;
        /** REMOTE_FREQUENCY_HH **/
        public final static byte REMOTE_FREQUENCY_HH = 6;
        /** REMOTE_FREQUENCY_HL **/
        public final static byte REMOTE_FREQUENCY_HL = 7;
        /** REMOTE_FREQUENCY_LH **/
        public final static byte REMOTE_FREQUENCY_LH = 8;
        /** REMOTE_FREQUENCY_LL **/
        public final static byte REMOTE_FREQUENCY_LL = 9;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 10;
    }

    /** SwitchStatus **/
    public final static class SwitchStatus {
        /** SWITCH_OFF **/
        public final static byte SWITCH_OFF = 0x00;
        /** SWITCH_ON **/
        public final static byte SWITCH_ON = 0x01;
        /** SWITCH_STOP **/
        public final static byte SWITCH_STOP = 0x02;
        /** SWITCH_UNKNOWN **/
        public final static byte SWITCH_UNKNOWN = (byte) 0xFF;
    }

    /** CurtainStatus  **/
    public final static class CurtainStatus {
        /** CURTAIN_CLOSE **/
        public final static byte CURTAIN_CLOSE = 0;
        /** CURTAIN_OPEN **/
        public final static byte CURTAIN_OPEN = 1;
        /** CURTAIN_STOP **/
        public final static byte CURTAIN_STOP = 2;
        /** CURTAIN_CLOSING **/
        public final static byte CURTAIN_CLOSING = 3;
        /** CURTAIN_OPENING **/
        public final static byte CURTAIN_OPENING = 4;
        /** CURTAIN_CLOSE_PREVENT **/
        public final static byte CURTAIN_CLOSE_PREVENT = 5;
    }

    /** DoorStatus **/
    public final static class DoorStatus {
        /** DOOR_CLOSE **/
        public final static byte DOOR_CLOSE = 0;
        /** DOOR_OPEN **/
        public final static byte DOOR_OPEN = 1;
        /** DOOR_STOP **/
        public final static byte DOOR_STOP = 2;
        /** DOOR_CLOSING **/
        public final static byte DOOR_CLOSING = 3;
        /** DOOR_OPENING **/
        public final static byte DOOR_OPENING = 4;
        /** DOOR_CLOSE_PREVENT **/
        public final static byte DOOR_CLOSE_PREVENT = 5;
    }

    /** WindowStatus **/
    public final static class WindowStatus {
        /** WINDOW_CLOSE **/
        public final static byte WINDOW_CLOSE = 0;
        /** WINDOW_OPEN **/
        public final static byte WINDOW_OPEN = 1;
        /** WINDOW_STOP **/
        public final static byte WINDOW_STOP = 2;
        /** WINDOW_CLOSING **/
        public final static byte WINDOW_CLOSING = 3;
        /** WINDOW_OPENING **/
        public final static byte WINDOW_OPENING = 4;
        /** WINDOW_CLOSE_PREVENT **/
        public final static byte WINDOW_CLOSE_PREVENT = 5;
    }

    /** PlugStatus **/
    public final static class PlugStatus {
        /** PLUG_OFF **/
        public final static byte PLUG_OFF = 0x00;
        /** PLUG_ON **/
        public final static byte PLUG_ON = 0x01;
        /** PLUG_UNKNOWN **/
        public final static byte PLUG_UNKNOWN = (byte) 0xFF;
        /** PLUG_USB_OFF **/
        public final static byte PLUG_USB_OFF = 0x00;
        /** PLUG_USB_ON **/
        public final static byte PLUG_USB_ON = 0x01;
    }

    /** LightStatus **/
    public final static class LightStatus {
        /** LIGHT_OFF **/
        public final static byte LIGHT_OFF = 0x00;
        /** LIGHT_ON **/
        public final static byte LIGHT_ON = 0x01;
        /** LIGHT_UNKNOWN **/
        public final static byte LIGHT_UNKNOWN = (byte) 0xFF;
        /** LIGHT_GRADUAL_OFF **/
        public final static byte LIGHT_GRADUAL_OFF = 0x00;
        /** LIGHT_GRADUAL_ON **/
        public static final byte LIGHT_GRADUAL_ON = 0x01;
    }

    /** DeviceUpgradeStatus **/
    public final static class DeviceUpgradeStatus {
        /** UPGRADE_FAILED **/
        public final static byte UPGRADE_FAILED = 0;
        /** START_UPGRADE **/
        public final static byte START_UPGRADE = 1;
        /** DOING_UPGRADE **/
        public final static byte DOING_UPGRADE = 2;
        /** DISCONNECT_ROUTER **/
        public final static byte DISCONNECT_ROUTER = 3;
        /** UPGRADE_SUCCESS **/
        public final static byte UPGRADE_SUCCESS = 4;
    }

    /** OperationTimerStatus **/
    public final static class OperationTimerStatus {
        /** TIMER_DISABLE **/
        public final static byte TIMER_DISABLE = 0;
        /** TIMER_ENABLE **/
        public final static byte TIMER_ENABLE = 1;
        /** TIMER_OFF **/
        public final static byte TIMER_OFF = 0;
        /** TIMER_ON **/
        public final static byte TIMER_ON = 1;
    }

    /** OperationTimerFormat **/
    public final static class OperationTimerFormat {
        /** TIMER_TYPE **/
        public final static byte TIMER_TYPE = 0;
        /** TIMER_OPERATION **/
        public final static byte TIMER_OPERATION = 1;
        /** TIMER_ENABLE **/
        public final static byte TIMER_ENABLE = 2;
        /** TIMER_CIRCULATE **/
        public final static byte TIMER_CIRCULATE = 3;
        /** TIMER_SUNDAY **/
        public final static byte TIMER_SUNDAY = 4;
        /** TIMER_MONDAY **/
        public final static byte TIMER_MONDAY = 5;
        /** TIMER_TUESDAY **/
        public final static byte TIMER_TUESDAY = 6;
        /** TIMER_WEDNESDAY **/
        public final static byte TIMER_WEDNESDAY = 7;
        /** TIMER_THURSDAY **/
        public final static byte TIMER_THURSDAY = 8;
        /** TIMER_FRIDAY **/
        public final static byte TIMER_FRIDAY = 9;
        /** TIMER_SATURDAY **/
        public final static byte TIMER_SATURDAY = 10;
        /** TIMER_HOUR **/
        public final static byte TIMER_HOUR = 11;
        /** TIMER_MINUTE **/
        public final static byte TIMER_MINUTE = 12;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 13;
    }

    /** UDPVersionFormat **/
    public final static class UDPVersionFormat {
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 0;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 1;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 2;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 3;
    }

    /** UDPRssiFormat **/
    public final static class UDPRssiFormat {
        /** WIFI_RSSI **/
        public final static byte WIFI_RSSI = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** UDPSysInfoFormat **/
    public final static class UDPSysInfoFormat {
        /** VERSION_H **/
        public final static byte VERSION_H = 1;
        /** VERSION_M **/
        public final static byte VERSION_M = VERSION_H + 1;
        /** VERSION_L **/
        public final static byte VERSION_L = VERSION_M + 1;
        /** RSSI **/
        public static final byte RSSI = VERSION_L + 1;
        /** SSID_H **/
        public static final byte SSID_H = RSSI + 1;
        /** SSID_E **/
        public static final byte SSID_E = SSID_H + 31;
        /** RANDOM **/
        public final static byte RANDOM = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = SSID_E + 1;
    }

    /** DeviceLockStatus **/
    public final static class DeviceLockStatus {
        /** UNLOCK **/
        public final static byte UNLOCK = 0x00;
        /** LOCK **/
        public final static byte LOCK = 0x01;
    }

    /** DeviceLineStatus **/
    public final static class DeviceLineStatus {
        /** DEVICE_OFFLINE **/
        public final static byte DEVICE_OFFLINE = 0x00;
        /** DEVICE_LOCAL_ONLINE **/
        public final static byte DEVICE_LOCAL_ONLINE = 0x01;
        /** DEVICE_REMOTE_ONLINE **/
        public final static byte DEVICE_REMOTE_ONLINE = 0x02;
        /** DEVICE_BOTH_ONLINE **/
        public final static byte DEVICE_BOTH_ONLINE = 0x03;
    }

    /** RouterInfo **/
    public final static class RouterInfo {
        /** ROUTER_SSID **/
        public final static int ROUTER_SSID = 32;
        /** ROUTER_PASSWORD **/
        public final static int ROUTER_PASSWORD = 64;
        /** LENGTH **/
        public final static int LENGTH = ROUTER_SSID + ROUTER_PASSWORD;
    }

    /** DomainName **/
    public final static class DomainName {
        /** DOMAIN_NAME **/
        public final static int DOMAIN_NAME = 32;
        /** LENGTH **/
        public final static int LENGTH = DOMAIN_NAME;
    }

    /** TimeZone **/
    public final static class TimeZone {
        /** TIME_ZONE_ID **/
        public final static int TIME_ZONE_ID = 32;
        /** LENGTH **/
        public final static int LENGTH = TIME_ZONE_ID;
    }

    /** SwitchMode **/
    public final static class SwitchMode {
        /** SWITCH_BASE_MODE **/
        public final static byte SWITCH_BASE_MODE = 0x00;
        /** SWITCH_MODE1 **/
        public final static byte SWITCH_MODE1 = 0x01;
        /** SWITCH_MODE2 **/
        public final static byte SWITCH_MODE2 = 0x02;
        /** SWITCH_MODE3 **/
        public final static byte SWITCH_MODE3 = 0x03;
        /** SWITCH_MODE4 **/
        public final static byte SWITCH_MODE4 = 0x04;
        /** SWITCH_MODE5 **/
        public final static byte SWITCH_MODE5 = 0x05;
        /** SWITCH_MODE6 **/
        public final static byte SWITCH_MODE6 = 0x06;
        /** SWITCH_MODE7 **/
        public final static byte SWITCH_MODE7 = 0x07;
    }

    /** SwitchSettings **/
    public final static class SwitchSettings {
        /** SETTINGS_BY_HARDWARE **/
        public final static byte SETTINGS_BY_HARDWARE = 0x00;
        /** SETTINGS_BY_SOFTWARE **/
        public final static byte SETTINGS_BY_SOFTWARE = 0x01;
    }

    /** SwitchSettingsFormat **/
    public final static class SwitchSettingsFormat {
        /** SET_METHOD **/
        public final static byte SET_METHOD = 0;
        /** DEVICE_MODE **/
        public final static byte DEVICE_MODE = 1;
    }

    /** SwitchInformationFormat **/
    public final static class SwitchInformationFormat {
        /** DEVICE_TYPE_H **/
        public final static byte DEVICE_TYPE_H = 0;
        /** DEVICE_TYPE_L **/
        public final static byte DEVICE_TYPE_L = 1;
        /** DEVICE_MAC_HEAD **/
        public final static byte DEVICE_MAC_HEAD = 2;
        /** DEVICE_MAC_END **/
        public final static byte DEVICE_MAC_END = 7;
        /** ETHERNET_METHOD **/
        public final static byte ETHERNET_METHOD = 8;
        /** DEVICE_IP_HH **/
        public final static byte DEVICE_IP_HH = 9;
        /** DEVICE_IP_HL **/
        public final static byte DEVICE_IP_HL = 10;
        /** DEVICE_IP_LH **/
        public final static byte DEVICE_IP_LH = 11;
        /** DEVICE_IP_LL **/
        public final static byte DEVICE_IP_LL = 12;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 13;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 44;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 45;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 46;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 47;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 48;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 49;
        /** DEVICE_RMAC_HEAD **/
        public static final byte DEVICE_RMAC_HEAD = FORMAT_LENGTH;
        /** DEVICE_RMAC_END **/
        public static final byte DEVICE_RMAC_END = DEVICE_RMAC_HEAD + 5;
        /** FORMAT_LENGTH_NEW **/
        public static final byte FORMAT_LENGTH_NEW = DEVICE_RMAC_END + 1;
    }

    /** SwitchStatusFormat **/
    public final static class SwitchStatusFormat {
        /** CONTROL_SOURCE **/
        public final static byte CONTROL_SOURCE = 0;
        /** REMOTE_CONTROL_NUM **/
        public final static byte REMOTE_CONTROL_NUM = 1;
        /** DEVICE_MODE **/
        public final static byte DEVICE_MODE = 2;
        /** DEVICE_STATUS1 **/
        public final static byte DEVICE_STATUS1 = 3;
        /** DEVICE_STATUS2 **/
        public final static byte DEVICE_STATUS2 = 4;
        /** DEVICE_STATUS3 **/
        public final static byte DEVICE_STATUS3 = 5;
        /** DEVICE_STATUS4 **/
        public final static byte DEVICE_STATUS4 = 6;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 7;
    }

    /** PlugInformationFormat **/
    public final static class PlugInformationFormat {
        /** DEVICE_TYPE_H **/
        public final static byte DEVICE_TYPE_H = 0;
        /** DEVICE_TYPE_L **/
        public final static byte DEVICE_TYPE_L = 1;
        /** DEVICE_MAC_HEAD **/
        public final static byte DEVICE_MAC_HEAD = 2;
        /** DEVICE_MAC_END **/
        public final static byte DEVICE_MAC_END = 7;
        /** ETHERNET_METHOD **/
        public final static byte ETHERNET_METHOD = 8;
        /** DEVICE_IP_HH **/
        public final static byte DEVICE_IP_HH = 9;
        /** DEVICE_IP_HL **/
        public final static byte DEVICE_IP_HL = 10;
        /** DEVICE_IP_LH **/
        public final static byte DEVICE_IP_LH = 11;
        /** DEVICE_IP_LL **/
        public final static byte DEVICE_IP_LL = 12;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 13;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 44;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 45;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 46;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 47;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 48;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 49;
        /** DEVICE_RMAC_HEAD **/
        public static final byte DEVICE_RMAC_HEAD = FORMAT_LENGTH;
        /** DEVICE_RMAC_END **/
        public static final byte DEVICE_RMAC_END = DEVICE_RMAC_HEAD + 5;
        /** FORMAT_LENGTH_NEW **/
        public static final byte FORMAT_LENGTH_NEW = DEVICE_RMAC_END + 1;
    }

    /** PlugStatusFormat **/
    public final static class PlugStatusFormat {
        /** CURRENT_STATUS **/
        public final static byte CURRENT_STATUS = 0;
        /** VOLTAGE_H **/
        public final static byte VOLTAGE_H = 1;
        /** VOLTAGE_L **/
        public final static byte VOLTAGE_L = 2;
        /** CURRENT_H **/
        public final static byte CURRENT_H = 3;
        /** CURRENT_L **/
        public final static byte CURRENT_L = 4;
        /** POWER_HH **/
        public final static byte POWER_HH = 5;
        /** POWER_HL **/
        public final static byte POWER_HL = 6;
        /** POWER_LH **/
        public final static byte POWER_LH = 7;
        /** POWER_LL **/
        public final static byte POWER_LL = 8;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 9;
    }

    /** PlugStatus6003Format **/
    public final static class PlugStatus6003Format {
        /** CURRENT_STATUS **/
        public final static byte CURRENT_STATUS = 0;
        /** CURRENT_USB_STATUS **/
        public final static byte CURRENT_USB_STATUS = 1;
        /** VOLTAGE_H **/
        public final static byte VOLTAGE_H = 2;
        /** VOLTAGE_L **/
        public final static byte VOLTAGE_L = 3;
        /** CURRENT_H **/
        public final static byte CURRENT_H = 4;
        /** CURRENT_L **/
        public final static byte CURRENT_L = 5;
        /** POWER_HH **/
        public final static byte POWER_HH = 6;
        /** POWER_HL **/
        public final static byte POWER_HL = 7;
        /** POWER_LH **/
        public final static byte POWER_LH = 8;
        /** POWER_LL **/
        public final static byte POWER_LL = 9;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 10;
    }

    /** PlugStatus6005Format **/
    public final static class PlugStatus6005Format {
        /** CURRENT_STATUS **/
        public final static byte CURRENT_STATUS = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** LightSettingFormat **/
    public final static class LightSettingFormat {
        /** LIGHT_BRIGHTNESS **/
        public final static byte LIGHT_BRIGHTNESS = 0;
        /** LIGHT_COLOR_TEMPERATURE **/
        public final static byte LIGHT_COLOR_TEMPERATURE = 1;
        /** LIGHT_RGB_R **/
        public final static byte LIGHT_RGB_R = 2;
        /** LIGHT_RGB_G **/
        public final static byte LIGHT_RGB_G = 3;
        /** LIGHT_RGB_B **/
        public final static byte LIGHT_RGB_B = 4;
        /** LIGHT_GRADUAL **/
        public static final byte LIGHT_GRADUAL = 5;
    }

    /** LightStatusFormat **/
    public final static class LightStatusFormat {
        /** STATUS **/
        public final static byte STATUS = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** LightRGBFormat **/
    public final static class LightRGBFormat {
        /** RGB_R **/
        public final static byte RGB_R = 0;
        /** RGB_G **/
        public final static byte RGB_G = 1;
        /** RGB_B **/
        public final static byte RGB_B = 2;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 3;
    }

    /** LightBrightnessFormat **/
    public final static class LightBrightnessFormat {
        /** BRIGHTNESS **/
        public final static byte BRIGHTNESS = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** LightColorTemperatureFormat **/
    public final static class LightColorTemperatureFormat {
        /** COLORTEMPERATURE **/
        public final static byte COLORTEMPERATURE = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** LightGradualFormat **/
    public final static class LightGradualFormat {
        /** GRADUAL **/
        public final static byte GRADUAL = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** LightInformationFormat **/
    public final static class LightInformationFormat {
        /** DEVICE_TYPE_H **/
        public final static byte DEVICE_TYPE_H = 0;
        /** DEVICE_TYPE_L **/
        public final static byte DEVICE_TYPE_L = 1;
        /** DEVICE_MAC_HEAD **/
        public final static byte DEVICE_MAC_HEAD = 2;
        /** DEVICE_MAC_END **/
        public final static byte DEVICE_MAC_END = 7;
        /** ETHERNET_METHOD **/
        public final static byte ETHERNET_METHOD = 8;
        /** DEVICE_IP_HH **/
        public final static byte DEVICE_IP_HH = 9;
        /** DEVICE_IP_HL **/
        public final static byte DEVICE_IP_HL = 10;
        /** DEVICE_IP_LH **/
        public final static byte DEVICE_IP_LH = 11;
        /** DEVICE_IP_LL **/
        public final static byte DEVICE_IP_LL = 12;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 13;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 44;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 45;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 46;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 47;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 48;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 49;
        /** DEVICE_RMAC_HEAD **/
        public static final byte DEVICE_RMAC_HEAD = FORMAT_LENGTH;
        /** DEVICE_RMAC_END **/
        public static final byte DEVICE_RMAC_END = DEVICE_RMAC_HEAD + 5;
        /** FORMAT_LENGTH_NEW **/
        public static final byte FORMAT_LENGTH_NEW = DEVICE_RMAC_END + 1;
    }

    /** CurtainStatusFormat **/
    public final static class CurtainStatusFormat {
        /** CONTROL_SOURCE **/
        public final static byte CONTROL_SOURCE = 0;
        /** REMOTE_CONTROL_NUM **/
        public final static byte REMOTE_CONTROL_NUM = 1;
        /** CURRENT_STATUS **/
        public final static byte CURRENT_STATUS = 2;
        /** CURRENT_JOURNEY **/
        public final static byte CURRENT_JOURNEY = 3;
        /** LOCK_STATUS **/
        public final static byte LOCK_STATUS = 4;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 5;
    }

    /** CurtainInformationFormat **/
    public final static class CurtainInformationFormat {
        /** DEVICE_TYPE_H **/
        public final static byte DEVICE_TYPE_H = 0;
        /** DEVICE_TYPE_L **/
        public final static byte DEVICE_TYPE_L = 1;
        /** DEVICE_MAC_HEAD **/
        public final static byte DEVICE_MAC_HEAD = 2;
        /** DEVICE_MAC_END **/
        public final static byte DEVICE_MAC_END = 7;
        /** ETHERNET_METHOD **/
        public final static byte ETHERNET_METHOD = 8;
        /** DEVICE_IP_HH **/
        public final static byte DEVICE_IP_HH = 9;
        /** DEVICE_IP_HL **/
        public final static byte DEVICE_IP_HL = 10;
        /** DEVICE_IP_LH **/
        public final static byte DEVICE_IP_LH = 11;
        /** DEVICE_IP_LL **/
        public final static byte DEVICE_IP_LL = 12;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 13;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 44;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 45;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 46;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 47;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 48;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 49;
        /** DEVICE_RMAC_HEAD **/
        public static final byte DEVICE_RMAC_HEAD = FORMAT_LENGTH;
        /** DEVICE_RMAC_END **/
        public static final byte DEVICE_RMAC_END = DEVICE_RMAC_HEAD + 5;
        /** FORMAT_LENGTH_NEW **/
        public static final byte FORMAT_LENGTH_NEW = DEVICE_RMAC_END + 1;
    }

    /** WindowStatusFormat **/
    public final static class WindowStatusFormat {
        /** CONTROL_SOURCE **/
        public final static byte CONTROL_SOURCE = 0;
        /** REMOTE_CONTROL_NUM **/
        public final static byte REMOTE_CONTROL_NUM = 1;
        /** CURRENT_STATUS **/
        public final static byte CURRENT_STATUS = 2;
        /** CURRENT_JOURNEY **/
        public final static byte CURRENT_JOURNEY = 3;
        /** LOCK_STATUS **/
        public final static byte LOCK_STATUS = 4;
        /** DEVICE_MODE **/
        public final static byte DEVICE_MODE = 5;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 6;
    }

    /** WindowInformationFormat **/
    public final static class WindowInformationFormat {
        /** DEVICE_TYPE_H **/
        public final static byte DEVICE_TYPE_H = 0;
        /** DEVICE_TYPE_L **/
        public final static byte DEVICE_TYPE_L = 1;
        /** DEVICE_MAC_HEAD **/
        public final static byte DEVICE_MAC_HEAD = 2;
        /** DEVICE_MAC_END **/
        public final static byte DEVICE_MAC_END = 7;
        /** ETHERNET_METHOD **/
        public final static byte ETHERNET_METHOD = 8;
        /** DEVICE_IP_HH **/
        public final static byte DEVICE_IP_HH = 9;
        /** DEVICE_IP_HL **/
        public final static byte DEVICE_IP_HL = 10;
        /** DEVICE_IP_LH **/
        public final static byte DEVICE_IP_LH = 11;
        /** DEVICE_IP_LL **/
        public final static byte DEVICE_IP_LL = 12;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 13;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 44;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 45;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 46;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 47;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 48;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 49;
        /** DEVICE_RMAC_HEAD **/
        public static final byte DEVICE_RMAC_HEAD = FORMAT_LENGTH;
        /** DEVICE_RMAC_END **/
        public static final byte DEVICE_RMAC_END = DEVICE_RMAC_HEAD + 5;
        /** FORMAT_LENGTH_NEW **/
        public static final byte FORMAT_LENGTH_NEW = DEVICE_RMAC_END + 1;
    }

    /** DoorStatusFormat **/
    public final static class DoorStatusFormat {
        /** CONTROL_SOURCE **/
        public final static byte CONTROL_SOURCE = 0;
        /** REMOTE_CONTROL_NUM **/
        public final static byte REMOTE_CONTROL_NUM = 1;
        /** CURRENT_STATUS **/
        public final static byte CURRENT_STATUS = 2;
        /** CURRENT_JOURNEY **/
        public final static byte CURRENT_JOURNEY = 3;
        /** LOCK_STATUS **/
        public final static byte LOCK_STATUS = 4;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 5;
    }

    /** DoorInformationFormat **/
    public final static class DoorInformationFormat {
        /** DEVICE_TYPE_H **/
        public final static byte DEVICE_TYPE_H = 0;
        /** DEVICE_TYPE_L **/
        public final static byte DEVICE_TYPE_L = 1;
        /** DEVICE_MAC_HEAD **/
        public final static byte DEVICE_MAC_HEAD = 2;
        /** DEVICE_MAC_END **/
        public final static byte DEVICE_MAC_END = 7;
        /** ETHERNET_METHOD * */
        public final static byte ETHERNET_METHOD = 8;
        /** DEVICE_IP_HH **/
        public final static byte DEVICE_IP_HH = 9;
        /** DEVICE_IP_HL **/
        public final static byte DEVICE_IP_HL = 10;
        /** DEVICE_IP_LH **/
        public final static byte DEVICE_IP_LH = 11;
        /** DEVICE_IP_LL **/
        public final static byte DEVICE_IP_LL = 12;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 13;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 44;
        /** DEVICE_RSSI * */
        public final static byte DEVICE_RSSI = 45;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 46;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 47;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 48;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 49;
        /** DEVICE_RMAC_HEAD **/
        public static final byte DEVICE_RMAC_HEAD = FORMAT_LENGTH;
        /** DEVICE_RMAC_END **/
        public static final byte DEVICE_RMAC_END = DEVICE_RMAC_HEAD + 5;
        /** FORMAT_LENGTH_NEW **/
        public static final byte FORMAT_LENGTH_NEW = DEVICE_RMAC_END + 1;
    }

    /** SensorStatus **/
    public final static class SensorStatus {
        /** SENSOR_NO_TRIGGER **/
        public final static byte SENSOR_NO_TRIGGER = 0x00;
        /** SENSOR_TRIGGER **/
        public final static byte SENSOR_TRIGGER = 0x01;
        /** SENSOR_UNKNOWN **/
        public final static byte SENSOR_UNKNOWN = (byte) 0xFF;
    }

    /** BaseSensorStatusFormat **/
    public final static class BaseSensorStatusFormat {
        /** SENSOR_STATUS **/
        public final static byte SENSOR_STATUS = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** BaseBatteryEnergyFormat **/
    public final static class BaseBatteryEnergyFormat {
        /** SENSOR_BATTERY_ENERGY **/
        public final static byte SENSOR_BATTERY_ENERGY = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** MotionSensorStatusFormat **/
    public final static class MotionSensorStatusFormat {
        /** SENSOR_STATUS **/
        public final static byte SENSOR_STATUS = 0;
        /** SENSOR_BATTERY_ENERGY **/
        public final static byte SENSOR_BATTERY_ENERGY = SENSOR_STATUS + 1;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = SENSOR_BATTERY_ENERGY + 1;
    }

    /** DoorSensorStatusFormat **/
    public final static class DoorSensorStatusFormat {
        /** SENSOR_STATUS **/
        public final static byte SENSOR_STATUS = 0;
        /** SENSOR_BATTERY_ENERGY **/
        public final static byte SENSOR_BATTERY_ENERGY = SENSOR_STATUS + 1;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = SENSOR_BATTERY_ENERGY + 1;
    }

    /** SmokeSensorStatusFormat **/
    public final static class SmokeSensorStatusFormat {
        /** SENSOR_STATUS **/
        public final static byte SENSOR_STATUS = 0;
        /** SENSOR_BATTERY_ENERGY **/
        public final static byte SENSOR_BATTERY_ENERGY = SENSOR_STATUS + 1;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = SENSOR_BATTERY_ENERGY + 1;
    }

    /** CombustibleGasSensorStatusFormat **/
    public final static class CombustibleGasSensorStatusFormat {
        /** SENSOR_STATUS **/
        public final static byte SENSOR_STATUS = 0;
        /** SENSOR_BATTERY_ENERGY **/
        public final static byte SENSOR_BATTERY_ENERGY = SENSOR_STATUS + 1;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = SENSOR_BATTERY_ENERGY + 1;
    }

    /** WaterSensorStatusFormat **/
    public final static class WaterSensorStatusFormat {
        /** SENSOR_STATUS **/
        public final static byte SENSOR_STATUS = 0;
        /** SENSOR_BATTERY_ENERGY **/
        public final static byte SENSOR_BATTERY_ENERGY = SENSOR_STATUS + 1;
        /** SENSOR_ALARM_TYPE **/
        public final static byte SENSOR_ALARM_TYPE = SENSOR_BATTERY_ENERGY + 1;
        /** SENSOR_TRIGGER_MODE **/
        public final static byte SENSOR_TRIGGER_MODE = SENSOR_ALARM_TYPE + 1;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = SENSOR_TRIGGER_MODE + 1;
    }

    /** WaterSensorTriggerModeFormat **/
    public final static class WaterSensorTriggerModeFormat {
        /** SENSOR_TRIGGER_MODE **/
        public final static byte SENSOR_TRIGGER_MODE = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** WaterSensorAlarmTypeFormat **/
    public final static class WaterSensorAlarmTypeFormat {
        /** SENSOR_ALARM_TYPE **/
        public final static byte SENSOR_ALARM_TYPE = 0;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 1;
    }

    /** WaterSensorSettings **/
    public final static class WaterSensorSettings {
        /** SOAKING_TRIGGER **/
        public final static byte SOAKING_TRIGGER = 0;
        /** DRY_TRIGGER **/
        public final static byte DRY_TRIGGER = 1;
        /** ALARM_NONE **/
        public final static byte ALARM_NONE = 2;
        /** ALARM_GATEWAY **/
        public final static byte ALARM_GATEWAY = 0;
        /** ALARM_GETEWAY_AND_SENSOR **/
        public final static byte ALARM_GETEWAY_AND_SENSOR = 1;
    }

    /** ReportMotionSensorScanFormat **/
    public final static class ReportMotionSensorScanFormat {
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 5;
        /** DEVICE_BATTERY_ENERGY **/
        public final static byte DEVICE_BATTERY_ENERGY = 6;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 7;
    }

    /** ReportDoorSensorScanFormat **/
    public final static class ReportDoorSensorScanFormat {
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 5;
        /** DEVICE_BATTERY_ENERGY **/
        public static final byte DEVICE_BATTERY_ENERGY = 6;
        /** FORMAT_LENGTH **/
        public static final byte FORMAT_LENGTH = 7;
    }

    /** ReportSmokeSensorScanFormat **/
    public final static class ReportSmokeSensorScanFormat {
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 5;
        /** DEVICE_BATTERY_ENERGY **/
        public static final byte DEVICE_BATTERY_ENERGY = 6;
        /** FORMAT_LENGTH **/
        public static final byte FORMAT_LENGTH = 7;
    }

    /** ReportCombustibleGasSensorScanFormat **/
    public final static class ReportCombustibleGasSensorScanFormat {
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 5;
        /** DEVICE_BATTERY_ENERGY **/
        public static final byte DEVICE_BATTERY_ENERGY = 6;
        /** FORMAT_LENGTH **/
        public static final byte FORMAT_LENGTH = 7;
    }

    /** ReportWaterSensorScanFormat **/
    public final static class ReportWaterSensorScanFormat {
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public static final byte DEVICE_RSSI = 4;
        /** DEVICE_STATUS **/
        public static final byte DEVICE_STATUS = 5;
        /** DEVICE_BATTERY_ENERGY **/
        public static final byte DEVICE_BATTERY_ENERGY = 6;
        /** DEVICE_ALARM_TYPE **/
        public static final byte DEVICE_ALARM_TYPE = 7;
        /** DEVICE_TRIGGER_MODE **/
        public static final byte DEVICE_TRIGGER_MODE = 8;
        /** FORMAT_LENGTH **/
        public static final byte FORMAT_LENGTH = 9;
    }

    /** ReportSwitchScanFormat **/
    public final static class ReportSwitchScanFormat {
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** CONTROLLER **/
        public final static byte CONTROLLER = 37;
        /** REMOTE_CONTROL_NUMBER **/
        public final static byte REMOTE_CONTROL_NUMBER = 38;
        /** DEVICE_MODE **/
        public final static byte DEVICE_MODE = 39;
        /** DEVICE_STATUS1 **/
        public final static byte DEVICE_STATUS1 = 40;
        /** DEVICE_STATUS2 **/
        public final static byte DEVICE_STATUS2 = 41;
        /** DEVICE_STATUS3 **/
        public final static byte DEVICE_STATUS3 = 42;
        /** DEVICE_STATUS4 **/
        public final static byte DEVICE_STATUS4 = 43;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 44;
        /** SET_METHOD **/
        public final static byte SET_METHOD = 44;
        /** YET402_V20_FORMAT_LENGTH **/
        public final static byte YET402_V20_FORMAT_LENGTH = 45;
    }

    /** ReportPlugScanFormat **/
    public final static class ReportPlugScanFormat {
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 37;
        /** VOLTAGE_H **/
        public final static byte VOLTAGE_H = 38;
        /** VOLTAGE_L **/
        public final static byte VOLTAGE_L = 39;
        /** CURRENT_H **/
        public final static byte CURRENT_H = 40;
        /** CURRENT_L **/
        public final static byte CURRENT_L = 41;
        /** POWER_HH **/
        public final static byte POWER_HH = 42;
        /** POWER_HL **/
        public final static byte POWER_HL = 43;
        /** POWER_LH **/
        public final static byte POWER_LH = 44;
        /** POWER_LL **/
        public final static byte POWER_LL = 45;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 46;
    }

    /** ReportPlugScan6003Format **/
    public final static class ReportPlugScan6003Format {
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 37;
        /** DEVICE_USB_STATUS **/
        public final static byte DEVICE_USB_STATUS = 38;
        /** VOLTAGE_H **/
        public final static byte VOLTAGE_H = 39;
        /** VOLTAGE_L **/
        public final static byte VOLTAGE_L = 40;
        /** CURRENT_H **/
        public final static byte CURRENT_H = 41;
        /** CURRENT_L **/
        public final static byte CURRENT_L = 42;
        /** POWER_HH **/
        public final static byte POWER_HH = 43;
        /** POWER_HL **/
        public final static byte POWER_HL = 44;
        /** POWER_LH **/
        public final static byte POWER_LH = 45;
        /** POWER_LL **/
        public final static byte POWER_LL = 46;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 47;
    }

    /** ReportPlugScan6005Format **/
    public final static class ReportPlugScan6005Format {
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 37;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 38;
    }

    /** ReportLightScanFormat **/
    public final static class ReportLightScanFormat {
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 37;
        /** RGB_R **/
        public final static byte RGB_R = 40;
        /** RGB_G **/
        public final static byte RGB_G = 41;
        /** RGB_B **/
        public final static byte RGB_B = 42;
        /** GRADUAL **/
        public final static byte GRADUAL = 43;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 44;
        /** COLOR_TEMPERATURE **/
        public static final byte COLOR_TEMPERATURE = RGB_R - 1;
        /** BRIGHT_NESS **/
        public static final byte BRIGHT_NESS = COLOR_TEMPERATURE - 1;
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
    }

    /** ReportRFConverterScanFormat **/
    public final static class ReportRFConverterScanFormat {
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 37;
    }

    /** ReportCurtainScanFormat **/
    public final static class ReportCurtainScanFormat {
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** CONTROLLER **/
        public final static byte CONTROLLER = 37;
        /** REMOTE_CONTROL_NUMBER **/
        public final static byte REMOTE_CONTROL_NUMBER = 38;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 39;
        /** CURRENT_JOURNEY **/
        public final static byte CURRENT_JOURNEY = 40;
        /** DEVICE_LOCK **/
        public final static byte DEVICE_LOCK = 41;
        /** MOTOR_SPEED **/
        public final static byte MOTOR_SPEED = 42;
        /** TOUCH_MODE **/
        public final static byte TOUCH_MODE = 43;
        /** MOTOR_DIRECTION **/
        public final static byte MOTOR_DIRECTION = 44;
        /** TOTAL_JOURNEY **/
        public final static byte TOTAL_JOURNEY = 45;
        /** DEVICE_CASCADING **/
        public final static byte DEVICE_CASCADING = 46;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 47;
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
    }

    /** ReportWindowScanFormat **/
    public final static class ReportWindowScanFormat {
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** CONTROLLER **/
        public final static byte CONTROLLER = 37;
        /** REMOTE_CONTROL_NUMBER **/
        public final static byte REMOTE_CONTROL_NUMBER = 38;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 39;
        /** CURRENT_JOURNEY **/
        public final static byte CURRENT_JOURNEY = 40;
        /** DEVICE_LOCK **/
        public final static byte DEVICE_LOCK = 41;
        /** DEVICE_MODE **/
        public final static byte DEVICE_MODE = 42;
        /** MOTOR_DIRECTION **/
        public final static byte MOTOR_DIRECTION = 43;
        /** TOTAL_JOURNEY **/
        public final static byte TOTAL_JOURNEY = 44;
        /** YET846_FORMAT_LENGTH **/
        public final static byte YET846_FORMAT_LENGTH = 45;
        /** YET847_FORMAT_LENGTH **/
        public final static byte YET847_FORMAT_LENGTH = 46;
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
    }

    /** ReportDoorSlidingScanFormat **/
    public final static class ReportDoorSlidingScanFormat {
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** CONTROLLER **/
        public final static byte CONTROLLER = 37;
        /** REMOTE_CONTROL_NUMBER **/
        public final static byte REMOTE_CONTROL_NUMBER = 38;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 39;
        /** CURRENT_JOURNEY **/
        public final static byte CURRENT_JOURNEY = 40;
        /** DEVICE_LOCK **/
        public final static byte DEVICE_LOCK = 41;
        /** TOTAL_JOURNEY **/
        public final static byte TOTAL_JOURNEY = 42;
        /** AUTO_CLOSE_DELAY_H **/
        public final static byte AUTO_CLOSE_DELAY_H = 43;
        /** AUTO_CLOSE_DELAY_L **/
        public final static byte AUTO_CLOSE_DELAY_L = 44;
        /** DEVICE_SET_METHOD **/
        public final static byte DEVICE_SET_METHOD = 45;
        /** MOTOR_DIRECTION **/
        public final static byte MOTOR_DIRECTION = 46;
        /** AUTO_CLOSE **/
        public final static byte AUTO_CLOSE = 47;
        /** SOFT_START_STOP **/
        public final static byte SOFT_START_STOP = 48;
        /** SOFT_START_TIME **/
        public final static byte SOFT_START_TIME = 49;
        /** SOFT_STOP_TIME **/
        public final static byte SOFT_STOP_TIME = 50;
        /** MOTOR_SPEED **/
        public final static byte MOTOR_SPEED = 51;
        /** KEY_LOCK **/
        public static final byte KEY_LOCK = 52;
        /** RF_CONTROL_METHOD **/
        public static final byte RF_CONTROL_METHOD = 53;
        /** LIMIT_SWITCH **/
        public static final byte LIMIT_SWITCH = 54;
        /** IR_SWITCH **/
        public static final byte IR_SWITCH = 55;
        /** FORMAT_LENGTH **/
        public static final byte FORMAT_LENGTH = 56;
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
    }

    /** ReportDoorRollingScanFormat **/
    public final static class ReportDoorRollingScanFormat {
        /** ROUTER_SSID_HEAD **/
        public final static byte ROUTER_SSID_HEAD = 5;
        /** ROUTER_SSID_END **/
        public final static byte ROUTER_SSID_END = 36;
        /** CONTROLLER **/
        public final static byte CONTROLLER = 37;
        /** REMOTE_CONTROL_NUMBER **/
        public final static byte REMOTE_CONTROL_NUMBER = 38;
        /** DEVICE_STATUS **/
        public final static byte DEVICE_STATUS = 39;
        /** CURRENT_JOURNEY **/
        public final static byte CURRENT_JOURNEY = 40;
        /** DEVICE_LOCK **/
        public final static byte DEVICE_LOCK = 41;
        /** TOTAL_JOURNEY **/
        public final static byte TOTAL_JOURNEY = 42;
        /** AUTO_CLOSE_DELAY_H **/
        public final static byte AUTO_CLOSE_DELAY_H = 43;
        /** AUTO_CLOSE_DELAY_L **/
        public final static byte AUTO_CLOSE_DELAY_L = 44;
        /** DEVICE_SET_METHOD **/
        public final static byte DEVICE_SET_METHOD = 45;
        /** FORMAT_SHORT_LENGTH **/
        public final static byte FORMAT_SHORT_LENGTH = 45;
        /** MOTOR_DIRECTION **/
        public final static byte MOTOR_DIRECTION = 46;
        /** AUTO_CLOSE **/
        public final static byte AUTO_CLOSE = 47;
        /** RF_CONTROL_METHOD **/
        public final static byte RF_CONTROL_METHOD = 48;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 49;
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
        /** DEVICE_RSSI **/
        public final static byte DEVICE_RSSI = 4;
    }

    /** ReportGatewayScanFormat **/
    public final static class ReportGatewayScanFormat {
        /** WIFI_SSID_HEAD **/
        public final static byte WIFI_SSID_HEAD = 5;
        /** WIFI_SSID_END **/
        public final static byte WIFI_SSID_END = 36;
        /** WIFI_CHANNEL **/
        public final static byte WIFI_CHANNEL = 37;
        /** WIFI_POWER **/
        public final static byte WIFI_POWER = 38;
        /** WAN_IP_HH **/
        public final static byte WAN_IP_HH = 39;
        /** WAN_IP_HL **/
        public final static byte WAN_IP_HL = 40;
        /** WAN_IP_LH **/
        public final static byte WAN_IP_LH = 41;
        /** WAN_IP_LL **/
        public final static byte WAN_IP_LL = 42;
        /** WAN_GATEWAY_HH **/
        public final static byte WAN_GATEWAY_HH = 43;
        /** WAN_GATEWAY_HL **/
        public final static byte WAN_GATEWAY_HL = 44;
        /** WAN_GATEWAY_LH **/
        public final static byte WAN_GATEWAY_LH = 45;
        /** WAN_GATEWAY_LL **/
        public final static byte WAN_GATEWAY_LL = 46;
        /** LAN_IP_HH **/
        public final static byte LAN_IP_HH = 47;
        /** LAN_IP_HL **/
        public final static byte LAN_IP_HL = 48;
        /** LAN_IP_LH **/
        public final static byte LAN_IP_LH = 49;
        /** LAN_IP_LL **/
        public final static byte LAN_IP_LL = 50;
        /** ETHERNET_METHOD **/
        public final static byte ETHERNET_METHOD = 4;
        /** WAN_STATUS **/
        public final static byte WAN_STATUS = 51;
        /** LAN_STATUS **/
        public final static byte LAN_STATUS = 52;
        /** SECURITY_ALARM **/
        public final static byte SECURITY_ALARM = 53;
        /** ALARM_DELAY **/
        public final static byte ALARM_DELAY = 54;
        /** FORMAT_LENGTH **/
        public final static byte FORMAT_LENGTH = 55;
        /** DYNAMIC_CODE **/
        public final static byte DYNAMIC_CODE = 0;
        /** FIRMWARE_VERSION_H **/
        public final static byte FIRMWARE_VERSION_H = 1;
        /** FIRMWARE_VERSION_M **/
        public final static byte FIRMWARE_VERSION_M = 2;
        /** FIRMWARE_VERSION_L **/
        public final static byte FIRMWARE_VERSION_L = 3;
    }
}
