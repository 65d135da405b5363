package com.alibaba.lightapp.runtime.feature;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gray release and rollback switches of the light app runtime, as delivered by the config sync
 * (see {@link RuntimeRollbackKeys} for the key spelling). Rollback keys ("rollback_", "ra_") read
 * as open until the config turns them off; gray keys ("ga_", "gray_") and lemon switches stay
 * closed until the config releases them.
 */
public class RuntimeGrayReleaseManager {
    private static volatile RuntimeGrayReleaseManager sInstance;

    private final Map<String, Boolean> mSwitches = new ConcurrentHashMap<>();

    public static RuntimeGrayReleaseManager getInstance() {
        if (sInstance == null) {
            synchronized (RuntimeGrayReleaseManager.class) {
                if (sInstance == null) {
                    sInstance = new RuntimeGrayReleaseManager();
                }
            }
        }
        return sInstance;
    }

    /** Stores the switch values the config sync delivered, replacing earlier values by key. */
    public void update(Map<String, Boolean> switches) {
        if (switches != null) {
            for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    mSwitches.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    boolean get(String key, boolean defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        Boolean value = mSwitches.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean isFeatureOpen(String key) {
        return get(key, true);
    }

    public boolean isGrayOpen(String key) {
        return get(key, false);
    }

    public boolean isGrayReleaseEnableByLemon(String key) {
        return get(key, false);
    }

    public boolean isEAppGrayReleaseEnableByLemon(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }
}
