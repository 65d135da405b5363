package com.obvivex.emmsdk.base.spInfo;

import android.text.TextUtils;

/**
 * The SDK-wide configuration text pushed by the server, loaded once the SDK's storage is ready.
 */
public class GlobalConfig extends SpInfoBase {

    private static volatile String config = "";

    /** Loads the stored configuration; defaultConfig stands when none is stored. */
    public static void init(String defaultConfig) {
        String stored = sp.getString("global_config");
        config = TextUtils.isEmpty(stored) ? defaultConfig : stored;
    }

    public static String getConfig() {
        return config;
    }

    public static void setConfig(String value) {
        config = value;
        sp.putString("global_config", value);
    }
}
