/*
 * Holds shared constants for the sandbox container code: broadcast actions and intent extra keys,
 * preference keys, status and result codes, and the JSON keys of the app and wrap configuration.
 * SafeDeviceUtil imports these statically and matches incoming JSON against them by exact,
 * case-sensitive comparison.
 */
package com.obvivex.emmsdk.component.safecontainer.util;

/**
 * Every member is a public static final constant.
 */
public class SafeEnv {

    /**
     * Action of the status broadcast sent by sendContainerStatus, which carries the OPERATE_* and
     * XML_Tag_PkgName extras below.
     */
    public static final String Action_container_message = "com.nq.mdm.conatiner.msg";
    public static final String JNSEC_PASSCODE = "jnsec_passcode";
    public static final String SDK_CONATINER_PASSCODE = "sdk_container_passcode";
    public static final String SDK_PERMISSION = "com.nq.enterprise.sdk.permission";
    public static final String SHOW_JNSEC_BAR_KEY = "showJnsec";
    public static final String APP_CONFIG_KEY = "sdkcontainer_key";



    public static final int CHECK_MDM_ERROR = 0;
    public static final int CHECK_MDM_SUCCESS = 1;

    public static final int DEFAULT_SPIV = -1;

    /**
     * Status value that makes saveEnableSafeContainer also send the container finish broadcast.
     */
    public static final int DISABLE_CONTAINER_APP = 0;

    public static final String SAFE_CONTAINER_PACKAGE_NAME = "com.nq.sdkcontainer";
    /**
     * Preference key holding the last container status; sendContainerStatus compares against it
     * before saveEnableSafeContainer overwrites it.
     */
    public static final String SAFE_CONTAINER_ENABLE_KEY = "safe_container_enable";

    /**
     * Extra key whose value is SAFE_CONTAINER_PACKAGE_NAME in the status broadcast.
     */
    public static final String XML_Tag_PkgName = "PkgName";
    public static final String OPERATE_TAG = "operate";
    /**
     * Extra key carrying the new int status in the status broadcast.
     */
    public static final String OPERATE_STATUS_TAG = "containerStatus";
    public static final String OPERATE_SEND_CONTAINER_STATUS_TAG = "sendContainerStatus";

    public static final int ONE = 1;
    public static final int ZERO = 0;

    public static final String UPDATE_CONFIG_TAG = "com.nq.enterprise.sdk.appconfigupdate.";

    public static final String APP_REMOVE = "com.nq.app.remove";

    public static final int APP_CONFIG_EMPTY = 1006;
    public static final int APP_CONFIG_UNAUTHORITY = 1008;
    public static final int APP_CONFIG_EXCEPTION = 1009;
    public static final int APP_CONFIG_MDM_UNREGISTER = 1014;

    public static final int MDM_SERVICE_EXCEPTION = 3;
    public static final int MDM_NOT_ACTIVE = 4;

    /**
     * 沙盒应用动态加载到容器的定制sdk应用
     */
    public static final String APP_TYPE_SDKAPP = "2";

    /**
     * 沙盒应用动态加载到容器的普通应用
     */
    public static final String APP_TYPE_APPLICATION = "0";


    /**
     * 沙盒应用动态加载到容器的沙盒应用
     */
    public static final String APP_TYPE_SANDBOX = "3";

    /**
     * MDM应用信息错误码
     */
    public static final String APP_CONFIG_ERROR_CODE = "";

    public static final int NQ_SERVICE_USELESS = 1004;

    /**
     *
     * 消息请求成功
     */
    public static final int MSG_OPERATION_SUCCESS = 1;

    /**
     * 消息操作失败
     */
    public static final int MSG_OPERATION_FALURE = 0;


    /**
     * 应用配置是否可用
     */
    public static final String ENABLE_DISABLE_SAND_APP_TAG = "DisableEnableApp";

    /**
     * FIELDS FOR APP WRAP
     */
    public static final String TRUE_TAG = "true";
    /**
     * parseField compares only against TRUE_TAG, so any string other than "true", this one
     * included, maps to 0.
     */
    public static final String FALSE_TAG = "false";


    /**
     * Matched against an element's "name" to find the wrap settings; that element's "value" is a
     * JSON string parsed a second time.
     */
    public static final String WRAP_CONFIG_TAG = "wrapConfig";

