/*
 * Static helpers that read device network state for location results: a network type label, a
 * carrier label from the SIM operator code, and whether mobile data and Wi-Fi are switched on.
 * Each takes a Context and fetches the system service by its string name. A missing service gives
 * false, "NO" or an empty operator string instead of an exception.
 */
package taurus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class NetworkUtils2 {

    /**
     * Type 9 is ConnectivityManager.TYPE_ETHERNET; a connection that is still connecting also
     * counts as connected.
     */
    private static boolean isEthernetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo info = connectivityManager.getNetworkInfo(9);
            if (info == null) {
                return false;
            } else {
                NetworkInfo.State state = info.getState();
                if (state == null) {
                    return false;
                } else {
                    return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
                }
            }
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return null;
        } else {
            return connectivityManager.getActiveNetworkInfo();
        }
    }

    /**
     * Ethernet is checked first, so it wins even when Wi-Fi is also active; "NO" means there is no
     * active network or it is not available.
     */
    public static String getNetType(Context context) {
        if (isEthernetConnected(context)) {
            return "ETHERNET";
        } else {
            NetworkInfo networkInfo = getActiveNetworkInfo(context);
            if (networkInfo != null && networkInfo.isAvailable()) {
                // Any type other than Wi-Fi and mobile gives "UNKNOWN".
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Subtypes are TelephonyManager network types grouped by generation.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            return "4G";
                        case TelephonyManager.NETWORK_TYPE_NR:
                            return "5G";
                        default:
                            // Subtypes not listed fall back to the subtype name, so "WCDMA"
                            // reports 3G while any other unknown name reports UNKNOWN.
                            String subName = networkInfo.getSubtypeName();
                            return !subName.equalsIgnoreCase("TD-SCDMA") && !subName.equalsIgnoreCase("WCDMA") && !subName.equalsIgnoreCase("CDMA2000") ? "UNKNOWN" : "3G";
                    }
                } else {
                    return "UNKNOWN";
                }
            } else {
                return "NO";
            }
        }
    }

    /**
     * Matches the SIM operator code against ten known codes, mapped to three carrier labels; any
     * other code is returned unchanged, and "" when there is no telephony service.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String operator = telephonyManager != null ? telephonyManager.getSimOperator() : "";
        // Intermediate key: 0 to 3, 4 to 6 and 7 to 9 each stand for one carrier label. Example:
        // "46002" gives 1 and the first label, while "99999" keeps -1 and is returned as is.
        byte operatorIndex = -1;
        // Each case compares the string's hash first and then checks equals, so a hash collision
        // can't give a wrong index.
        switch (operator.hashCode()) {
            case 49679470:
                if (operator.equals("46000")) {
                    operatorIndex = 0;
                }
                break;
            case 49679471:
                if (operator.equals("46001")) {
                    operatorIndex = 4;
                }
                break;
            case 49679472:
                if (operator.equals("46002")) {
                    operatorIndex = 1;
                }
                break;
            case 49679473:
                if (operator.equals("46003")) {
                    operatorIndex = 7;
                }
                break;
            case 49679475:
                if (operator.equals("46005")) {
                    operatorIndex = 8;
                }
                break;
            case 49679476:
                if (operator.equals("46006")) {
                    operatorIndex = 5;
                }
                break;
            case 49679477:
                if (operator.equals("46007")) {
                    operatorIndex = 2;
                }
                break;
            case 49679479:
                if (operator.equals("46009")) {
                    operatorIndex = 6;
                }
                break;
            case 49679502:
                if (operator.equals("46011")) {
                    operatorIndex = 9;
                }
                break;
            case 49679532:
                if (operator.equals("46020")) {
                    operatorIndex = 3;
                }
        }

        String operatorName;
        switch (operatorIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                operatorName = "中国移动";
                break;
            case 4:
            case 5:
            case 6:
                operatorName = "中国联通";
                break;
            case 7:
            case 8:
            case 9:
                operatorName = "中国电信";
                break;
            default:
                operatorName = operator;
        }

        return operatorName;
    }

    /**
     * API 26 and later use the public isDataEnabled; older releases call the hidden getDataEnabled
     * by reflection. Any exception, a missing method or denied permission included, gives false.
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager == null) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.isDataEnabled();
            }

            Method method = telephonyManager.getClass().getDeclaredMethod("getDataEnabled");
            if (method != null) {
                return (Boolean) method.invoke(telephonyManager);
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, whether or not it is connected.
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return false;
        } else {
            return wifiManager.isWifiEnabled();
        }
    }
}
