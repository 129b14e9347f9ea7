/*
 * Holds the constants an HTTP client uses to reach a PHP and HTML back end. These are base hosts,
 * folder prefixes, script and page names, language query suffixes, reply field names and the
 * numeric codes replies carry. Absolute URLs are fixed once from CURRENT_CLOUD plus a folder
 * prefix. The bare script and page names are joined to any host at run time by the three static
 * builders at the bottom. The nested classes group field keys by record or device kind, and many
 * reuse the same key strings, so a key only has meaning together with the reply being read. No
 * state is held besides these constants.
 */
package com.cydeno.emaitre.HTTP;

///////////////////////////////////////////////////////////////////////////////////////
//							HTTP define table
///////////////////////////////////////////////////////////////////////////////////////
public class HTTPDefine {
	/**
	 * Each base host already includes the scheme and a trailing slash, so a folder prefix such as
	 * YET_PHP_RELEASE can follow it directly. Only the host picked by CURRENT_CLOUD feeds the
	 * derived URLs in this class.
	 */
	public static final String ALI_CLOUD = "http://203.0.113.10/";
	public static final String ALI_CLOUD_SG = "http://203.0.113.11/";
	public static final String BAIDU_CLOUD = "http://203.0.113.12/";
	/**
	 * Domain-based hosts in the same form as the numeric ones: scheme first, slash last.
	 */
	public static final String ALI_CLOUD_DOMAIN = "http://www.home-service.example/";
	public static final String BAIDU_CLOUD_DOMAIN = "http://www.home-service-two.example/";


	/**
	 * Selects the host for every absolute URL built below. These are static final Strings made
	 * only from literals, so Java folds them at compile time and copies the values into each class
	 * that reads them. After changing this line, every dependent class must be recompiled, not
	 * just this one.
	 */
	public static final String CURRENT_CLOUD = ALI_CLOUD;
	public static final String YET_SECURITY_CODE = "YOUR_SECURITY_CODE";
	/**
	 * Folder prefixes end in a slash but do not start with one. Written after a host that already
	 * ends in a slash, the joined path has exactly one separator.
	 */
	public static final String YET_PHP_RELEASE = "yetcloud_release/";
	public static final String YET_HTML_RELEASE = "yethtml_release/";
	public static final String YET_UPLOAD_RELEASE = "yetcloud_upload/";

	/**
	 * Only HTTP_STRING is used by the builder methods, so URLs from GetPhpUrl, GetHtmlUrl and
	 * GetUploadUrl always start with plain http.
	 */
	public static final String HTTP_STRING = "http://";
	public static final String HTTPS_STRING= "https://";

	// 返回数据的字段名
	public static final String TAG_ERRNO = "errno";
	/**
	 * These are top-level reply fields; the keys inside a result payload are grouped in the nested
	 * format classes further down.
	 */
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_RESULT = "result";

	/* HTML User Manual Url */
	public static final String URL_HTML_PREFIX = CURRENT_CLOUD+YET_HTML_RELEASE;
	/**
	 * URL_PHP_PREFIX ends in a slash, so a name from the PHP table can be appended directly. For
	 * example, URL_PHP_PREFIX + URL_USER_LOGIN gives CURRENT_CLOUD, then yetcloud_release/, then
	 * user_login.php.
	 */
	public static final String URL_PHP_PREFIX = CURRENT_CLOUD+YET_PHP_RELEASE;
	/**
	 * Each manual page comes as a bare name plus _ZH and _EN variants. The bare name has no host
	 * or folder and must go through GetHtmlUrl. The variants already include URL_HTML_PREFIX and
	 * are fixed to CURRENT_CLOUD at compile time. The variants point to different files than the
	 * bare name, because they add a language suffix before .html.
	 */
	public static final String URL_DEVICE_MANAGE = "user_manual_device_manage.html";
	public static final String URL_DEVICE_MANAGE_ZH = URL_HTML_PREFIX+"user_manual_device_manage_zh.html";
	public static final String URL_DEVICE_MANAGE_EN = URL_HTML_PREFIX+"user_manual_device_manage_en.html";

	/**
	 * Same bare, ZH and EN pattern as the device-manage page; only the variants are absolute.
	 */
	public static final String URL_DEVICE_CONTROL = "user_manual_device_control.html";
	public static final String URL_DEVICE_CONTROL_ZH = URL_HTML_PREFIX+"user_manual_device_control_zh.html";
	public static final String URL_DEVICE_CONTROL_EN = URL_HTML_PREFIX+"user_manual_device_control_en.html";

	public static final String URL_USER_MANAGE = "user_manual_user_manage.html";
	public static final String URL_USER_MANAGE_ZH = URL_HTML_PREFIX+"user_manual_user_manage_zh.html";
	public static final String URL_USER_MANAGE_EN = URL_HTML_PREFIX+"user_manual_user_manage_en.html";

	public static final String URL_PLACE_MANAGE = "user_manual_place_manage.html";
	public static final String URL_PLACE_MANAGE_ZH = URL_HTML_PREFIX+"user_manual_place_manage_zh.html";
	public static final String URL_PLACE_MANAGE_EN = URL_HTML_PREFIX+"user_manual_place_manage_en.html";

	public static final String URL_ANNOUNCEMENTS = "user_manual_announcements.html";
	public static final String URL_ANNOUNCEMENTS_ZH = URL_HTML_PREFIX+"user_manual_announcements_zh.html";
	public static final String URL_ANNOUNCEMENTS_EN = URL_HTML_PREFIX+"user_manual_announcements_en.html";

	/**
	 * Update instruction pages follow the same three-way pattern, with an android part in every
	 * file name.
	 */
	public static final String URL_UPDATED_INSTRUCTIONS = "updated_instructions_android.html";
	public static final String URL_UPDATED_INSTRUCTIONS_ZH = URL_HTML_PREFIX+"updated_instructions_android_zh.html";
	public static final String URL_UPDATED_INSTRUCTIONS_EN = URL_HTML_PREFIX+"updated_instructions_android_en.html";

