/*
 * Tracks usage-stats settings: the status and report flags, whether usage access was opened, and a
 * no-traffic-permission flag. The status and report flags each have a static Boolean cache; the
 * full setters update cache and store together, while the *Cache setters change memory only, so a
 * getter can return a value the store does not hold until the next full set.
 */
package com.obvivex.emmsdk.base.spInfo;

public class UsageStatsSettings extends SpInfoBase {
    /**
     * Null means not yet read; the first get fills it from the store, defaulting to false.
     */
    private static Boolean usageStatsStatusCache = null;
    private static Boolean usageStatsReportCache = null;

    public static void setUsageStatsStatus(boolean isStart) {
        usageStatsStatusCache = isStart;
        sp.putBoolean("usageStats_status", isStart);
    }

    public static void setUsageStatsStatusReport(boolean isStart) {
        usageStatsReportCache = isStart;
        sp.putBoolean("usageStats_status_report", isStart);
    }

    public static boolean isUsageStatsOpened() {
        return sp.getBoolean("usageStats_opened", false);
    }

    /**
     * Changes only the in-memory value; the stored flag is untouched and is read again only after
     * the static field is reset, as on a new process.
     */
    public static void setUsageStatsStatusCache(boolean usageStatsStatusCache) {
        UsageStatsSettings.usageStatsStatusCache = usageStatsStatusCache;
    }

    public static void setUsageStatsOpened(boolean isOpened) {
        sp.putBoolean("usageStats_opened", isOpened);
    }

    public static boolean getUsageStatsStatus() {
        if (usageStatsStatusCache != null) return usageStatsStatusCache;
        usageStatsStatusCache = sp.getBoolean("usageStats_status", false);
        return usageStatsStatusCache;
    }

    public static boolean getUsageStatsStatusReport() {
        if (usageStatsReportCache != null) return usageStatsReportCache;
        usageStatsReportCache = sp.getBoolean("usageStats_status_report", false);
        return usageStatsReportCache;
    }

    /**
     * Memory only, like setUsageStatsStatusCache; the stored report flag keeps its last written
     * value.
     */
    public static void setUsageStatsStatusReportCache(boolean usageStatsReportCache) {
        UsageStatsSettings.usageStatsReportCache = usageStatsReportCache;
    }

    /** Whether the system's traffic counters are available on this device. */
    public static boolean isTrafficStatsEnabled() {
        // TrafficStats.getTotalRxBytes returns UNSUPPORTED (-1) on devices without the counters.
        return android.net.TrafficStats.getTotalRxBytes() != android.net.TrafficStats.UNSUPPORTED;
    }

    /** Set when neither the traffic counters nor usage access can give the traffic. */
    public static void setNoTrafficPermission(boolean noPermission) {
        sp.putBoolean("no_traffic_permission", noPermission);
    }
}
