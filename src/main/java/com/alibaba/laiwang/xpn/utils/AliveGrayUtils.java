/*
 * Reads remote switches and A/B config strings for the push module, all under the "general" module
 * of DoraemonSwitch. Boolean flags carry hard-coded defaults and come either from
 * getBooleanSwitchValue, through getSwitchValue, or from isFeatureOpen. Numeric settings are
 * string configs parsed with NumberUtils against a default the caller supplies. List settings are
 * parsed from JSON or from comma-separated strings. Nothing is cached in this class, so each call
 * queries DoraemonSwitch again.
 */
package com.alibaba.laiwang.xpn.utils;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.laiwang.alive.AliveManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import taurus.NumberUtils;

public class AliveGrayUtils {
    private static boolean isDebug() {
        return Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }

    /**
     * mustAutoExpose is passed through unchanged, and every caller in this class passes false.
     */
    private static boolean getSwitchValue(String module, String key, boolean defaultValue, boolean mustAutoExpose) {
        return DoraemonSwitch.getBooleanSwitchValue(module, key, defaultValue, mustAutoExpose);
    }

    public static boolean isRegXpnBackupRequestEnable() {
        return getSwitchValue("general", "reg_xpn_backup_request_android", true, false);
    }

    public static boolean isUnregXpnBackupRequestEnable() {
        return getSwitchValue("general", "unreg_xpn_backup_request_android", false, false);
    }

    public static boolean isHuaweiPushProfileIdEnable() {
        return DoraemonSwitch.isFeatureOpen("general", "huawei_push_profile_id_v2_android", true);
    }

    public static boolean isVivoPushProfileIdEnable() {
        return DoraemonSwitch.isFeatureOpen("general", "vivo_push_profile_id_v3_android", true);
    }

    public static boolean isVivoXpnRegOpt() {
        return DoraemonSwitch.isFeatureOpen("general", "vivo_xpn_reg_opt_android", false);
    }

    public static boolean isVivoProfileIdOpt() {
        return DoraemonSwitch.isFeatureOpen("general", "vivo_profile_id_opt_android", false);
    }

    public static boolean isFcmForegroundMsgMonitorEnable() {
        return getSwitchValue("general", "fcm_foreground_msg_monitor_android", true, false);
    }

    public static boolean isRegXpnInterceptBgAutoLaunch() {
        return DoraemonSwitch.isFeatureOpen("general", "reg_xpn_intercept_bg_auto_launch_android", false);
    }

    public static boolean isRegXpnInterceptBackground() {
        return DoraemonSwitch.isFeatureOpen("general", "reg_xpn_intercept_bg_android", true);
    }

    public static boolean isRegXpnInterceptKeepBg() {
        return DoraemonSwitch.isFeatureOpen("general", "reg_xpn_intercept_keep_bg_android", false);
    }

    public static boolean isStopXpnLocalOpt() {
        return DoraemonSwitch.isFeatureOpen("general", "stop_xpn_local_opt_android", false);
    }

    /**
     * Parses the config as a JSON object that maps a push type name to brand strings, and returns
     * the list stored under xpnType.xpnName; for example {"a":["b1","b2"]} with xpnName "a" gives
     * [b1, b2]. An empty config, a swallowed parse failure, a null map or a missing key all give
     * the immutable empty list, so callers must not add to the result.
     */
    public static List<String> getXpnDynamicBrandConfig(AliveManager.XpnTypeEnum xpnType) {
        String configString = DoraemonSwitch.getAbKeyString("general", "xpn_dynamic_brand_config_v2_android", "");
        if (!TextUtils.isEmpty(configString)) {
            try {
                Map<String, List<String>> brandMap = JSON.parseObject(configString, new TypeReference<Map<String, List<String>>>() {
                });
                if (brandMap != null) {
                    List<String> brandList = brandMap.get(xpnType.xpnName);
                    if (brandList != null) {
                        return brandList;
                    }
                }
            } catch (Exception e) {
            }
        }
        return Collections.emptyList();
    }