	public static final String URL_APPLICATION_UPDATE_METHOD = "updated_method_android.html";
	public static final String URL_APPLICATION_UPDATE_METHOD_ZH = URL_HTML_PREFIX+"updated_method_android_zh.html";
	public static final String URL_APPLICATION_UPDATE_METHOD_EN = URL_HTML_PREFIX+"updated_method_android_en.html";

	/**
	 * The about and disclaimer pages keep the pattern: the bare name needs GetHtmlUrl, and the _ZH
	 * and _EN forms are already complete URLs.
	 */
	public static final String URL_ABOUT = "about.html";
	public static final String URL_ABOUT_ZH = URL_HTML_PREFIX+"about_zh.html";
	public static final String URL_ABOUT_EN = URL_HTML_PREFIX+"about_en.html";
	public static final String URL_DISCLAIMER = "disclaimer.html";
	public static final String URL_DISCLAIMER_ZH = URL_HTML_PREFIX+"disclaimer_zh.html";
	public static final String URL_DISCLAIMER_EN = URL_HTML_PREFIX+"disclaimer_en.html";

	/**
	 * Each language selector starts with '?', so it only fits onto a URL that has no query string
	 * yet; a second parameter would need '&' instead. Example: URL_ABOUT_EN + PAGE_EN ends in
	 * about_en.html?language=en.
	 */
	public final static String PAGE_ZHCN = "?language=zhcn";
	public final static String PAGE_ZHTW = "?language=zhtw";
	public final static String PAGE_EN = "?language=en";
	public final static String PAGE_VN = "?language=vn";
	public final static String PAGE_RU = "?language=ru";
	public final static String PAGE_PL = "?language=pl";

	/* PHP url table.	不需要带 "/" */
	public static final String URL_USER_LOGIN = "user_login.php";
	/**
	 * Script names carry no leading slash. They are joined either by URL_PHP_PREFIX or by
	 * GetPhpUrl, both of which put a slash before the name, so adding one here would double it.
	 */
	public static final String URL_USER_REGISTER = "user_register.php";
	public static final String URL_GET_CAPTCHA = "get_sms_captcha.php";
	public static final String URL_CHECK_EXISTING_DATA = "check_existing_data.php";
	public static final String URL_CHECK_CAPTCHA = "check_sms_captcha.php";
	public static final String URL_DEVICE_UNBIND_REQUEST = "device_unbind_request.php";
	public static final String URL_DEVICE_UNBIND_HANDLE = "device_unbind_handle.php";	// 解绑设备
	public static final String URL_UPDATE_SMOKE_SENSOR = "update_smoke_sensor_data.php";
	public static final String URL_UPDATE_DOOR_SENSOR = "update_door_sensor_data.php";
	public static final String URL_UPDATE_MOTION_SENSOR = "update_motion_sensor_data.php";
	public static final String URL_UPDATE_WATER_SENSOR = "update_water_sensor_data.php";
	public static final String URL_UPDATE_COMBUSTIBLE_GAS_SENSOR = "update_combustible_gas_sensor_data.php";
	public static final String URL_UPDATE_DEVICE_SWITCH = "update_switch_data.php";
	public static final String URL_UPDATE_DEVICE_PLUG = "update_plug_data.php";
	public static final String URL_UPDATE_DEVICE_LIGHT = "update_light_data.php";
	public static final String URL_UPDATE_DEVICE_CURTAIN = "update_curtain_data.php";
	public static final String URL_UPDATE_DEVICE_WINDOW = "update_window_data.php";
	public static final String URL_UPDATE_DEVICE_DOOR = "update_door_data.php";
	public static final String URL_UPDATE_DEVICE_RF_CONVERTER ="update_rf_converter_data.php";
	public static final String URL_UPDATE_DEVICE_GATEWAY = "update_gateway_data.php";
	public static final String URL_UPDATE_DEVICE_IPCAMERA = "update_ipcamera_data.php";
	public static final String URL_GET_USER = "get_user_data.php";
	public static final String URL_ADD_SUBSITE = "add_subsite_account.php";
	public static final String URL_GET_SUBSITE = "get_subsite_account_data.php";
	public static final String URL_UPDATE_USER = "update_user_data.php";
	public static final String URL_UPDATE_PLACE_DATA = "update_place_data.php";
	public static final String URL_UPDATE_OPERATION_TIMER = "update_operation_timer.php";
	public static final String URL_GET_DEVICE = "get_device_data.php";
	public static final String URL_GET_ELECTRIC_QUANTITY = "get_electric_quantity.php";
	public static final String URL_GET_SYSTEM_MESSAGE = "get_system_message.php";
	public static final String URL_UPDATE_SYSTEM_MESSAGE = "update_system_message.php";
	public static final String URL_UPLOAD_IMAGE_FILE = "upload_image_file.php";
	public static final String URL_DELETE_USER = "delete_user.php";
	public static final String URL_DELETE_DEVICE = "delete_device.php";
	public static final String URL_DELETE_PLACE_DATA = "delete_place.php";
	public static final String URL_DELETE_OPERATION_TIMER = "delete_operation_timer.php";
	public static final String URL_GET_OPERATION_TIMER = "get_operation_timer_data.php";	// 获取设备的操作定时器
	public static final String URL_ADD_NEW_DEVICE = "add_new_device.php";
	public static final String URL_RESTORE_DEFAULT = "update_restore_default.php";		// 设备恢复出厂设置
	public static final String URL_GET_ACTIVE_DEVICE = "get_active_device.php"; 	// 获取激活的设备
	public static final String URL_UPDATE_ACTIVE_DEVICE = "update_active_device.php";
	public static final String URL_UPDATE_SUBORDINATE_DEVICE = "update_subordinate_device.php";
	public static final String URL_GET_SUBORDINATE_DEVICE = "get_subordinate_device.php";
	public static final String URL_DELETE_DEVICE_LINKAGE = "delete_device_linkage.php";
	public static final String URL_GET_DEVICE_LINKAGE = "get_device_linkage.php";
	public static final String URL_UPDATE_DEVICE_LINKAGE = "update_device_linkage.php";
	public static final String URL_UPDATE_REMOTE_CONTROLLER = "update_remote_controller.php";
	public static final String URL_GET_REMOTE_CONTROLLER = "get_remote_controller.php";
	public static final String URL_DELETE_REMOTE_CONTROLLER = "delete_remote_controller.php";
	public static final String URL_DELETE_REMOTE_CONTROLLER_KEY = "delete_remote_controller_key.php";
	public static final String URL_UPDATE_REMOTE_CONTROLLER_KEY = "update_remote_controller_key.php";

