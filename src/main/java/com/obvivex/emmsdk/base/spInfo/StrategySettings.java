/*
 * Keeps per-strategy values in the shared store, each under a type key plus a fixed suffix: begin
 * time, version, interval frequency, period, status and valid day. A type key "app" stores its
 * period under "app_stra_period". The version in use and the last upload time use fixed keys
 * shared by all type keys.
 */
package com.obvivex.emmsdk.base.spInfo;

public class StrategySettings extends SpInfoBase {

    public static void setStrategyBeginTime(String typeKey, String value) {
        sp.putString(typeKey + "_stra_beg", value);
    }

    public static String getStrategyVersion(String typeKey) {
        return sp.getString(typeKey + "_stra_version");
    }

    public static void setStrategyVersion(String typeKey, String value) {
        sp.putString(typeKey + "_stra_version", value);
    }

    public static void setStrategyVersionUsed(String value) {
        sp.putString("_stra_version_used", value);
    }

    public static void setStrategyIntervalFrequency(String typeKey, int value) {
        sp.putInt(typeKey + "_stra_inteval_fre", value);
    }

    public static void setStrategyPeriod(String typeKey, int value) {
        sp.putInt(typeKey + "_stra_period", value);
    }

    public static int getStrategyPeriod(String typeKey) {
        return sp.getInt(typeKey + "_stra_period");
    }

    public static void setStrategyStatus(String typeKey,int value){
        sp.putInt(typeKey + "_stra_status", value);
    }
    public static int getStrategyIntervalFrequency(String typeKey) {
        return sp.getInt(typeKey + "_stra_inteval_fre");
    }

    public static void setStrategyValidDay(String typeKey, String value) {
        sp.putString(typeKey + "_stra_valid_day", value);
    }

    public static void setStrategyLastUploadTime(String value) {
        sp.putString("strategy_last_upload_time", value);
    }

    /**
     * Reads the fixed key "appli_stra_version", not the type-key-based key that setStrategyVersion
     * writes.
     */
    public static String getApplicationStrategyVersion() {
        return sp.getString("appli_stra_version");
    }
}
