/*
 * Tracks cellular and Wi-Fi signal strength as levels on a 0-100 scale. init stores the Context
 * and registers a PhoneStateListener whose callbacks turn each SignalStrength into the static
 * signalLevel read by getSignalLevel; getWifiSignalLevel queries WifiManager on every call. init
 * must run first, since the Wi-Fi query uses the stored Context.
 */
package taurus;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkSignalUtil {
    /**
     * Returned until the first signal callback, so callers see 10000 rather than a 0-100 level
     * before then.
     */
    private static int signalLevel = 10000;
    private static Context context;

    public static void init(Context context) {
        NetworkSignalUtil.context = context;
        TelephonyManager mTelephonyManager =
                (TelephonyManager) NetworkSignalUtil.context.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                updateSignalLevel(signalStrength);
                Log.i("NetworkSignalUtil", "onSignalStrengthsChanged:" + signalStrength);
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static int getSignalLevel() {
        return signalLevel;
    }

    public static int getWifiSignalLevel() {
        WifiManager wifiManager =
                (WifiManager) NetworkSignalUtil.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return 0;
        }
        // get real time wifi signal level, clamped to [0-10]
        int rssi = info.getRssi();
        int level = WifiManager.calculateSignalLevel(rssi, 10);
        level = level > 10 ? 10 : level;
        level = level < 0 ? 0 : level;
        // Scaling by 10 puts Wi-Fi on getSignalLevel's 0-100 scale; level 7 returns 70.
        return level * 10;
    }

    private static void updateSignalLevel(SignalStrength signalStrength) {
        // GSM uses the reported ASU value; CDMA maps dBm linearly, e.g. -75 dBm gives (-75 + 113)
        // / 2 = 19.
        int level =
                signalStrength.isGsm() ? signalStrength.getGsmSignalStrength() : (signalStrength.getCdmaDbm() + 113) / 2;
        // GSM 99 means unknown and becomes 0; otherwise ASU 15 gives 48 and 31 gives 100, while
        // CDMA -120 dBm gives -3, then -9, clamped to 0.
        level = (signalStrength.isGsm() && level == 99) ? 0 : (int) (level * 3.2258065F);
        level = level > 100 ? 100 : level;
        level = level < 0 ? 0 : level;
        signalLevel = level;
    }
}
