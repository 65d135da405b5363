/*
 * Exposes feature switches and numeric limits for the meeting code, each read from a ConfigService
 * obtained through TaurusSdk.getService. Remote reads use the "app_config" namespace, while gray
 * reads go through the tenant-level readTenantBoolean and readTenantString calls. The properties
 * and methods below are thin wrappers that pass a fixed key and a fallback to one of these
 * readers, and numeric values arrive as strings that are parsed here. Most values are fetched
 * again on every access, so a config change shows on the next read; the two cached switches keep
 * their first result for the life of the object.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService
import com.obravex.meeting.api.logger.AMSDKLoggerLevel

object AvMeetingSwitches {
    private val TAG: String = "AVMeetingSwitchManager"
    /**
     * Holds the first isEnableRingOptimize result; null means not yet read, and once set it is
     * never cleared, so later config changes are not seen here or in isEnableSupport60sFeature's
     * twin cache below.
     */
    private var ringOptimizeCache: Boolean? = null
    private var support60sCache: Boolean? = null

    /**
     * Falls back to 300 in every bad case: an empty or missing value, text that does not parse as
     * Int, and zero or negative numbers. For example "500" gives 500, while "abc", "0" and "-5"
     * all give 300.
     */
    fun getMaxUsersCount(): Int {
        val count: String = getRemoteConfig("avmeeting_max_users")
        var parsedCount: Int = 300

        if (!TextUtils.isEmpty(count)) {
            try {
                parsedCount = count.toInt()
            } catch (e: Exception) {
                MeetingLogger.logVerbose(TAG, "getInMeetingMaxUsersCount exception", e)
            }
        }

        // Catches values that parsed but cannot serve as a limit, since toInt accepts zero and
        // negatives.
        if (parsedCount <= 0) {
            parsedCount = 300
        }

        return parsedCount
    }

    /**
     * Without a ConfigService the result is an empty string, not defaultValue; defaultValue is
     * only handed to readString.
     */
    fun getRemoteConfig(key: String, defaultValue: String = ""): String {
        val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
        return configService?.let {
            val value: String = it.readString("app_config", key, defaultValue)
            MeetingLogger.logDebug(TAG, "getRemoteConfig $key = $value")
            value
        } ?: ""
    }

    /**
     * Boolean counterpart of getRemoteConfig in the same "app_config" namespace, but here a
     * missing service yields defaultValue.
     */
    fun getRemoteBoolConfig(key: String, defaultValue: Boolean): Boolean {
        val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
        return configService?.let {
            val value: Boolean = it.readBoolean("app_config", key, defaultValue)
            MeetingLogger.logDebug(TAG, "getRemoteConfig $key = $value")
            value
        } ?: defaultValue
    }

    /**
     * Tenant-level boolean read that nearly every switch below goes through; defaultValue is
     * returned when no ConfigService exists and is also passed to readTenantBoolean as its
     * fallback.
     */
    @JvmStatic
    fun getBoolGrayConfig(configKey: String, defaultValue: Boolean): Boolean {
        val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
        return configService?.let {
            val value: Boolean = it.readTenantBoolean(configKey, defaultValue)
            MeetingLogger.logDebug(TAG, "getBoolGrayConf $configKey = $value")
            value
        } ?: defaultValue
    }

    /**
     * Reads a tenant string with an empty fallback and parses it here, so an unset key, empty text
     * or text such as "12a" all yield defaultValue; negative numbers parse and are returned
     * unchanged.
     */
    fun getIntGrayConfig(configKey: String, defaultValue: Int): Int {
        val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
        return configService?.let {
            val valueStr: String = it.readTenantString(configKey, "")
            MeetingLogger.logDebug(TAG, "getIntGrayConf $configKey = $valueStr")

            if (!valueStr.isNullOrEmpty()) {
                try {
                    val parsedValue: Int = valueStr.toInt()
                    // let is inline, so this return leaves getIntGrayConfig directly with the
                    // parsed value and skips the defaultValue below.
                    return parsedValue
                } catch (e: Exception) {
                    MeetingLogger.logVerbose(TAG, "getIntGrayConf $configKey = $valueStr", e)
                }
            }
            defaultValue
        } ?: defaultValue
    }

    /**
     * Same parse-or-default rules and early return as getIntGrayConfig, but with toLong, so values
     * past Int range such as "5000000000" are accepted.
     */
    fun getLongGrayConfig(configKey: String, defaultValue: Long): Long {
        val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
        return configService?.let {
            val valueStr: String = it.readTenantString(configKey, "")
            MeetingLogger.logDebug(TAG, "getIntGrayConf $configKey = $valueStr")

            if (!valueStr.isNullOrEmpty()) {
                try {
                    val parsedValue: Long = valueStr.toLong()
                    return parsedValue
                } catch (e: Exception) {
                    MeetingLogger.logVerbose(TAG, "getIntGrayConf $configKey = $valueStr", e)
                }
            }
            defaultValue
        } ?: defaultValue
    }

    @JvmStatic
    val isProximitySensorOptEnabled: Boolean
        get() = getBoolGrayConfig("avmeeting_ProximitySensorOpt", false)

    @JvmStatic
    val isCheckDisplayStateEnabled: Boolean
        get() = getBoolGrayConfig("avmeeting_isCheckDisplayStateEnabled", true)

    @JvmStatic
    val isProximitySensorContinued: Boolean
        get() = getBoolGrayConfig("avmeeting_isProximitySensorContinued", true)

    /**
     * Default is the ordinal of AMSDKLoggerLevel.INFO; since the value is parsed as Int, a level
     * name in the config fails to parse and gives this default.
     */
    val openLogLevel: Int
        get() = getIntGrayConfig("avmeeting_open_log_level", AMSDKLoggerLevel.INFO.ordinal)

    val isOptimizationRefreshUi: Boolean
        get() = getBoolGrayConfig("avmeeting_optimization_refresh_ui", true)

    val isLimitMeetingNameInputType: Boolean
        get() = getBoolGrayConfig("avmeeting_limitMeetingNameInputType", true)

    /**
     * Reads the tenant switch on first access only and serves ringOptimizeCache afterwards.
     */
    val isEnableRingOptimize: Boolean
        get() {
            if (ringOptimizeCache == null) {
                ringOptimizeCache = getBoolGrayConfig("avmeeting_enable_ring_optimize", true)
            }
            return ringOptimizeCache ?: true
        }

    fun isFix52857448Enabled(): Boolean {
        return getBoolGrayConfig("avmeeting_fix_52857448", true)
    }

    fun isWebrtcLogAdapterDisabled(): Boolean {
        return getBoolGrayConfig("disable_webrtc_log_adapter", false)
    }

    val offlineRingDisabled: Boolean
        get() = getBoolGrayConfig("avmeeting_disable_offline_ring", false)

    /**
     * Accepts only 200 to 60000 inclusive and maps anything else to 3000: a configured 100 or
     * 70000 gives 3000, 5000 gives 5000, and an unparsable value arrives as getIntGrayConfig's
     * 3000 default.
     */
    val toAliveMaxDuration: Long
        get() {
            val maxDuration: Int = getIntGrayConfig("avmeeting_to_alive_max_duration", 3000)
            return if (maxDuration <= 60000 && maxDuration >= 200) maxDuration.toLong() else 3000L
        }

    val isOptimizeCancelRing: Boolean
        get() = getBoolGrayConfig("avmeeting_optimize_cancel_ring", false)

    @JvmStatic
    val isEnableXpnRing: Boolean
        get() = getBoolGrayConfig("avmeeting_enable_xpn_ring", true)

    /**
     * Yields a Long duration, 28000 when the tenant key is unset or unparsable.
     */
    val isXpnTimeoutDuration: Long
        get() = getLongGrayConfig("xpn_timeout_duration", 28000L)

    val isUploadRingLogDisabled: Boolean
        get() = getBoolGrayConfig("avmeeting_disable_upload_ring_log", false)

    val isUploadRing2LogDisabled: Boolean
        get() = getBoolGrayConfig("avmeeting_disable_upload_ring2_log", false)

    @JvmStatic
    val isOptimizeWakeLockDisabled: Boolean
        get() = getBoolGrayConfig("avmeeting_disable_optimize_wake_lock", false)

    @JvmStatic
    val isXpnOptimizeWakeLockDisabled: Boolean
        get() = getBoolGrayConfig("avmeeting_disable_xpn_optimize_wake_lock", false)

    /**
     * The local SettingUtil value is passed as the default to getBoolGrayConfig, so it is the
     * result when no ConfigService exists, and the tenant read decides otherwise.
     */
    @JvmStatic
    val isEnableMissedCallTipsInChat: Boolean
        get() {
            val configKey: String = "avmeeting_enable_missed_call_tips_in_chat"
            val enableByConfig: Boolean = SettingUtil.getBoolean(
                AppResources4.StringRes.avmeeting_enable_missed_call_tips_in_chat, false
            )
            MeetingLogger.logInfo(MeetingHelper.getTag(), "enableMissedCallTipsInChat local = $enableByConfig")
            return getBoolGrayConfig(configKey, enableByConfig)
        }

    @JvmStatic
    val isOptXpnStartTimeCheck: Boolean
        get() = getBoolGrayConfig("avmeeting_opt_xpn_start_time_check", true)

    /**
     * Cached like isEnableRingOptimize; getCallTimeout depends on it, so its first read fixes
     * which timeout path that method takes from then on.
     */
    val isEnableSupport60sFeature: Boolean
        get() {
            if (support60sCache == null) {
                support60sCache = getBoolGrayConfig("avmeeting_enable_support_60s_feature", true)
            }
            return support60sCache ?: true
        }

    /**
     * With the 60s switch off the result is always 30000 and the argument is ignored; with it on,
     * the tenant "avcall_timeout" value wins and the argument is only the fallback. For example
     * getCallTimeout(60000) gives 30000 when off, and 60000 when on with the key unset.
     */
    fun getCallTimeout(timeout: Long): Long {
        var callTimeout: Long = 30000L

        if (isEnableSupport60sFeature) {
            callTimeout = getLongGrayConfig("avcall_timeout", timeout)
        }
        return callTimeout
    }

    fun getCreateCallUiEntryOrder(): String {
        // Returned raw and unparsed; empty means nothing is configured or no ConfigService is
        // available.
        val entryOrder: String = getRemoteConfig("avcall_create_call_ui_entry_order", "")
        MeetingLogger.logInfo(MeetingHelper.getTag(), "getCreateCallUIEntryOrder = $entryOrder")
        return entryOrder
    }

    fun isNewPermissionTipEnabled(): Boolean {
        val enabled: Boolean = getRemoteBoolConfig("user_new_permission_tip", true)
        MeetingLogger.logInfo(MeetingHelper.getTag(), "getCreateCallUIEntryOrder = $enabled")
        return enabled
    }

    /** Whether an online-sync push for the meeting already joined is dropped. */
    fun isOnlineSyncCheckEnabled(): Boolean {
        return getBoolGrayConfig("avmeeting_online_sync_check", true)
    }

    fun isDisableMeetingRejectOptimize(): Boolean {
        return getBoolGrayConfig("avmeeting_disable_meeting_reject_optimize", false)
    }
}
