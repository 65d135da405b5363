/*
 * Reduces the platform's active network to one of four int codes, counting any failure to learn
 * the state as no network.
 */
package cn.norvavio.moffice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Facts about the device the crash reporter decides by. */
public class DeviceInfo {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /** The connected network: 1 wifi, 2 mobile, 3 any other, 0 none. */
    public int getNetworkType(Context context) {
        // A null context, a missing connectivity service, no active network, or one not yet
        // connected all give NETWORK_NONE rather than an error.
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Any other connected type, such as ethernet.
        return NETWORK_OTHER;
    }
}