    public static final String ENABLE_FILE_SHARE_TAG = "enableFileShare";
    public static final String ENABLE_PAST_TAG = "enablePast";
    public static final String ENABLE_CAPTURE_TAG = "enableCapture";
    public static final String ENABLE_CAMERA_TAG = "enableCamera";
    public static final String ENABLE_MICRO_PHONE_TAG = "enableMicrophone";
    public static final String ENABLE_MEDIA_STORE_TAG = "enableMediaLibrary";
    public static final String ENABLE_BLUETOOTH_TAG = "enableBluetooth";
    public static final String ENABLE_CALL_TAG = "enableTelephone";
    public static final String ENABLE_APP_WHITE_LIST_TAG = "appWhiteList";
    /**
     * Has the same text as JSON_PACKAGE_NAMES_TAG but is read inside appWhiteList items.
     */
    public static final String ENABLE_APP_WHITE_ITEM_PKG_NAME_TAG = "pkgName";
    public static final String ENABLE_WIFI_CONTROL_TAG = "enableWifi";
    /**
     * Read as a numeric string and stored as an Integer.
     */
    public static final String ENABLE_WIFI_CONF_TAG="wifiConf";
    /**
     * Holds a single SSID string, which the parser wraps in a one-element list.
     */
    public static final String ENABLE_WIFI_SSID_TAG="wifiSsid";
    /**
     * Holds an array of strings; empty entries are dropped.
     */
    public static final String ENABLE_MAC_ADDRESS_TAG = "macAddress";
    public static final String ENABLE_READ_CALL_RECORD = "enableReadCallRecord";
    public static final String ENABLE_CALL_PRINT = "enableCallPrint";
    public static final String ENABLE_READ_CONTRACTS = "enableReadContacts";
    public static final String ENABLE_READ_MOBILE = "enableReadMobile";
    public static final String ENABLE_READ_SMS = "enableReadSms";
    public static final String ENABLE_SELF_STARTING = "enableSelfStarting";
    public static final String ENABLE_SEND_SMS = "enableSendSms";
    public static final String ENABLE_CLEAR_DATA_ON_QUIT = "enableClearDataOnQuit";
    public static final String ENABLE_OBTAIN_POSITION = "enableObtainPosition";


    /**
     * QQ附近的人
     */
    public static final String ENABLE_QQ_NEAR_BY_TAG="enableQqNearby";

    /**
     * QQ附近的群
     */
    public static final String ENABLE_QQ_NEAR_BY_TROOPS_TAG="enableQqNearbyTroops";

    /**
     * 微信漂流瓶
     */
    public static final String ENABLE_MM_BOTTLE_TAG="enableMmBottle";

    /**
     * 微信摇一摇
     */
    public static final String ENABLE_MM_SHAKE_TAG="enableMmShake";

    /**
     * 微信附近的人
     */
    public static final String ENABLE_MM_NEAR_BY_TAG="enableMmNearby";

    /**
     * Object whose contentType codes are composed into one "content" string before it is stored.
     */
    public static final String ENABLE_APP_WATERMARK_TAG = "watermark";

    /**
     * Array of int codes that select the watermark parts, removed from the object after composing.
     */
    public static final String APP_WATERMARK_CONTENT_TYPE_TAG = "contentType";

    /**
     * Custom text used by code 5; a missing value makes getString throw and fails the whole wrap
     * config.
     */
    public static final String APP_WATERMARK_CONTENT_CUSTOM_TAG = "contentCustom";

    /**
     * 解析沙盒清除数据配置文件
     * {"type":"0"}或{"type":"1","pkgName":"com.android.chrome"}
     */
    public static final String JSON_CLEAR_APP_DATA_TAG = "clearAppData";
    /**
     * 清除数据时 清除所有app的的tag值
     */
    public static final int JSON_CLEAR_ALL_DATA_TAG = 0;
    /**
     * 清除数据时 清除指定包名app的tag值
     */
    public static final int JSON_CLEAR_SINGLE_APP_DATA_TAG = 1;

    /**
     * 应用权限相关tag
     */
    public static final String APP_PRIVILEGE_CONFIG_TAG = "appPrivilegeConfig";
    public static final String CLEAR_DATA_WHEN_QUIT = "clearWhenQuit_";

    /**
     * 关闭容器后是否清理数据功能{0:否；1：是}
     */
    public static final int  CLEAR_DATA_WHEN_QUIT_YES = 1;

    /**
     * 是否清理沙盒所有数据或单个应用数据{0:否；1：是}
     */
    public static final int  CLEAR_DATA_YES = 1;

    /**
     * JSON解析沙盒应用配置
     * JSONArray
     *      JSONObject
     *          JSONTag:方便取值
     *              "DisableEnableApp":JSONObject
     *                              "pkgName":"com.android.contacts"
     *                              "status":"0"
     */
    public static final String JSON_CONFIG_TAG = "config";
    /**
     * Key of each config element's identifier, compared with WRAP_CONFIG_TAG.
     */
    public static final String JSON_NAME_TAG = "name";
    public static final String JSON_VALUE_TAG = "value";
    /**
     * Package-name key shared by the enable/disable object and the single-app clear-data object.
     */
    public static final String JSON_PACKAGE_NAMES_TAG = "pkgName";
    /**
     * Read as a string and converted with Integer.parseInt, so "1" and a JSON number both work.
     */
    public static final String JSON_TYPE_TAG = "type";
    /**
     * Status inside the enable/disable object, read with getInt and forwarded unchanged to
     * SandBoxUtil and to the server upload.
     */
    public static final String STATUS_TAG = "status";

    //沙盒相关--------------------------

    /**
     * 沙盒数据
     */
    public static final  String SANDBOX_APP_CONFIG_KEY = "sand_box_app_config_";
    public static final  String RESET_PASSWORD_IDENTIFY_CODE_KEY = "reset_password_identify_code";

    public static final  String PASSCODE_KEY = "nq_pc_key";

    public static final int SAFE_CONTAINER_UNABLE = 5;


}
