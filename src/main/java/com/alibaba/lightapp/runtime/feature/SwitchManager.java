package com.alibaba.lightapp.runtime.feature;

/**
 * Static access to the runtime's gray switches ("ga_" keys), closed until the config releases
 * them.
 */
public class SwitchManager {
    public static boolean isGrayOpen(String key) {
        return RuntimeGrayReleaseManager.getInstance().isGrayOpen(key);
    }
}
