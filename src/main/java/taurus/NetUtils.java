/*
 * Holds network checks that share activeNetwork. It turns a null context, a missing
 * ConnectivityManager or any Throwable from the lookup into null, logging the Throwable, so both
 * public checks treat those cases as no connection.
 */
package taurus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The statistics SDK's network checks.
 */
public final class NetUtils {

    private NetUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Throwable t) {
            StatLogger.logErrorWithException(t.getMessage(), t);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", another connection's type name in lower case, or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi and mobile get fixed names; any other connected type falls through to the
        // platform's type name.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        String name = info.getTypeName();
        // Example: a type name "Ethernet" becomes "ethernet", and a null type name gives "none".
        return name == null ? "none" : name.toLowerCase();
    }
}