	public static final String URL_GET_APPLICATION_INFORMATION = "get_application_information.php";
	public static final String URL_GET_UPDATE_INFORMATION = "get_update_information.php";
	public static final String URL_GET_ALL_DEVICES = "get_all_device_data.php";
	public static final String URL_GET_ALL_PLACES = "get_all_place_data.php";
	public static final String URL_GET_SYSTEM_INFORMATION = "get_system_information.php";

	/* Image url table */
	public static final String URL_DOWNLOAD_IMAGES = CURRENT_CLOUD+YET_UPLOAD_RELEASE+"images";
	public static final String URL_GET_IMAGES = "images";



	// 返回结果的key名称
	public static final class HttpResultKey{
		/**
		 * These keys are read out of a result object, and several equal strings in the per-kind
		 * classes. DEVICE_TYPE is "type", the same key as GetBaseFormat.GET_TYPE, and
		 * DEVICE_PROJECT matches GET_PROJECT there.
		 */
		public static final String ACCOUNT = "account";
		public static final String ACCOUNT_TYPE = "account_type";
		public static final String MASTER_ACCOUNT = "master_account";
		public static final String DEVICE_TYPE = "type";
		public static final String DEVICE_PROJECT = "project";
	}

	/**
	 * A three-way outcome: HTTP_FAILED -1, HTTP_OK 0, HTTP_ERROR 1. Zero coincides with
	 * HttpErrno.RESULT_OK, but HTTP_ERROR's 1 equals HttpErrno.REQUIRED_MISSING. A value must
	 * therefore be compared only with constants of the class it came from.
	 */
	public static final class HttpResult{
		public static final int HTTP_FAILED = -1;
		public static final int HTTP_OK = 0;
		public static final int HTTP_ERROR = 1;
	}
	
	// HTTP访问的返回值
	public static final class HttpErrno{
		/**
		 * The numbering is not contiguous: it jumps from 6 to 16, from 27 to 32 and from 43 to 48.
		 * Ranges between the named values carry no meaning here, so compare a received code
		 * against the named constants one by one.
		 */
		public static final int RESULT_OK = 0;
		public static final int REQUIRED_MISSING = 1;		// 缺少必要的参数.
		public static final int SQL_INSERT_FAILED = 2;
		public static final int SQL_QUERY_FAILED = 3;
		public static final int SQL_UPDATE_FAILED = 4;
		public static final int SQL_DELETE_FAILED = 5;
		public static final int VERIFICATION_FAILED = 6;
		public static final int ACCOUNT_EXIST = 16;
		public static final int ACCOUNT_NOT_EXIST = 17;
		public static final int PASSWORD_ERROR = 18;
		public static final int ACCOUNT_NOT_DEVICE = 19;	// 该账号下并没有此设备
		public static final int ACCOUNT_NOT_PLACE = 20;		// 该账号下并没有此房间
		public static final int ACCOUNT_NOT_SUBSITE = 21;	// 该账号下并没有此子账号
		public static final int CAPTCHA_ERROR = 22;			// 验证码错误
		public static final int PHONE_MISMATCH = 23;		// 手机号不匹配
		public static final int ACCOUNT_NOT_SYSTEM_MESSAGE = 24;	// 系统消息不存在
		public static final int UPLOAD_IMAGE_FAILED = 25;	// 保存图片失败
		public static final int SYSTEM_MESSAGE_NOT_FIND = 26;	// 未找到指定的系统消息
		public static final int ACCOUNT_EXPIRED = 27;	// 用户已过期
		public static final int UNKNOWN_DEVICE_TYPE = 32;	// 未知的设备类型
		public static final int DEVICE_HAVE_BOUND = 33;		// 设备已经绑定
		public static final int ADD_DEVICE_FAILED = 34;		// 添加设备失败
		public static final int DEVICE_NOT_FIND = 35;		// 指定账号在云端没有找到指定的设备
		public static final int DEVICE_NOT_EXIST = 36;		// 该设备不存在
		public static final int DELETE_DEVICE_FAILED = 37;	// 删除设备失败
		public static final int DEVICE_TIMER_NOT_FIND = 38;	// 没有找到设备的此定时器
		public static final int RESTORE_DEFAULT_FAILED = 39;	// 恢复设备默认设置失败
		public static final int NOT_ELECTRIC_QUANTITY = 40;	// 此设备没有电量信息
		public static final int REMOTE_CONTROLLER_NOT_FIND = 41;	// 未找到此遥控设备
		public static final int REMOTE_CONTROLLER_KEY_NOT_FIND = 42;	// 未找到此遥控按键
		public static final int DEVICE_LINKAGE_NOT_FIND = 43;		// 未找到此设备联动
		public static final int PLACE_NOT_FIND = 48;	// 未找到该房间
	}

	/**
	 * Only two values, 0 and 1, are defined. A test of the form value == ACTIVE treats any other
	 * number, including an unexpected 2, as not active.
	 */
	public static final class ActiveStatus{
		public static final int NEGATIVE = 0;
		public static final int ACTIVE = 1;
	}

	/**
	 * Declared as byte, unlike the int constants in ActiveStatus. Comparing one with an int still
	 * works because Java widens the byte, but storing an int result into a byte variable needs an
	 * explicit cast.
	 */
	public static final class PushStatus{
		public static final byte UNPUSH = 0;
		public static final byte PUSH = 1;
	}

