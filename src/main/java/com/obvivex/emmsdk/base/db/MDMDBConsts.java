/*
 * Holds the SQLite database file name, the schema version, a default sort order and, in one nested
 * class per table, the table and column names that SQL and ContentValues keys use, so every caller
 * spells them the same way. The outer class implements BaseColumns only to inherit _ID ("_id") and
 * _COUNT, and builds SORT_ORDER_DEFAULT ("_id ASC") from _ID. There is no logic and no mutable
 * state. Every member is a compile-time constant, which Java copies into each class that reads it,
 * so a changed value only reaches classes that are recompiled.
 */
package com.obvivex.emmsdk.base.db;

import android.provider.BaseColumns;

/**
 * Any table read with SORT_ORDER_DEFAULT needs a column named "_id", because that string is what
 * the order clause names.
 */
public class MDMDBConsts implements BaseColumns {
	/**数据库的名称*/
    public static final String DB_NAME = "mdm.db";
    /**数据库的版本号*/
    public static final int DB_VERSION = 22;
    /**默认排序*/
    public static final String SORT_ORDER_DEFAULT = _ID + " ASC";
    /**
     * Constants here carry a COLUMN_ prefix that their values drop. The priority comment ranks
     * enterprise above channel above department, but the stored encoding of those levels is not
     * defined in this class.
     */
    public static final class TABLE_POLICY_HISTORY {

        public static final String TABLE_NAME = "POLICY_HISTORY";
        public static final String COLUMN_ORGIN_ID = "ORGIN_ID";
        /**
         * The value FLOW_NUM is also a column in POLICY_INFO, POLICY_RULE, REPLAY_INFO and
         * APP_POLICY, so a raw query joining any two of them must qualify it with the table name.
         */
        public static final String COLUMN_FLOW_NUM = "FLOW_NUM";
        // 策略名称
        public static final String COLUMN_NAME = "NAME";
        // 策略级别，是最高级企业策略，中等级渠道策略，低级别部门策略
        public static final String COLUMN_PRIORITY = "PRIORITY";
        // 策略类型，是否为全局策略，global：全局策略，local：局部策略。
        public static final String COLUMN_TYPE = "TYPE";
        // 策略明细
        public static final String COLUMN_DATA = "DATA";
        /**
         * The constant name and its value differ, and only the value ISALLOWAPP reaches the
         * database.
         */
        public static final String COLUMN_HUAWEICONFIGURATION_ISAllOWAPP = "ISALLOWAPP";

    }

    /**
     * DESC is an SQL keyword, so the column named by COLUMN_DESC must be quoted in raw SQL, for
     * example "DESC" in double quotes, or the statement fails to parse.
     */
    public static final class TABLE_POLICY_INFO {
        public static final String TABLE_NAME = "POLICY_INFO";
        //策略流水号
        public static final String COLUMN_FLOW_NUM = "FLOW_NUM";
        //策略名称
        public static final String COLUMN_NAME = "NAME";
        //策略描述
        public static final String COLUMN_DESC = "DESC";
        //是否可删除0，1
        public static final String COLUMN_IS_REMOVABLE = "IS_REMOVABLE";
        //移除密码
        public static final String COLUMN_REMOVAL_PWD = "REMOVAL_PWD";

    }

    /**
     * These constants have no COLUMN_ prefix, so TABLE_POLICY_RULE.DATA and
     * TABLE_POLICY_HISTORY.COLUMN_DATA both resolve to the same column string DATA.
     */
    public static final class TABLE_POLICY_RULE {
        public static final String TABLE_NAME = "POLICY_RULE";
        //策略流水号
        public static final String FLOW_NUM = "FLOW_NUM";
        //时间规则
        public static final String TIME_RULE = "TIME_RULE";
        //位置规则
        public static final String LOC_RULE = "LOC_RULE";
        //混合规则
        public static final String MIX_RULE = "MIX_RULE";
        //策略
        public static final String DATA = "DATA";
        //规则是否满足
        public static final String ACTIVED = "ACTIVED";
    }

    /**
     * PWD and IPSEC_PRESHARED_KEY are only column names. How their values are encoded is decided
     * by whatever code writes the rows.
     */
    public static final class TABLE_VPN_LIST {

        public static final String TABLE_NAME = "VPN_LIST";
        public static final String COLUMN_NAME = "NAME";
        public static final String COLUMN_TYPE = "TYPE";
        /**
         * The constant name and its value differ in spelling, and SQL sees only SERVER.
         */
        public static final String COLUMN_SREVER = "SERVER";
        public static final String COLUMN_STATUS = "STATUS";
        public static final String COLUMN_REMEMBER_PWD = "REMEMBER_PWD";
        public static final String COLUMN_USER_NAME = "USER_NAME";
        public static final String COLUMN_PWD = "PWD";
        public static final String COLUMN_ENCRYPTION_LEVEL = "ENCRYPTION_LEVEL";
        public static final String COLUMN_IPSEC_PRESHARED_KEY = "IPSEC_PRESHARED_KEY";
        public static final String COLUMN_L2TP_SECRET_ENABLE = "L2TP_SECRET_ENABLE";
    }

