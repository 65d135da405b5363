/*
 * Decides whether the sandbox's network access is cut, and hands the decision to
 * H.setNetworkEnable. hookNetwork first reads the restriction flag and passes -1 when the network
 * is not restricted. Otherwise hook reads the current connection through getCurrentNetworkType
 * (type, SSID, BSSID, MAC) and compares it with CoralController's network config to set the static
 * intercept value: 0 means intercept, as its log shows, and -1 means not. The last decision is
 * kept in intercept and returned again when the current network cannot be read.
 */
package com.nq.sandbox.jni;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import app.coral.control.CoralController;
import app.watermark.SandboxSdkImpl;
import sandbox.core.util.common.Logger2;
import com.nq.sandboxImpl.jni.H;

import java.net.NetworkInterface;
import java.util.List;

/**
 * 动态hook网络
 */

public class HookNetworkUtil {

    private static final String TAG = "HookNetworkUtil";

    /**
     * Last decision, starting at -1. hook returns it unchanged when getCurrentNetworkType yields
     * null.
     */
    private static int intercept = -1;


    /**
     * Snapshot of the active connection. type uses 0, 1 or 3 as listed above
     * getCurrentNetworkType. The private constructor means only the outer class creates it.
     */
    static class NetworkType2{
        int type = 0;
        String ssid;
        String bssid;
        String mac;

        private NetworkType2() {}

        @Override
        public String toString() {
            return "NetworkType{" +
                    "type=" + type +
                    ", ssid='" + ssid + '\'' +
                    ", bssid='" + bssid + '\'' +
                    ", mac='" + mac + '\'' +
                    '}';
        }
    }


