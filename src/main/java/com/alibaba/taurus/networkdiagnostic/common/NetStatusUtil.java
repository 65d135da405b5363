/*
 * Static helpers that read the connectivity and telephony system services on each call and keep no
 * state. getNetworkType sorts the active network into a NetworkType, first by transport and then,
 * for mobile networks, by radio subtype. getOperatorType maps the SIM's operator code to a small
 * carrier number.
 */
package com.alibaba.taurus.networkdiagnostic.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** What network the device is on, whether it can reach anything, and which carrier its SIM is from. */
public final class NetStatusUtil {

    /** The kind of network; getType is the name shown for it. */
    public enum NetworkType {
        NETWORK_WIFI("WiFi"),
        NETWORK_5G("5G"),
        NETWORK_4G("4G"),
        NETWORK_3G("3G"),
        NETWORK_2G("2G"),
        NETWORK_UNKNOWN("Unknown"),
        NETWORK_NO("No network");

        private final String type;

        NetworkType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Not meant to be created; all members are static.
     */
    private NetStatusUtil() {
    }

    /** Whether a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        // Checks only that the active network reports itself connected, not that any host answers.
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The network the device is connected to; NETWORK_NO when none is connected. */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Wi-Fi is checked first, so a Wi-Fi connection never reports a mobile generation.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any other transport, such as ethernet, counts as unknown rather than being given a
        // generation.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // The radio subtype decides the generation; for example, LTE gives NETWORK_4G and HSPA
        // gives NETWORK_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted as 4G together with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            // Any subtype not listed here, including an unknown one, gives NETWORK_UNKNOWN.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /** Same as getNetworkType. */
    public static NetworkType getCurrentNetworkType(Context context) {
        return getNetworkType(context);
    }

    /**
     * The SIM's carrier by its MCC-MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other
     * or none.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or an empty operator string, as with no SIM, gives 0.
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        // The operator string is matched exactly, so only these codes give a carrier number and
        // every other code gives 0.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is missing or no network is active; both callers
        // treat null as no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
