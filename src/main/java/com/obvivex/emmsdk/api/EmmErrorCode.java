/*
 * Holds int error codes shared across the SDK: 0 is success, values from -1 to -4 are client-side
 * outcomes, and positive codes are grouped into numeric ranges by area.
 */
package com.obvivex.emmsdk.api;

/*
* 通用errorcode列表
* */
public class EmmErrorCode {
	public static final int DEFAULT_ERROR = -1;
	public static final int SUCCESS = 0;
	public static final int SERVER_ERROR = 1;
	public static final int SAG_AUTH_TOKEN_ERROR = 4;
	/**
	 * The negative codes are declared out of numeric order: NETWORK_ERROR is -3 and ILLEGAL_INVOKE
	 * is -4.
	 */
	public static final int USER_CANCEL = -2;
	public static final int ILLEGAL_INVOKE = -4;
	public static final int NETWORK_ERROR = -3;

	/**
	 * The 9000 range covers NOC activation and authentication failures.
	 */
	public static final int NOC_ACTIVE_FAIL = 9000;
	public static final int NOC_AUTH_FAIL = 9001;

	/**
	 * Codes 101 to 115 cover pin code, tenant, device enrolment limits, root detection, user
	 * state, license state and device clock errors.
	 */
	public static final int PINCODE_INVALID = 101;
	public static final int PINCODE_EXPIRED = 102;
	public static final int TENANT_ID_ERROR = 103;
	public static final int DEV_REACH_UPPER_LIMIT = 104;
	public static final int DEV_UNREG = 105;
	public static final int DEV_ROOT = 106;
	public static final int SYSTEM_ERROR = 107;
	public static final int ENROLLED_DEV_EXCEEDED = 108;
	public static final int USER_SUSPENDED = 109;
	public static final int USER_LOCKED = 110;
	public static final int LICENSE_EXPIRED = 111;
	public static final int LICENSE_LOCKED = 112;
	public static final int TENANT_USERNAME_PINCODE_ERROR = 113;
	public static final int PROXY_USERNAME_PINCODE_ERROR = 114;
	public static final int TIME_ERROR = 115;  // 设备系统时间异常

	/**
	 * Codes 201 to 211 cover login name, password and password-strength checks.
	 */
	public static final int USER_LOGIN_NAME_ERROR = 201;
	public static final int USER_LOGIN_PWD_ERROR = 202;
	public static final int USER_ACCOUNT_LOCKED_ERROR = 203;
	public static final int CONNECT_TO_AD_SERVER_ERROR = 204;
	public static final int USER_LOGIN_PWD_STRENTH_LOW_MISMATCH = 205;
	public static final int USER_LOGIN_PWD_STRENTH_MIDDLE_MISMATCH = 206;
	public static final int USER_LOGIN_PWD_STRENTH_HIGH_MISMATCH = 207;
	public static final int NO_USER_LOGGED_IN = 208;
	public static final int USER_NAME_IS_INVALID = 209;
	public static final int USER_LOGIN_PWD_IS_INVALID = 210;
	public static final int USER_LOGIN_PWD_NEW_EQUAL_OLD = 211;

	/**
	 * Compare codes by constant rather than by leading digit, since SAG_AUTH_TOKEN_ERROR (4) and
	 * USER_ACCOUNT_ERROR (401) are unrelated.
	 */
	public static final int USER_ACCOUNT_ERROR = 401;
	public static final int EMM_CERT_ERROR = 405;
	public static final int EMM_APN_CONFIG_ERROR = 406;
	public static final int SAG_SERVER_ERROR = 500;
	public static final int EMM_SERVER_ERROR = 503;
	public static final int OPEN_KNOX_APP_NOT_SUPPORT = 304;
	public static final int OPEN_APP_NOT_SUPPORT = 305;
	
	/**
	 * Codes 301 to 308 belong to app operations and are declared out of numeric order.
	 */
	public static final int DEVICE_ADMIN_NOT_ACTIVE = 308;
	public static final int APP_UNINSTALL_FAILED = 307;
	public static final int APP_NOT_YET_INSTALLED = 306;
	public static final int APP_CENTER_DISABLED = 301;
	public static final int APP_ID_IS_INVALID = 302;
	public static final int APP_TYPE_IS_INVALID = 303;
}