    /**
     * The config key defaults to an empty string, which NumberUtils.parseLong receives together
     * with the caller's defaultValue when the key is unset; the two methods below follow the same
     * pattern.
     */
    public static long getIgnoreXpnBgKeepTimeConfig(long defaultValue) {
        String ignoreBgKeepTimeStr = DoraemonSwitch.getAbKeyString("general", "ignore_xpn_bg_keep_time_config_android", "");
        return NumberUtils.parseLong(ignoreBgKeepTimeStr, defaultValue);
    }

    public static long getRegXpnCompensateIntervalConfig(long defaultValue) {
        String intervalStr = DoraemonSwitch.getAbKeyString("general", "reg_xpn_compensate_interval_config_android", "");
        return NumberUtils.parseLong(intervalStr, defaultValue);
    }

    public static int getRegXpnCompensateCntConfig(int defaultValue) {
        String cntStr = DoraemonSwitch.getAbKeyString("general", "reg_xpn_compensate_cnt_config_android", "");
        return NumberUtils.parseInt(cntStr, defaultValue);
    }

    /**
     * The list always starts with "408", then appends the configured codes, split on a comma plus
     * any spaces after it: "500, 502,503" gives [408, 500, 502, 503]. Spaces before a comma are
     * kept, String.split drops trailing empty pieces, and duplicates, including a configured 408,
     * are not removed.
     */
    public static List<String> getRegXpnCompensateErrorCodeConfig() {
        List<String> errorCodeList = new ArrayList<>();
        errorCodeList.add("408");
        String errorCodeStr = DoraemonSwitch.getAbKeyString("general", "reg_xpn_compensate_error_code_config_android", "");
        if (!TextUtils.isEmpty(errorCodeStr)) {
            // comma separated, optionally followed by spaces
            String[] errorCodeArray = errorCodeStr.split(",[ ]*");
            errorCodeList.addAll(Arrays.asList(errorCodeArray));
        }
        return errorCodeList;
    }

    public static boolean isXpnAcquireWakelockAgainWhenHeld() {
        return DoraemonSwitch.isFeatureOpen("general", "xpn_acquire_wakelock_again_when_held_android", true);
    }

    /**
     * True if any of three switches is open. Because the second defaults to true, the result is
     * false only when that switch is turned off remotely and neither of the other two is turned
     * on.
     */
    public static boolean isXpnWakeupOpt() {
        return DoraemonSwitch.isFeatureOpen("general", "xpn_wakeup_opt_android", false)
                || DoraemonSwitch.isFeatureOpen("general", "xpn_wakeup_opt_v1", true)
                || DoraemonSwitch.isFeatureOpen("general", "xpn_wakeup_v3_android", false);
    }

    /**
     * Parsed the same way as the error-code list, with "voip" always first: "im, call" gives
     * [voip, im, call].
     */
    public static List<String> getXpnWakeupBizConfig() {
        List<String> bizList = new ArrayList<>();
        bizList.add("voip");
        String bizStr = DoraemonSwitch.getAbKeyString("general", "xpn_wakeup_biz_config_android", "");
        if (!TextUtils.isEmpty(bizStr)) {
            // comma separated, optionally followed by spaces
            String[] bizArray = bizStr.split(",[ ]*");
            bizList.addAll(Arrays.asList(bizArray));
        }
        return bizList;
    }

    public static long getXpnWakeupTimeoutConfig(long defaultValue) {
        String timeoutStr = DoraemonSwitch.getAbKeyString("general", "xpn_wakeup_timeout_config_android", "");
        return NumberUtils.parseLong(timeoutStr, defaultValue);
    }

    public static boolean isLwpDetect() {
        return DoraemonSwitch.isFeatureOpen("general", "xpn_wakeup_lwp_detect_v1", true);
    }
}