    /*
    0 : 无网
    1 : wifi
    3 : 移动
     */
    private static NetworkType2 getCurrentNetworkType(){
        // Any exception gives null, which hook treats as "keep the previous decision". A null
        // context gives type 0 with no details.
        try {
            NetworkType2 networkType = new NetworkType2();
            Context context = SandboxSdkImpl.getAppContext();
            if(context == null){
                return networkType;
            }

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network, or no connectivity service, leaves type 0.
            NetworkInfo info =  connManager!=null?connManager.getActiveNetworkInfo():null;
            if (info != null){
                int type = info.getType();
                if(type == ConnectivityManager.TYPE_WIFI) {
                    networkType.type = 1;
                    // Wi-Fi details are read only when this process holds ACCESS_WIFI_STATE.
                    // Without it the result is type 1 with null details.
                    if (context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager!=null?wifiManager.getConnectionInfo():null;
                        Logger2.info(TAG, "===wifiInfo===" + wifiInfo);
                        if (wifiInfo != null) {
                            String ssid = wifiInfo.getSSID();
                            Logger2.info(TAG, "===cur ssid===" + ssid);
                            // An empty SSID from WifiInfo is retried through getSSID.
                            if (TextUtils.isEmpty(ssid)) {
                                ssid = getSSID(context);
                            }
                            // Quotes are removed, so "\"Office\"" becomes "Office".
                            if (!TextUtils.isEmpty(ssid) && ssid.contains("\"")) {
                                ssid = ssid.replaceAll("\"", "");
                            }

                            networkType.ssid = ssid;
                            networkType.mac = wifiInfo.getMacAddress();
                            networkType.bssid = wifiInfo.getBSSID();
                        }

                        try {
                            // A missing MAC, or one in the 02:00:00:00:00: placeholder form,
                            // triggers a read of the interface hardware address.
                            if (TextUtils.isEmpty(networkType.mac) ||
                                    networkType.mac.startsWith("02:00:00:00:00:")){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    //android 6.0 mac：02:00:00:00:00:00，改为读取网卡地址
                                    NetworkInterface name=NetworkInterface.getByName("eth1");
                                    // eth1 is tried first, then wlan0.
                                    if (name == null){
                                        name=NetworkInterface.getByName("wlan0");
                                    }
                                    if (name != null)
                                    {
                                        byte[] macB=name.getHardwareAddress();
                                        if (macB != null){
                                            // Each byte is masked with 0xff to drop sign
                                            // extension, padded to two hex digits and joined with
                                            // colons. Example: bytes 0x0A, 0xFF become "0a:ff".
                                            // The capacity is only an initial hint.
                                            StringBuffer stringBuffer = new StringBuffer(macB.length);

                                            int max = macB.length;
                                            for (int i = 0; i < max; i++)
                                            {
                                                String s=Integer.toHexString((int)macB[i]&0xff);
                                                if(s.length()==1)
                                                {
                                                    stringBuffer.append("0");
                                                    stringBuffer.append(s);
                                                }
                                                else
                                                {
                                                    stringBuffer.append(s);
                                                }
                                                if (i != max - 1){
                                                    stringBuffer.append(":");
                                                }
                                            }
                                            networkType.mac = String.valueOf(stringBuffer);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // On failure, mac keeps whatever WifiInfo gave.
                            Logger2.error(TAG, "===getByName===exception: " + e);
                        }
                    }
                }else if(type == ConnectivityManager.TYPE_MOBILE){
                    // Mobile becomes 3; any other connection type stays 0.
                    networkType.type = 3;
                }
            }
            // Lowercased so that comparisons do not depend on case.
            if(!TextUtils.isEmpty(networkType.mac)){
                networkType.mac = networkType.mac.toLowerCase();
            }
            if(!TextUtils.isEmpty(networkType.bssid)){
                networkType.bssid = networkType.bssid.toLowerCase();
            }
            return networkType;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Pie and later look up the configured network whose networkId matches the current connection.
     * Oreo uses the Wi-Fi NetworkInfo extra info, and older versions use WifiInfo directly. One
     * leading and one trailing quote are then stripped.
     */
    public static String getSSID(Context context) {
        String ssid = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final int networkId = manager.getConnectionInfo().getNetworkId();
            final List<WifiConfiguration> configuredNetworks = manager.getConfiguredNetworks();
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                if (wifiConfiguration.networkId == networkId) {
                    ssid = wifiConfiguration.SSID;
                    break;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ssid = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getExtraInfo();
        } else {
            ssid = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        }
        if (!TextUtils.isEmpty(ssid)) {
            if (ssid.startsWith("\"")) {
                // substring(1, length) is the same as substring(1): it drops only the first
                // character.
                ssid = ssid.substring(1, ssid.length());
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
            }
        }
        Logger2.info(TAG, "===getSSID===" + ssid);
        return ssid;
    }


    private static int hook(){
        NetworkType2 currentNetworkType = getCurrentNetworkType();
        // Unreadable network state leaves the previous decision in force.
        if(currentNetworkType == null){
            return intercept;
        }
        Logger2.info(TAG, "current network : " + currentNetworkType);
        int configNetworkType = CoralController.getNetworkConfig();
        Logger2.info(TAG, "config network type : " + configNetworkType + "  cur network type: " + currentNetworkType.type);
        // Config 1 or 2 permits Wi-Fi only: mobile (3) or no network (0) is intercepted.
        if (configNetworkType == 1 || configNetworkType == 2) {
            // ConnectivityManager.TYPE_WIFI is 1, the same code getCurrentNetworkType uses for
            // Wi-Fi.
            if (currentNetworkType.type == ConnectivityManager.TYPE_WIFI) {
                //wifi
                String ssid = "";
                String macsList = "null";
                Logger2.info(TAG, "==ssid==" + ssid);
                Logger2.info(TAG, "==macList==" + macsList);
                if(!TextUtils.isEmpty(ssid)){
                    if(TextUtils.equals(ssid,currentNetworkType.ssid)){
                        intercept = -1;
                    }else {
                        intercept = 0;
                    }
                }else {
                    intercept = -1;
                }
            } else {
                intercept = 0;
            }
        }else if(currentNetworkType.type != 3){
            intercept = 0;
        }else {
            intercept = -1;
        }
        Logger2.info(TAG, "==intercept==" + (intercept == 0));
        return intercept;
    }

    /**
     * Must be called again to pick up policy or network changes, because the decision is only
     * recomputed here.
     */
    public static void hookNetwork(){
        boolean restrictNetwork = CoralController.isRestrictNetwork();
        Logger2.info(TAG, "=====hookNetwork===restrictNetwork==" + restrictNetwork);
        if(!restrictNetwork){
            // -1 tells the native side not to intercept when the network is unrestricted.
            H.setNetworkEnable(-1);
            return;
        }
        // hook already stores intercept; the assignment here is the same value.
        intercept = hook();
        H.setNetworkEnable(intercept);
        Logger2.info(TAG, "=====hookNetwork===intercept==" + intercept);
    }

}
