/*
 * Stores traffic accounting values in the shared store: the last data total, the traffic cap,
 * mobile and Wi-Fi byte counts, the last network type, a cache date, and the monthly reset day and
 * month. Each getter reads its key straight from the store with no caching.
 */
package com.obvivex.emmsdk.base.spInfo;

public final class TrafficSettings extends SpInfoBase {

    public static void setLastDataTotal(long lastDataTotal) {
        sp.putLong("last_data_total", lastDataTotal);
    }

    /**
     * The cap is stored as an int, so it cannot exceed Integer.MAX_VALUE even though getTrafficMax
     * returns a long.
     */
    public static void setTrafficMax(int trafficMax) {
        sp.putInt("traffic_max", trafficMax);
    }

    public static long getLastDataTotal() {
        return sp.getLong("last_data_total");
    }

    public static long getTrafficMax() {
        // The stored int is widened to long on return.
        return sp.getInt("traffic_max");
    }

    public static long getDeviceMobileData() {
        return sp.getLong("device_mobile_data");
    }

    public static int getMonth() {
        return sp.getInt("month");
    }

    public static long getDeviceWifiData() {
        return sp.getLong("device_wifi_data");
    }

    public static void setLastNetType(int lastNetType) {
        sp.putInt("last_net_type", lastNetType);
    }

    /**
     * Byte counts are kept as long, unlike the int cap.
     */
    public static void setDeviceMobileData(long deviceMobileData) {
        sp.putLong("device_mobile_data", deviceMobileData);
    }

    public static void setDeviceWifiData(long deviceWifiData) {
        sp.putLong("device_wifi_data", deviceWifiData);
    }

    public static void setCacheDate(String cacheDate) {
        sp.putString("cache_date", cacheDate);
    }

    public static int getLastNetType() {
        return sp.getInt("last_net_type");
    }

    public static String getCacheDate() {
        return sp.getString("cache_date");
    }

    /** The day of the month on which monthly traffic is reset; -1 when none is set. */
    public static int getResetDay() {
        return sp.getInt("traffic_reset_day");
    }

    /** The yyyyMM of the last monthly traffic reset. */
    public static String getLastResetMonth() {
        return sp.getString("last_reset_month");
    }

    public static void setLastResetMonth(String lastResetMonth) {
        sp.putString("last_reset_month", lastResetMonth);
    }
}
