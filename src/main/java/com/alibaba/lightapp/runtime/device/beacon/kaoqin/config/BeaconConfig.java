package com.alibaba.lightapp.runtime.device.beacon.kaoqin.config;

import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

/** The remote (lemon) switches of beacon check-in, in the "attendance" namespace. */
public class BeaconConfig {
    private static final String NAMESPACE = "attendance";

    /** Whether each host push is reported with the device's beacon and bluetooth state. */
    public static boolean isEnableCheckInStatistics() {
        return MainModuleInterface.getInterfaceImpl()
                .getLemonBooleanValue(NAMESPACE, "beacon_checkin_statistics", false);
    }

    /**
     * How long (ms) after a background start a pushed GPS report is still sent; the default when
     * the switch is missing or no number.
     */
    public static long getBeaconReportGpsAllowBackgroundTime(long defaultValue) {
        String value = MainModuleInterface.getInterfaceImpl()
                .getLemonStringValue(NAMESPACE, "beacon_report_gps_bg_time", null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
