// Stand-in for the mini-app engine's (Ariver) config service: the host puts the config values that
// its config channel delivers; readers get them by key, with a default, and a listener registered
// with a read hears each later change of that key. Kept in memory.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RVConfigService {
    public interface OnConfigChangeListener {
        void onChange(String newConfig);
    }

    private final Map<String, String> mConfigs = new ConcurrentHashMap<>();
    private final Map<String, List<OnConfigChangeListener>> mListeners = new ConcurrentHashMap<>();

    public String getConfig(String key, String defaultValue) {
        String value = key == null ? null : mConfigs.get(key);
        return value == null ? defaultValue : value;
    }

    public String getConfig(String key, String defaultValue, OnConfigChangeListener listener) {
        if (key != null && listener != null) {
            List<OnConfigChangeListener> listeners = mListeners.get(key);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                mListeners.put(key, listeners);
            }
            listeners.add(listener);
        }
        return getConfig(key, defaultValue);
    }

    public JSONObject getConfigJSONObject(String key) {
        return JSONUtils.parseObject(getConfig(key, null));
    }

    public void putConfig(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mConfigs.remove(key);
        } else {
            mConfigs.put(key, value);
        }
        List<OnConfigChangeListener> listeners = mListeners.get(key);
        if (listeners != null) {
            for (OnConfigChangeListener listener : listeners) {
                listener.onChange(value);
            }
        }
    }
}