	/**
	 * User record keys. GET_ACCOUNT_TYPE, GET_MASTER_ACCOUNT and GET_ACCOUNT repeat the exact
	 * strings in HttpResultKey, so either class reads the same fields.
	 */
	public static final class GetUserFormat {
		public static final String GET_ACCOUNT_TYPE = "account_type";
		public static final String GET_MASTER_ACCOUNT = "master_account";
		public static final String GET_ACCOUNT = "account";
		public static final String GET_PASSWORD = "password";
		public static final String GET_DEVICETOKEN = "devicetoken";
		public static final String GET_EMAIL = "email";
		public static final String GET_PHONE = "phone";
		public static final String GET_SYSTEM_PUSH  = "systempush";
		public static final String GET_DEVICE_PUSH  = "devicepush";
		public static final String GET_LOGIN_METHOD = "login_method";
	}

	/**
	 * In a sub-account record, the sub-account's own name sits under "account" (GET_SUBSITE), and
	 * its parent sits under "master_account" (GET_MASTER).
	 */
	public static final class GetSubordinateFormat {
		public static final String GET_MASTER = "master_account";
		public static final String GET_SUBSITE = "account";
		public static final String GET_PASSWORD = "password";
		public static final String GET_EMAIL = "email";
		public static final String GET_PHONE = "phone";
		public static final String GET_DEVICETOKEN = "devicetoken";
		public static final String GET_VALID_DATE = "valid_date";
	}

	/**
	 * GET_DESCRIPTION maps to the plural "descriptions". Key lookup is by exact string, so use the
	 * constant rather than retyping the key.
	 */
	public static final class GetPlaceFormat {
		public static final String GET_NAME = "name";
		public static final String GET_IMAGE = "image";
		public static final String GET_TYPE = "type";
		public static final String GET_DEVICE_NUMBER = "device_number";
		public static final String GET_DESCRIPTION = "descriptions";
	}

	/**
	 * Message keys with exactly five numbered parameter slots, parameter1 to parameter5. A sixth
	 * slot would need a new constant here.
	 */
	public static final class GetMessageFormat {
		public static final String GET_TYPE = "message_type";
		public static final String GET_LEVEL = "message_level";
		public static final String GET_INDEX = "message_index";
		public static final String GET_PARAMETER1 = "parameter1";
		public static final String GET_PARAMETER2 = "parameter2";
		public static final String GET_PARAMETER3 = "parameter3";
		public static final String GET_PARAMETER4 = "parameter4";
		public static final String GET_PARAMETER5 = "parameter5";
		public static final String GET_VALIDITY = "validity_period";
		public static final String GET_UPDATED = "updated_at";
		public static final String GET_STATUS = "message_status";
	}

	// 遥控器相关
	public static final class GetRemoteFormat {
		/**
		 * Remote-control keys span two levels: r_-prefixed keys describe a remote, and k_-prefixed
		 * keys describe one of its buttons. GET_KEY_TYPE reuses the generic "type" string that
		 * device records also use, so it must be read from a button entry, not from the device
		 * record.
		 */
		public static final String GET_DEVICE_MAC = "mac";
		public static final String GET_REMOTE_ORDER = "r_order";		// 遥控排序order
		public static final String GET_REMOTE_id = "id";		// 遥控设备id
		public static final String GET_REMOTE_NAME = "r_name";	// 遥控名字
		public static final String GET_REMOTE_BRAND = "brand";	// 遥控品牌
		public static final String GET_REMOTE_FREQUENCY = "frequency";	// 遥控频率
		public static final String GET_REMOTE_SPEED = "speed";	// 遥控速度
		public static final String GET_KEY = "key";				// 遥控按键
		public static final String GET_KEY_ORDER = "k_order";	// 遥控按键排序
		public static final String GET_KEY_NAME = "k_name";		// 遥控按键名称
		public static final String GET_KEY_TYPE = "type";		// 遥控按键类型
		public static final String GET_KEY_VALUE = "value";		// 遥控按键值
		public static final String GET_KEY_IMAGE = "image";		// 遥控按键图片
	}
	
	// 定时器相关
	public static final class GetTimerFormat {
		/**
		 * The seven weekday keys run from Sunday to Saturday, the same order as
		 * java.util.Calendar's DAY_OF_WEEK values 1 to 7. Held in an array in this order, index i
		 * corresponds to Calendar day i + 1; for example, index 1 ("monday") is Calendar.MONDAY,
		 * 2.
		 */
		public static final String GET_MAC = "mac";
		public static final String GET_TYPE = "timer_type";
		public static final String GET_HOUR = "hour";
		public static final String GET_MINUTE = "minute";
		public static final String GET_SUNDAY = "sunday";
		public static final String GET_MONDAY = "monday";
		public static final String GET_TUESDAY = "tuesday";
		public static final String GET_WEDNESDAY = "wednesday";
		public static final String GET_THURSDAY = "thursday";
		public static final String GET_FRIDAY = "friday";
		public static final String GET_SATURDAY = "saturday";
		public static final String GET_CIRCULATE = "circulate";
		public static final String GET_OPERATION = "operation";
		public static final String GET_ENABLE = "enable";
	}
	
	// 联动相关
	public static final class GetDeviceLinkageFormat {
		/**
		 * Linkage keys come in i_ and p_ pairs with matching suffixes, one for each side of a
		 * linkage, plus g_mac for the gateway and l_order for sorting. When adding a field, keep a
		 * twin on both sides so the pairs stay aligned.
		 */
		public static final String GET_INITIATIVE_MAC = "i_mac";	// 主动设备mac
		public static final String GET_PASSIVE_MAC = "p_mac";	// 被动设备mac
		public static final String GET_GATEWAY_MAC = "g_mac";	// 网关mac
		public static final String GET_INITIATIVE_NAME = "i_name";	// 主动设备名称
		public static final String GET_PASSIVE_NAME = "p_name";	// 被动设备名称
		public static final String GET_INITIATIVE_PROJECT = "i_project";	// 主动设备项目
		public static final String GET_PASSIVE_PROJECT = "p_project";	// 被动设备项目
		public static final String GET_INITIATIVE_TYPE = "i_type";	// 主动设备类型
		public static final String GET_PASSIVE_TYPE = "p_type";	// 被动设备类型
		public static final String GET_INITIATIVE_ACTION = "i_action";	// 主动设备动作
		public static final String GET_PASSIVE_ACTION = "p_action";	// 被动设备动作
		public static final String GET_LINKAGE_ORDER = "l_order";	// 联动排序
	}
	
