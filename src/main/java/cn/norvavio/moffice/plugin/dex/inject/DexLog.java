package cn.norvavio.moffice.plugin.dex.inject;

import android.util.Log;

import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

/**
 * The dex loaders' log: written while the host has debug work switched on.
 */
public final class DexLog {

    private DexLog() {
    }

    public static void log(String tag, String message) {
        if (CustomAppConfig.isDebugLogWork()) {
            Log.d(tag, message);
        }
    }
}
