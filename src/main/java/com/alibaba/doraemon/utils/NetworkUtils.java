/*
 * Classifies the current connection, reads the Wi-Fi MAC and RSSI, maps subscriber-id prefixes to
 * carrier names, and manages one static phone-signal listener. There are two labelling schemes.
 * getNetWorkType turns the NETWORKTYPE_* codes into display text, using isFastMobileNetwork to
 * split mobile links into 2G and 3G. getNetInfo returns the lowercase labels from the
 * TelephonyManager network type. The listener is stored in a static field:
 * registerPhoneSignalChangeListener creates it once and reuses it, and
 * unregisterPhoneSignalChangeListener detaches and clears it.
 */
package com.alibaba.doraemon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.IPermissionChecker;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

/**
 * 网络相关工具类
 *
 */
public class NetworkUtils {

    private static final String NET_2G = "2g";
    private static final String NET_3G = "3g";
    private static final String NET_4G = "4g";
    private static final String WIFI = "wifi";
    private static final String OTHER = "other";

    /**
     * The placeholder MAC the platform reports when the real address is withheld. getWifiMac
     * treats it like an empty result.
     */
    private static final String DEFAULT_WIFI_MAC = "02:00:00:00:00:00";

    /**
     * Shared by every call. It is built on the first registration and bound to that call's
     * PhoneSignalListener, so later registrations keep using the first callback until unregister
     * clears it.
     */
    private static PhoneStateListener mPhoneStateListener;

    /**
     * Ranked codes used only inside getNetWorkType to choose its label.
     */
    public final static int NETWORKTYPE_WIFI = 4;
    public final static int NETWORKTYPE_3G = 3;
    public final static int NETWORKTYPE_2G = 2;
    public final static int NETWORKTYPE_WAP = 1;
    public final static int NETWORKTYPE_INVALID = 0;