    public static final class TABLE_CERT_HISTORY {
        public static final String TABLE_NAME = "CERT_HISTORY";
        public static final String COLUMN_CERT_ID = "CERT_ID";
        public static final String COLUMN_CERT_NAME = "CERT_NAME";
        public static final String COLUMN_CERT_TYPE = "CERT_TYPE";
    }

    /**
     * UUID is the only column name this table shares with SAFE_LAUNCHER_APP.
     */
    public static final class TABLE_SAFE_LAUNCHER_SET {

        public static final String TABLE_NAME = "SAFE_LAUNCHER_SET";
        public static final String COLUMN_UUID = "UUID";
        public static final String COLUMN_VERSION = "VERSION";
        public static final String COLUMN_PASSWORD = "PASSWORD";
        public static final String COLUMN_APP_URL = "APP_URL";
        public static final String COLUMN_ALLOW_NOTIFICATION_BAR = "ALLOW_NOTIFICATION_BAR";
        public static final String COLUMN_ALLOW_LAUNCHER = "ALLOW_LAUNCHER";
        public static final String COLUMN_REQ_AUTH_WHEN_ACCESS_OTHER_APPS = "REQ_AUTH_WHEN_ACCESS_OTHER_APPS";
        public static final String COLUMN_REQ_AUTH_WHEN_ACCESS_MDM = "REQ_AUTH_WHEN_ACCESS_MDM";
        public static final String COLUMN_ALLOW_UNINSTALL_APP_FROM_MDM = "ALLOW_UNINSTALL_APP_FROM_MDM";

    }

    public static final class TABLE_SAFE_LAUNCHER_APP {

        public static final String TABLE_NAME = "SAFE_LAUNCHER_APP";
        public static final String COLUMN_UUID = "UUID";
        public static final String COLUMN_APP_NAME = "APP_NAME";
        public static final String COLUMN_APP_PACKAGE_NAME = "APP_PACKAGE_NAME";
    }

    /**
     * Each row pairs a package name and an app id with a CONFIG string.
     */
    public static final class TABLE_APP_CONFIG {

        public static final String TABLE_NAME = "APP_CONFIG";
        public static final String PKG_NAME = "PKG_NAME";
        public static final String APP_ID = "APP_ID";
        public static final String CONFIG = "CONFIG";
    }

    public static final class TABLE_APP_VIOLATION_CONFIG {

        /**
         * The table name has no underscores although the class name does, so hand-written SQL must
         * use APPVIOLATIONCONFIG exactly as spelled here, in any letter case.
         */
        public static final String TABLE_NAME = "APPVIOLATIONCONFIG";
        public static final String NAME = "NAME";
        public static final String TYPE = "TYPE";
        /**
         * The value DESCRIPTION, unlike POLICY_INFO's DESC column, is not a keyword and needs no
         * quoting.
         */
        public static final String DESC = "DESCRIPTION";
        public static final String BODY_MD5 = "BODY_MD5";
        public static final String CONTENT = "CONTENT";
        public static final String FLOWNUM = "FLOWNUM";
        public static final String IS_GLOBAL_POLICY = "ISGLOBALPOLICY";
    }

    /**
     * The four columns DATE, WIFI_TRAFFIC, MOBILE_TRAFFIC and TIME are shared with TRAFFIC_EVENT.
     * This table adds UPLOADED, while TRAFFIC_EVENT adds EVENT instead.
     */
    public static final class TABLE_TRAFFIC_DAILY {

        public static final String TABLE_NAME = "TRAFFIC_DAILY";
        public static final String DATE = "DATE";
        public static final String WIFI_TRAFFIC = "WIFI_TRAFFIC";
        public static final String MOBILE_TRAFFIC = "MOBILE_TRAFFIC";
        public static final String TIME = "TIME";
        public static final String UPLOADED = "UPLOADED";
    }

    public static final class TABLE_TRAFFIC_EVENT {

        public static final String TABLE_NAME = "TRAFFIC_EVENT";
        public static final String DATE = "DATE";
        public static final String WIFI_TRAFFIC = "WIFI_TRAFFIC";
        public static final String MOBILE_TRAFFIC = "MOBILE_TRAFFIC";
        public static final String TIME = "TIME";
        public static final String EVENT = "EVENT";
    }

    /**
     * The table itself is named REPLAY_INFO, not REPLAY_FAIL_INFO, so SQL has to go through
     * TABLE_NAME rather than the class name.
     */
    public static final class TABLE_REPLAY_FAIL_INFO {
        public static final String TABLE_NAME = "REPLAY_INFO";
        public static final String COLUMN_FLOW_NUM = "FLOW_NUM";
        public static final String COLUMN_CMD = "CMD";
        public static final String COLUMN_EXE_RESULT = "RESULT";
    }

