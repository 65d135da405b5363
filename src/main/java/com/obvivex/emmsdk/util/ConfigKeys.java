package com.obvivex.emmsdk.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.obvivex.emmsdk.consts.NsLog;

import java.lang.reflect.Method;

/**
 * Portable hotspot state and control. WifiManager only exposes these as hidden methods, so they
 * are reached by reflection; a device without them reports -1 and ignores the close.
 */
public class ConfigKeys {
    public static final int KEY_VALUE = 0;

    private static final String TAG = "ConfigKeys";

    /** Last hotspot state read by getHotspotState, -1 before the first read. */
    public static volatile int currentType = -1;

    /**
     * The WifiManager hotspot state (WIFI_AP_STATE_*), or -1 when it can't be read.
     */
    public static int getHotspotState(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            currentType = (Integer) method.invoke(wifiManager);
        } catch (Exception e) {
            NsLog.e(TAG, "getHotspotState exception:" + e);
            currentType = -1;
        }
        return currentType;
    }

    /**
     * Turns the portable hotspot off.
     */
    public static void closeHotspot(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(wifiManager, null, false);
        } catch (Exception e) {
            NsLog.e(TAG, "closeHotspot exception:" + e);
        }
    }
}
