package com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data that mini apps' business preloads fetched ahead of the app, kept per app id and key
 * until the app's page goes away.
 */
public class PreloadStoreImpl {
    private static final PreloadStoreImpl INSTANCE = new PreloadStoreImpl();

    private final Map<String, Map<String, Object>> mStore = new ConcurrentHashMap<>();

    public static PreloadStoreImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String appId, String key, Object value) {
        if (appId == null || key == null || value == null) {
            return;
        }
        Map<String, Object> appStore = mStore.get(appId);
        if (appStore == null) {
            appStore = new ConcurrentHashMap<>();
            mStore.put(appId, appStore);
        }
        appStore.put(key, value);
    }

    public Object get(String appId, String key) {
        Map<String, Object> appStore = appId == null ? null : mStore.get(appId);
        return appStore == null || key == null ? null : appStore.get(key);
    }

    public void removeAllWithAppId(String appId) {
        if (appId != null) {
            mStore.remove(appId);
        }
    }
}
