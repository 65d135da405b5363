/*
 * Reads and writes boolean developer switches in a private SharedPreferences file, reached through
 * the RVEnvironmentService application context.
 */
package com.mpaas.mriver.uc;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/** Developer switches of the H5 container, kept on the device ("h5_dev_config" preferences). */
public class H5DevConfig {
    private static final String PREFS = "h5_dev_config";

    private static SharedPreferences prefs() {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        Context context = environment == null ? null : environment.getApplicationContext();
        // Null when the environment service or its context is missing, so reads fall back to the
        // default and writes are dropped.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public static void setBooleanConfig(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes to disk in the background, while a read right after it already sees the
            // new value in memory.
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