	// 被绑定账号( 下级账号 )相关
	public static final class GetSubordinateDeviceFormat {
		/**
		 * Besides "account" there are twenty numbered keys, mac1 to mac20, each being "mac"
		 * followed by its index. A loop building "mac" + i for i from 1 to 20 yields exactly these
		 * strings; index 21 has no constant.
		 */
		public static final String GET_ACCOUNT = "account";
		public static final String GET_MAC1 = "mac1";
		public static final String GET_MAC2 = "mac2";
		public static final String GET_MAC3 = "mac3";
		public static final String GET_MAC4 = "mac4";
		public static final String GET_MAC5 = "mac5";
		public static final String GET_MAC6 = "mac6";
		public static final String GET_MAC7 = "mac7";
		public static final String GET_MAC8 = "mac8";
		public static final String GET_MAC9 = "mac9";
		public static final String GET_MAC10 = "mac10";
		public static final String GET_MAC11 = "mac11";
		public static final String GET_MAC12 = "mac12";
		public static final String GET_MAC13 = "mac13";
		public static final String GET_MAC14 = "mac14";
		public static final String GET_MAC15 = "mac15";
		public static final String GET_MAC16 = "mac16";
		public static final String GET_MAC17 = "mac17";
		public static final String GET_MAC18 = "mac18";
		public static final String GET_MAC19 = "mac19";
		public static final String GET_MAC20 = "mac20";
	}
	
	// 更新信息相关
	public static final class GetUpdateInforFormat {
		/**
		 * GET_APP_NAME and the YET entries below hold values, not field keys. String.equals
		 * comparisons against them are case-sensitive, so the lower-case v in the _v2 and _v3
		 * suffixes must be kept exactly.
		 */
		public static final String GET_APP_NAME = "Safemate";
		public static final String GET_NAME = "name";
		public static final String GET_DOWNLOAD_URL = "download_url";
		public static final String GET_VERSION = "version";
		public static final String GET_VERSION_CODE = "version_code";

		public static final String GET_YET401 = "YET401";		// 云升级文件自定义的名称
		public static final String GET_YET402 = "YET402";
		public static final String GET_YET402JY = "YET402JY";
		public static final String GET_YET402T = "YET402T";
		public static final String GET_YET402_2 = "YET402_2";
		public static final String GET_YET404 = "YET404";

		public static final String GET_YET404_3 = "YET404_3";
		public static final String GET_YET6002 = "YET6002";
		public static final String GET_YET6003 = "YET6003";
		public static final String GET_YET6004 = "YET6004";
		public static final String GET_YET6005 = "YET6005";

		public static final String GET_YET6200 = "YET6200";
		public static final String GET_YET6201 = "YET6201";
		public static final String GET_YET6202 = "YET6202";
		public static final String GET_YET6203 = "YET6203";
		public static final String GET_YET6204 = "YET6204";

		public static final String GET_YET6131 = "YET6131";
		public static final String GET_YET6955 = "YET6955";
		public static final String GET_YET6955_V2 = "YET6955_v2";
		public static final String GET_YET6956 = "YET6956";
		public static final String GET_YET6956_V2 = "YET6956_v2";
		public static final String GET_YET6956_V3 = "YET6956_v3";
		public static final String GET_YET6950 = "YET6950";

		public static final String GET_YET845 = "YET845";
		public static final String GET_YET846 = "YET846";
		public static final String GET_YET847 = "YET847";
		public static final String GET_YET848 = "YET848";

		public static final String GET_YET858 = "YET858";
		public static final String GET_YET863 = "YET863";
		public static final String GET_YET866 = "YET866";
		public static final String GET_YET866_3 = "YET866_3";
		public static final String GET_YET868 = "YET868";

		public static final String GET_YETSC403 = "YETSC403";
	}
	