    /**
     * A connected WIFI link gives "WIFI". A connected MOBILE link with a default proxy host gives
     * "WAP"; without one, isFastMobileNetwork picks "3G" or "2G". A null or disconnected info, or
     * any other type name, gives "无网络". For example, NETWORK_TYPE_LTE with no proxy counts as fast
     * and yields "3G".
     */
    public static String getNetWorkType(NetworkInfo info, int mobileNetworkType) {
        int netType = NETWORKTYPE_INVALID;
        if (info != null && info.isConnected()) {
            String type = info.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                netType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // Any non-empty default proxy host counts as WAP, whatever the mobile speed.
                String proxyHost = Proxy.getDefaultHost();
                if (!TextUtils.isEmpty(proxyHost)) {
                    netType = NETWORKTYPE_WAP;
                } else {
                    if (isFastMobileNetwork(mobileNetworkType)) {
                        netType = NETWORKTYPE_3G;
                    } else {
                        netType = NETWORKTYPE_2G;
                    }
                }
            }
        }
        String type = "";
        if (netType == NETWORKTYPE_INVALID) {
            type = "无网络";
        } else if (netType == NETWORKTYPE_WAP) {
            type = "WAP";
        } else if (netType == NETWORKTYPE_2G) {
            type = "2G";
        } else if (netType == NETWORKTYPE_3G) {
            type = "3G";
        } else if (netType == NETWORKTYPE_WIFI) {
            type = "WIFI";
        } else {
            type = null;
        }
        return type;
    }

    /**
     * Only the active network's type is checked, not whether it is connected. A failing
     * getActiveNetworkInfo gives false.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any exception, such as a missing connectivity service, gives false.
     */
    public static boolean isNetWorkAvailable(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns "other" for a null context. Wi-Fi is checked first and returns "wifi". Otherwise the
     * TelephonyManager network type is mapped to "2g", "3g" or "4g", so NETWORK_TYPE_HSPAP gives
     * "3g". Types not listed, and any failure, give "other".
     */
    public static String getNetInfo(Context context) {
        if (context == null) {
            return OTHER;
        }

        ConnectivityManager connectivityManager = ((ConnectivityManager)context
            .getSystemService(Context.CONNECTIVITY_SERVICE));

        NetworkInfo info = null;
        try {
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        // The permission gate applies only when the app targets API 30 or higher and also runs on
        // API 30 or higher. With no permission checker, the lookup goes ahead.
        if (CommonUtils.isTarget30FeatureEnable(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            IPermissionChecker permissionChecker = Doraemon.getPermissionChecker();
            if (permissionChecker != null
                    && permissionChecker.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")
                    != PackageManager.PERMISSION_GRANTED) {
                return OTHER;
            }
        }
        // Catching Throwable means a refused or failing getNetworkType call gives "other" instead
        // of propagating.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NET_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NET_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NET_4G;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return OTHER;
    }

    /**
     * 根据 IMSI 前5位判断运营商
     */
    public static String getProvidersName(String subscriberId) {
        if (null != subscriberId) {
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                return "中国移动";
            } else if (subscriberId.startsWith("46001")) {
                return "中国联通";
            } else if (subscriberId.startsWith("46003")) {
                return "中国电信";
            }
        }
        return "";
    }

    /**
     * 获取Wi-Fi MAC
     */
    public static String getWifiMac(Context context) {
        String mac = "";
        WifiInfo info = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String macNew = "";
        if (null != info) {
            macNew = info.getMacAddress();
            mac = TextUtils.isEmpty(macNew) ? mac : macNew;

        }
        if (TextUtils.isEmpty(mac) || DEFAULT_WIFI_MAC.equals(mac)) {
            mac = getWifiMacFromInterface();
        }
        return mac;
    }

    /**
     * 通过 wlan0 网络接口获取Mac
     */
    public static String getWifiMacFromInterface() {
        String mac = "";
        try {

            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            byte[] arr = networkInterface.getHardwareAddress();
            DDStringBuilder sb = new DDStringBuilder("");
            for (byte b : arr) {
                sb.append(String.format("%02X:", b));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            mac = sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 获取 wifi 信号强度
     */
    public static int getWifiRssi(Context context) {
        int rssi = -1;
        if (null != context && isWifi(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (null != info) {
                    rssi = info.getRssi();
                }
            }
        }
        return rssi;
    }

    /**
     * Does nothing below API 21 or with a null context. Each call passes the same stored listener
     * to listen() again. Callbacks report dBm and level, and both stay -1 when no value could be
     * read.
     */
    public static void registerPhoneSignalChangeListener(Context context, final PhoneSignalListener listener) {
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mPhoneStateListener == null) {
                mPhoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        int cellSignalStrengthsDbM = -1;
                        int cellSignalStrengthsLevel = -1;

                        // On API 29 and higher, only the first LTE entry is used, so a device with
                        // only non-LTE cells reports -1 and -1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            List<CellSignalStrength> cellSignalStrengths = signalStrength.getCellSignalStrengths();
                            if (cellSignalStrengths != null) {
                                for (CellSignalStrength css : cellSignalStrengths) {
                                    if (css == null || !(css instanceof CellSignalStrengthLte)) {
                                        continue;
                                    }
                                    //可能同时存在多张sim卡，这里只取第一个LTE信号的信息
                                    cellSignalStrengthsDbM = css.getDbm();
                                    cellSignalStrengthsLevel = css.getLevel();
                                    break;
                                }
                            }
                        } else {
                            // Below API 29, getDbm and getLevel are looked up by name at runtime.
                            // Any failure is printed and leaves the values at -1.
                            try {
                                Class signalStrengthClass = signalStrength.getClass();
                                Method getDbmMethod = signalStrengthClass.getMethod("getDbm");
                                cellSignalStrengthsDbM = (Integer)getDbmMethod.invoke(signalStrength);
                                Method getLevelMethod = signalStrengthClass.getMethod("getLevel");
                                cellSignalStrengthsLevel = (Integer)getLevelMethod.invoke(signalStrength);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (listener != null) {
                            listener.onSignalChanged(cellSignalStrengthsDbM, cellSignalStrengthsLevel);
                        }

                    }
                };
            }

            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * Stops the callbacks with LISTEN_NONE, then clears the field, so the next registration builds
     * a new listener bound to its own callback.
     */
    public static void unregisterPhoneSignalChangeListener(Context context) {
        if (context == null) {
            return;
        }

        if (mPhoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;

        }
    }

    /**
     * Returns true for the 3G-class types listed and for LTE. It returns false for 2G-class types,
     * for NETWORK_TYPE_UNKNOWN and for any value not listed.
     */
    public static boolean isFastMobileNetwork(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }
}
