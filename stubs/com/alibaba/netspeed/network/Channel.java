// Stand-in for the network-diagnosis SDK (not served): classifies a connection from the Android
// network type and subtype, and lists the device's networks.
package com.alibaba.netspeed.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.telephony.TelephonyManager;

public class Channel {

    public enum ConnectionType {
        CONNECTION_UNKNOWN, CONNECTION_ETHERNET, CONNECTION_WIFI, CONNECTION_5G, CONNECTION_4G,
        CONNECTION_3G, CONNECTION_2G, CONNECTION_UNKNOWN_CELLULAR, CONNECTION_BLUETOOTH,
        CONNECTION_VPN, CONNECTION_NONE
    }

    /** The kind of connection for a state read from NetworkInfo (type and subtype as Android gives them). */
    public static ConnectionType getConnectionType(boolean connected, int type, int subtype) {
        if (!connected) {
            return ConnectionType.CONNECTION_NONE;
        }
        switch (type) {
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_WIMAX:
                return ConnectionType.CONNECTION_4G;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return ConnectionType.CONNECTION_BLUETOOTH;
            case ConnectivityManager.TYPE_VPN:
                return ConnectionType.CONNECTION_VPN;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(subtype);
            default:
                return ConnectionType.CONNECTION_UNKNOWN;
        }
    }

    private static ConnectionType mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return ConnectionType.CONNECTION_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return ConnectionType.CONNECTION_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return ConnectionType.CONNECTION_4G;
            case 20: // NETWORK_TYPE_NR
                return ConnectionType.CONNECTION_5G;
            default:
                return ConnectionType.CONNECTION_UNKNOWN_CELLULAR;
        }
    }

    /** A short name for the connection kind: "wifi", "4g", "none", ... */
    public static String stringConnectionType(ConnectionType type) {
        switch (type) {
            case CONNECTION_ETHERNET:
                return "ethernet";
            case CONNECTION_WIFI:
                return "wifi";
            case CONNECTION_5G:
                return "5g";
            case CONNECTION_4G:
                return "4g";
            case CONNECTION_3G:
                return "3g";
            case CONNECTION_2G:
                return "2g";
            case CONNECTION_UNKNOWN_CELLULAR:
                return "cellular";
            case CONNECTION_BLUETOOTH:
                return "bluetooth";
            case CONNECTION_VPN:
                return "vpn";
            case CONNECTION_NONE:
                return "none";
            default:
                return "unknown";
        }
    }

    /** Every network the device has, an empty array when they can't be read. */
    public static Network[] getAllNetworks() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Utils.getApplication() == null) {
            return new Network[0];
        }
        ConnectivityManager cm = (ConnectivityManager) Utils.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return new Network[0];
        }
        Network[] networks = cm.getAllNetworks();
        return networks == null ? new Network[0] : networks;
    }
}
