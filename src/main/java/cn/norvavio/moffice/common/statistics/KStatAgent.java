package cn.norvavio.moffice.common.statistics;

import android.util.Log;

import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

/**
 * Holds the host's statistics proxy and writes the statistics debug log.
 */
public final class KStatAgent {

    private static final String TAG = "KStatAgent";

    private static volatile BaseStatProxyHandler statProxy;

    private KStatAgent() {
    }

    public static void setStatProxy(BaseStatProxyHandler proxy) {
        statProxy = proxy;
    }

    /** The host's proxy, or null when the host set none. */
    public static BaseStatProxyHandler getStatProxy() {
        return statProxy;
    }

    /** Logs only while debug logging is switched on. */
    public static void debugLog(String message) {
        if (CustomAppConfig.isDebugLogWork()) {
            Log.d(TAG, message);
        }
    }
}
