package com.alibaba.lightapp.runtime.feature;

/**
 * Feature (rollback) switches of the light app runtime. They read the same switch values as
 * {@link RuntimeGrayReleaseManager}; a feature is open until the config turns it off.
 */
public class RuntimeFeatureManager {
    private static final RuntimeFeatureManager sInstance = new RuntimeFeatureManager();

    public static RuntimeFeatureManager getInstance() {
        return sInstance;
    }

    public boolean isFeatureOpen(String key) {
        return isFeatureOpen(key, true);
    }

    public boolean isFeatureOpen(String key, boolean defaultValue) {
        return RuntimeGrayReleaseManager.getInstance().get(key, defaultValue);
    }
}