    /**
     * SQLite matches table names without regard to case, so REQUEST_FAIL_HISTORY in hand-written
     * SQL reaches this lower-case table too.
     */
    public static final class TABLE_REQUEST_FAIL_HISTORY {
        public static final String TABLE_NAME = "request_fail_history";
        public static final String REQUEST_COMMAND = "REQUEST_COMMAND";
        public static final String REQUEST_URL = "REQUEST_URL";
        public static final String REQUEST_PROTOCAL_VERSION = "REQUEST_PROTOCAL_VERSION";
        public static final String REQUEST_CONTENT = "REQUEST_CONTENT";
    }

    /**
     * A key/value store of two text-named columns, one row per sp_key.
     */
    public static final class TABLE_SP_KEYS {
        public static final String TABLE_NAME = "sp_keys";
        public static final String SP_KEY = "sp_key";
        public static final String SP_VALUE = "sp_value";
    }
    
    /**
     * Column values here are camelCase, unlike the upper-case values in most other tables. SQL
     * ignores the case, but code that compares column names as Java strings must match it exactly.
     */
    public static final class TABLE_CHAT_AUDIT {
        public static final String TABLE_NAME = "chat_audit";
        public static final String PKG_NAME = "pkgName";
        public static final String ACCOUNT = "account";
        public static final String NICK_NAME = "nickName";
        public static final String GROUP_NAME = "groupName";
        public static final String CHAT_TIME = "chatTime";
        public static final String CHAT_CONTENT = "chatContent";
        public static final String CONTENT_TYPE = "contentType";
    }


    public static final class TABLE_UU_KEYWORD_RECORD {
        public static final String TABLE_NAME = "uu_keyword_record";
        public static final String PACKAGE_NAME = "PACKAGE_NAME";
        public static final String APP_NAME = "APP_NAME";
        public static final String CHAT_CONTENT = "CHAT_CONTENT";
        public static final String COLLECT_TIME = "COLLECT_TIME";
        public static final String KEYWORD = "KEYWORD";
        public static final String AUDIT_TYPE = "AUDIT_TYPE";
        /**
         * policyId is the only camelCase value in this otherwise upper-case table.
         */
        public static final String POLICY_ID = "policyId";
        public static final String APP_ID = "APP_ID";
    }

    /**
     * The value UU_WEB_KEYWORD_RECORD is upper-case while the keyword table above is lower-case.
     * SQLite treats both forms alike, so the distinct names are what keep the two tables apart.
     */
    public static final class TABLE_UU_WEBKEYWORD_RECORD {
        public static final String TABLE_NAME = "UU_WEB_KEYWORD_RECORD";
        public static final String TENANTID = "TENANTID";
        public static final String URL = "URL";
        public static final String UDID = "UDID";
        public static final String OCCURREDTIME = "OCCURREDTIME";
        public static final String KEYWORD = "KEYWORD";
        public static final String CONTENT = "CONTENT";
        public static final String TITLE = "TITLE";
        public static final String COLLECTIONTIME = "COLLECTIONTIME";
    }

    public static final class TABLE_APP_POLICY {
        public static final String TABLE_NAME = "APP_POLICY";
        /**
         * Name and value are identical, so raw SQL must use exactly PACKAGE_NAEM.
         */
        public static final String PACKAGE_NAEM = "PACKAGE_NAEM";
        public static final String FLOW_NUM = "FLOW_NUM";
        public static final String APP_POLICY_TYPE = "APP_POLICY_TYPE";
        public static final String THUMBPRINT = "THUMBPRINT";
        public static final String MODE = "MODE";//区分打开应用的方式
    }

    /**
     * Each row covers one package over a START_TIME to END_TIME span, with Wi-Fi and mobile totals
     * plus a LAST_TRAFFIC value. How that last value relates to the totals is left to the writing
     * code.
     */
    public static final class TABLE_TRAFFIC {
        public static final String TABLE_NAME = "TRAFFIC";
        public static final String PACKAGE_NAME = "PACKAGE_NAME";
        public static final String START_TIME = "START_TIME";
        public static final String END_TIME = "END_TIME";
        public static final String WIFI_TRAFFIC = "WIFI_TRAFFIC";
        public static final String MOBILE_TRAFFIC = "MOBILE_TRAFFIC";
        public static final String LAST_TRAFFIC = "LAST_TRAFFIC";
    }

    public static final class TABLE_WEB_APP {
        /**
         * SQLite matches the name WebApp regardless of case in SQL, though the stored schema keeps
         * this spelling.
         */
        public static final String  TABLE_NAME = "WebApp";
        public static final String APP_ID = "appId";
        public static final String APP_NAME = "appName";
        public static final String APP_ICON = "appIcon";
        public static final String APP_STATUS = "status";
        public static final String FLOWNUM = "flownum";
        public static final String LOGIN_TYPE = "loginType";
        public static final String ENABLE_SSO = "enableSso";
        public static final String APP_URL = "appUrl";
    }

    public static final class TABLE_MEDIA_DATA {
        public static final String TABLE_NAME = "MEDIA_DATA";
        public static final String MEDIA_PATH = "MEDIA_PATH";
        /**
         * The constant name and its value differ, and only CREATE_DOMAI reaches the database.
         */
        public static final String CREATE_DOMAIN = "CREATE_DOMAI";
    }

}
