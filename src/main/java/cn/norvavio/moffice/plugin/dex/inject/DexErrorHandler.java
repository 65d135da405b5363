package cn.norvavio.moffice.plugin.dex.inject;

import android.content.Context;
import android.util.Log;

import cn.norvavio.moffice.open.sdk.Assembly;

import java.io.File;

/**
 * Recovery of the injected engine dexes after a failure.
 */
public class DexErrorHandler {

    private static final String TAG = "DexErrorHandler";

    /**
     * A crash from one of the engine modules may come from a broken optimized dex: the optimized
     * dexes (DexInjector's "wps_dex_unzip" directory) are deleted, so the next start optimizes the
     * dexes anew. Crashes from elsewhere change nothing.
     */
    public static void onUncaughtException(Context context, String crashFrom) {
        if (context == null || crashFrom == null) {
            return;
        }
        for (Assembly assembly : Assembly.values()) {
            if (assembly != Assembly.Unkown && crashFrom.contains(assembly.getTaskName())) {
                File dir = context.getDir("wps_dex_unzip", Context.MODE_PRIVATE);
                Log.w(TAG, "crash from " + assembly + ", clearing " + dir);
                deleteContents(dir);
                return;
            }
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                Log.w(TAG, "cannot delete " + file);
            }
        }
    }
}