	/**
	 * Keys common to device records. Every per-kind device class below also defines project, type,
	 * mac and name with the same strings, so these four can be read from any of those replies with
	 * this class alone. Status differs: the switch class has status1 to status4 instead, and the
	 * camera class has none.
	 */
	public static final class GetBaseFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_MAC = "mac";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_IP = "ip";
		public static final String GET_STATUS = "status";
		public static final String GET_PUSH = "push";
		public static final String GET_ACTIVE = "active";
		public static final String GET_ONLINE = "online";
	}
	
	/**
	 * Gateway keys cover the device basics plus memory, Wi-Fi, WAN and LAN details. The LAN side
	 * has a numbered lan1_status but unnumbered ip, netmask and protocol keys.
	 */
	public static final class GetGatewayFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_ACTIVE = "active";
		public static final String GET_MAC = "mac";
		public static final String GET_IP = "ip";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_ONLINE = "online";
		public static final String GET_MEMORY_TOTAL = "memory_total";	// 内存大小
		public static final String GET_MEMORY_USED = "memory_used";	// 内存已使用大小
		public static final String GET_MEMORY_FREE = "memory_free";	// 内存空闲大小
		public static final String GET_WIFI_STATUS = "wifi_status";	// Wifi是否打开
		public static final String GET_WIFI_CHANNEL = "wifi_channel";	// Wifi频道
		public static final String GET_WIFI_BSSID = "wifi_bssid";	// Wifi bssid
		public static final String GET_WIFI_POWER = "wifi_power";	// Wifi发射功率
		public static final String GET_WIFI_SSID = "wifi_ssid";	// Wifi名称
		public static final String GET_WIFI_PASSWORD = "wifi_password";	// Wifi密码
		public static final String GET_ENCRYPT_TYPE = "wifi_encrypt_type";	// Wifi密码加密方式
		public static final String GET_WAN_STATUS = "wan_status";	// WAN口（路由器连接外网）是否打开
		public static final String GET_WAN_IP = "wan_ip";	// WAN口IP地址
		public static final String GET_WAN_MAC = "wan_mac";	// WAN口MAC地址
		public static final String GET_WAN_NETMASK = "wan_netmask";	// WAN口子网掩码
		public static final String GET_WAN_GATEWAY = "wan_gateway";	// WAN口网关地址（路由地址）
		public static final String GET_WAN_PROTOCOL = "wan_protocol";	// WAN口协议
		public static final String GET_LAN1_STATUS = "lan1_status";	// LAN1口是否打开
		public static final String GET_LAN_IP = "lan_ip";	// LAN口IP地址
		public static final String GET_LAN_NETMASK = "lan_netmask";	// LAN口子网掩码
		public static final String GET_LAN_PROTOCOL = "lan_protocol";	// LAN口协议
		public static final String GET_FWVERSION = "fw_version";	// 固件版本
		public static final String GET_RMAC = "rmac";
		public static final String GET_RSSI = "rssi";
		public static final String GET_RSSID = "rssid";
		public static final String GET_ALARM_DELAY = "alarm_delay";
		public static final String GET_SECURITY_ALARM = "security_alarm";
		public static final String GET_PUSH = "push";	// 是否推送
		public static final String GET_STATUS = "status";	// 设备在线状态，在线：到来时间 离线：0

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";
		
	}

	/**
	 * A subset of the gateway keys with no memory, Wi-Fi, WAN or LAN entries. A value under rmac
	 * can be compared with a gateway record's mac to find its parent.
	 */
	public static final class GetRFConverterFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_MAC = "mac";	//(网关下)
		public static final String GET_IP = "ip";	//(局域网IP)
		public static final String GET_PLACE = "place";
		public static final String GET_NAME = "name";
		public static final String GET_FWVERSION = "fw_version";	// 固件版本
		public static final String GET_RMAC = "rmac";	// 网关mac
		public static final String GET_RSSI = "rssi";	// 信号强度
		public static final String GET_RSSID = "rssid";	// 延迟
		public static final String GET_ACTIVE = "active";	// 是否启用
		public static final String GET_PUSH = "push";	// 是否推送 0:不推送
		public static final String GET_STATUS = "status";	// 设备在线状态，在线：到来时间 离线：0
		public static final String GET_ONLINE = "online";
		public static final String GET_UPDATED = "updated_at";

		public static final String GET_RELATED_IPC = "related_ipc";
	}

	/**
	 * Motor-driven door keys. Besides the general push key there are separate open_push and
	 * close_push flags, plus current and total journey, speed, direction and soft start and stop
	 * timing.
	 */
	public static final class GetDoorFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_LOCK = "lock";			// 门锁0:解锁 1:锁门
		public static final String GET_SET_METHOD = "set_method";		// 门锁设置方式
		public static final String GET_AUTO_CLOSE = "auto_close";		// 是否自动关门
		public static final String GET_OPUSH = "open_push";			// 开门是否推送
		public static final String GET_CPUSH = "close_push";			// 关门是否推送
		public static final String GET_CJOURNEY = "current_journey";		// 当前全程
		public static final String GET_TJOURNEY = "total_journey";		// 整个全程
		public static final String GET_LIMIT_SWITCH = "limit_switch";		//  最大全程
		public static final String GET_CDELAY = "close_delay";			// 自动关闭延时
		public static final String GET_SOFT_START_STOP = "soft_start_stop";	// 软启动软停止 0:禁用 1:启用
		public static final String GET_IR_SWITCH = "ir_switch";			// 红外开关状态 0:禁用 1:启用
		public static final String GET_LOCK_SET = "lock_set";			// 门锁密码设置 1:不需要密码开关门 2:开门需要密码，关门不需要密码 3:开关门都需要密码
		public static final String GET_MOTOR_SPEED = "motor_speed";	// 电机速度
		public static final String GET_MOTOR_DIRECTION = "motor_direction";	// 电机方向
		public static final String GET_SOFT_START_TIME = "soft_start_time";	// 软启动时间
		public static final String GET_SOFT_STOP_TIME = "soft_stop_time";		// 软停止时间
		public static final String GET_MAC = "mac";			// 设备MAC
		public static final String GET_PLACE = "place";
		public static final String GET_NAME = "name";			// 设备名称
		public static final String GET_IP = "ip";				// 设备IP
		public static final String GET_FWVERSION = "fw_version";	// 设备固件版本
		public static final String GET_RSSI = "rssi";			// 网关与设备子节点信号强度
		public static final String GET_RSSID = "rssid";			// 网关与设备子节点数据传输延时,单位毫秒
		public static final String GET_ACTIVE = "active";		// 是否激活
		public static final String GET_PUSH = "push";			// 设备通知(0:关闭,1:打开)
		public static final String GET_RF_KEY = "rf_key";		// 射频遥控 0:禁用 1:启用
		public static final String GET_RMAC = "rmac";			// 网关MAC
		public static final String GET_STATUS = "status";		// 设备在线状态，在线：到来时间 离线：0
		public static final String GET_ONLINE = "online";

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定
		public static final String GET_UPDATED = "updated_at";


	}

	/**
	 * GET_CJOUNERY and GET_TJOUNERY map to the same current_journey and total_journey strings as
	 * GetDoorFormat's GET_CJOURNEY and GET_TJOURNEY. The constants are named differently, but they
	 * read the same key.
	 */
	public static final class GetWindowFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_CASCADING = "cascading";		// 窗帘是否支持级联 0：不支持 1：支持
		public static final String GET_DIRECTION = "direction";		// 窗帘方向 左:0 右:1
		public static final String GET_LOCK = "lock";			// 窗户锁 0:解锁 1:锁门
		public static final String GET_MODE = "mode";				// 窗户电机切换的方式 通道1：左 通道2：右 通道3：全开 通道4：停止
		public static final String GET_OPUSH = "open_push";			// 开窗是否推送
		public static final String GET_CPUSH = "close_push";			// 窗户关闭是否推送
		public static final String GET_CJOUNERY = "current_journey";		// 当前全程
		public static final String GET_TJOUNERY = "total_journey";		// 整个全程
		public static final String GET_MAC = "mac";			// 设备MAC
		public static final String GET_PLACE = "place";
		public static final String GET_NAME = "name";			// 设备名称
		public static final String GET_IP = "ip";				// 设备IP
		public static final String GET_FWVERSION = "fw_version";	// 设备固件版本
		public static final String GET_RSSI = "rssi";			// 网关与设备子节点信号强度
		public static final String GET_RSSID = "rssid";			// 网关与设备子节点数据传输延时,单位毫秒
		public static final String GET_ACTIVE = "active";		// 是否激活
		public static final String GET_PUSH = "push";			// 设备通知(0:关闭,1:打开)
		public static final String GET_RMAC = "rmac";			// 网关MAC
		public static final String GET_STATUS = "status";		// 设备在线状态，在线：到来时间 离线：0
		public static final String GET_ONLINE = "online";
		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * Here GET_DIRECTION reads "motor_direction", not the "direction" key of GetWindowFormat.
	 * GET_SPEED reads "motor_speed", the same key as GetDoorFormat.GET_MOTOR_SPEED. Equal constant
	 * names across classes do not imply equal keys.
	 */
	public static final class GetCurtainFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_CASCADING = "cascading";		// 窗帘是否支持级联 0：不支持 1：支持
		public static final String GET_TOUCH_MODE = "touch_mode";	// 触摸方式 1:触摸长按 0:触摸
		public static final String GET_DIRECTION = "motor_direction";		// 窗帘方向 0:降落 1:上升
		public static final String GET_LOCK = "lock";			// 窗户锁 0:解锁 1:锁门
		public static final String GET_OPUSH = "open_push";			// 开窗是否推送
		public static final String GET_CPUSH = "close_push";			// 窗户关闭是否推送
		public static final String GET_CJOUNERY = "current_journey";		// 当前全程
		public static final String GET_TJOUNERY = "total_journey";		// 整个全程
		public static final String GET_MAC = "mac";			// 设备MAC
		public static final String GET_PLACE = "place";
		public static final String GET_NAME = "name";			// 设备名称
		public static final String GET_IP = "ip";				// 设备IP
		public static final String GET_SPEED = "motor_speed";					// 电机速度
		public static final String GET_FWVERSION = "fw_version";	// 设备固件版本
		public static final String GET_RSSI = "rssi";			// 网关与设备子节点信号强度
		public static final String GET_RSSID = "rssid";			// 网关与设备子节点数据传输延时,单位毫秒
		public static final String GET_ACTIVE = "active";		// 是否激活
		public static final String GET_PUSH = "push";			// 设备通知(0:关闭,1:打开)
		public static final String GET_RMAC = "rmac";			// 网关MAC
		public static final String GET_STATUS = "status";		// 设备在线状态，在线：到来时间 离线：0
		public static final String GET_ONLINE = "online";
		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * Light keys add brightness and color_temperature, plus separate rgb_r, rgb_g and rgb_b
	 * channel keys and gradual. The three colour channels are separate keys, not one packed value.
	 */
	public static final class GetLightFormate {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_MAC = "mac";
		public static final String GET_IP = "ip";
		public static final String GET_BRIGHTNESS = "brightness";
		public static final String GET_COLOR_TEMPERATURE = "color_temperature";
		public static final String GET_FWVERSION = "fw_version";
		public static final String GET_RSSI = "rssi";
		public static final String GET_RSSID = "rssid";
		public static final String GET_ACTIVE = "active";
		public static final String GET_PUSH = "push";
		public static final String GET_RMAC = "rmac";
		public static final String GET_STATUS = "status";
		public static final String GEt_ONLINE = "online";

		public static final String GET_RGB_R = "rgb_r";
		public static final String GET_RGB_G = "rgb_g";
		public static final String GET_RGB_B = "rgb_b";
		public static final String GET_GRADUAL = "gradual";

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * Plug keys add power, voltage and current readings, plus usb_status for the USB outlet.
	 * Stored electric quantity has its own class, GetElectricQuantityFormat, with its own mac and
	 * date keys.
	 */
	public static final class GetPlugFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_MAC = "mac";
		public static final String GET_IP = "ip";
		public static final String GET_FWVERSION = "fw_version";
		public static final String GET_RSSI = "rssi";
		public static final String GET_RSSID = "rssid";
		public static final String GET_RMAC = "rmac";
		public static final String GET_STATUS = "status";
		public static final String GET_ONLINE = "online";
		public static final String GET_ACTIVE = "active";
		public static final String GET_PUSH = "push";
		public static final String GET_POWER = "power";
		public static final String GET_VOLTAGE = "voltage";
		public static final String GET_CURRENT = "current";
		public static final String GET_USB_STATUS = "usb_status";	// usb口开关状态

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * Switches carry four channel states, status1 to status4, and there is no plain status
	 * constant here. Code that reads GetBaseFormat.GET_STATUS therefore needs a separate path for
	 * this kind.
	 */
	public static final class GetSwitchFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_MAC = "mac";
		public static final String GET_IP = "ip";
		public static final String GET_MODE = "mode";
		public static final String GET_FWVERSION = "fw_version";
		public static final String GET_RSSI = "rssi";
		public static final String GET_RSSID = "rssid";
		public static final String GET_ACTIVE = "active";
		public static final String GET_PUSH = "push";
		public static final String GET_RMAC = "rmac";
		public static final String GET_ONLINE = "online";
		public static final String GET_STATUS1 = "status1";
		public static final String GET_STATUS2 = "status2";
		public static final String GET_STATUS3 = "status3";
		public static final String GET_STATUS4 = "status4";
		public static final String GET_SET_METHOD = "set_method";

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * Camera keys include username, password and did. Unlike every other device class here, this
	 * one defines neither status nor related_ipc.
	 */
	public static final class GetIPCameraFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_IP = "ip";
		public static final String GET_RSSI = "rssi";
		public static final String GET_RSSID = "rssid";
		public static final String GET_PASSWORD = "password";
		public static final String GET_USERNAME = "username";
		public static final String GET_DID = "did";
		public static final String GET_PUSH = "push";
		public static final String GET_ACTIVE = "active";
		public static final String GET_MAC = "mac";
		public static final String GET_RMAC = "rmac";
		public static final String GET_FWVERSION = "fw_version";
		public static final String GET_ONLINE = "online";

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * The motion, door, smoke and combustible gas sensor classes define the very same seventeen
	 * keys, battery included. GetWaterSensorFormat has the same set plus alarm_type and
	 * trigger_mode.
	 */
	public static final class GetMotionSensorFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_MAC = "mac";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_STATUS = "status";
		public static final String GET_ONLINE = "online";
		public static final String GET_PUSH = "push";
		public static final String GET_ACTIVE = "active";
		public static final String GET_RSSID = "rssid";//延时
		public static final String GET_RSSI = "rssi";//信号
		public static final String GET_FWVERSION = "fw_version";	// 固件版本
		public static final String GET_RMAC = "rmac";//网关mac
		public static final String GET_BATTERY_ENERGY = "battery";//电池电量
		public static final String GET_IP = "ip";

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * Same key set as GetMotionSensorFormat. If the sensor replies gain a field, update the four
	 * matching classes together.
	 */
	public static final class GetDoorSensorFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_MAC = "mac";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_STATUS = "status";
		public static final String GET_ONLINE = "online";
		public static final String GET_PUSH = "push";
		public static final String GET_ACTIVE = "active";
		public static final String GET_RSSID = "rssid";//延时
		public static final String GET_RSSI = "rssi";//信号
		public static final String GET_FWVERSION = "fw_version";	// 固件版本
		public static final String GET_RMAC = "rmac";//网关mac
		public static final String GET_BATTERY_ENERGY = "battery";//电池电量
		public static final String GET_IP = "ip";

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * Same key set as the motion and door sensor classes, with no smoke-specific keys.
	 */
	public static final class GetSmokeSensorFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_MAC = "mac";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_STATUS = "status";
		public static final String GET_ONLINE = "online";
		public static final String GET_PUSH = "push";
		public static final String GET_ACTIVE = "active";
		public static final String GET_RSSID = "rssid";//延时
		public static final String GET_RSSI = "rssi";//信号
		public static final String GET_FWVERSION = "fw_version";	// 固件版本
		public static final String GET_RMAC = "rmac";//网关mac
		public static final String GET_BATTERY_ENERGY = "battery";//电池电量
		public static final String GET_IP = "ip";

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * Identical keys to the other three sensor classes; nothing here is specific to gas.
	 */
	public static final class GetCombustibleGasSensorFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_MAC = "mac";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_STATUS = "status";
		public static final String GET_ONLINE = "online";
		public static final String GET_PUSH = "push";
		public static final String GET_ACTIVE = "active";
		public static final String GET_RSSID = "rssid";//延时
		public static final String GET_RSSI = "rssi";//信号
		public static final String GET_FWVERSION = "fw_version";	// 固件版本
		public static final String GET_RMAC = "rmac";//网关mac
		public static final String GET_BATTERY_ENERGY = "battery";//电池电量
		public static final String GET_IP = "ip";

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * The shared sensor key set plus two extras: alarm_type, noted as the water level grade, and
	 * trigger_mode.
	 */
	public static final class GetWaterSensorFormat {
		public static final String GET_PROJECT = "project";
		public static final String GET_TYPE = "type";
		public static final String GET_MAC = "mac";
		public static final String GET_NAME = "name";
		public static final String GET_PLACE = "place";
		public static final String GET_STATUS = "status";
		public static final String GET_ONLINE = "online";
		public static final String GET_PUSH = "push";
		public static final String GET_ACTIVE = "active";
		public static final String GET_RSSID = "rssid";//延时
		public static final String GET_RSSI = "rssi";//信号
		public static final String GET_FWVERSION = "fw_version";	// 固件版本
		public static final String GET_RMAC = "rmac";//网关mac
		public static final String GET_BATTERY_ENERGY = "battery";//电池电量
		public static final String GET_IP = "ip";
		public static final String GET_ALARM_TYPE = "alarm_type";// 水位等级
		public static final String GET_TRIGGER_MODE = "trigger_mode";

		public static final String GET_RELATED_IPC = "related_ipc";		// 查询是否绑定IP摄像头 0：未绑定

		public static final String GET_UPDATED = "updated_at";

	}

	/**
	 * Each entry pairs a mac with a date and an electric_quantity value, so entries for one device
	 * are told apart by date.
	 */
	public static final class GetElectricQuantityFormat {
		public static final String GET_MAC = "mac";
		public static final String GET_ELECTRIC_QUANTITY = "electric_quantity";//电量
		public static final String GET_DATE = "date";

	}

	// 用于获取短信验证码的一些常量 (注册/忘记密码)
	public static final class GetCaptchaType{
		/**
		 * Purposes are numbered consecutively from 0 to 3, so a new purpose would take 4 unless a
		 * gap is chosen on purpose.
		 */
		public static final int USER_REGISTER_CAPTCHA = 0;	// 用户注册验证码
		public static final int USER_FORGET_CAPTCHA = 1;	// 用户忘记密码验证码
		public static final int SUB_ACCOUNT_CAPTCHA = 2;	// 子账号注册验证码
		public static final int ACCOUNT_UNBIND = 3;	// 账号解绑
	}

	// 自行封装两个函数用来获取HTTP的完整链接地址
	public static String GetPhpUrl(String domain, String partialUrl){
		String url = HTTPDefine.HTTP_STRING+domain+"/"+HTTPDefine.YET_PHP_RELEASE+partialUrl;
		return url;
	}

	public static String GetHtmlUrl(String domain, String partialUrl){
		String url = HTTPDefine.HTTP_STRING+domain+"/"+HTTPDefine.YET_HTML_RELEASE+partialUrl;
		return url;
	}

	// 获取图片保存路径的完整链接
	public static String GetUploadUrl(String domain, String partialUrl){
		String url = HTTPDefine.HTTP_STRING+domain+"/"+HTTPDefine.YET_UPLOAD_RELEASE+partialUrl;
		return url;
	}
}
