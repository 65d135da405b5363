package com.alibaba.lightapp.runtime.miniapp.manager;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.model.BackgroundAudioCustomConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Background audio of mini apps: the custom config (such as whether to hide the banner) each app
 * has set, by app id.
 */
public class MiniAppBackgroundAudioManager {

    private static final MiniAppBackgroundAudioManager INSTANCE = new MiniAppBackgroundAudioManager();

    private final Map<String, BackgroundAudioCustomConfig> customConfigs = new ConcurrentHashMap<String, BackgroundAudioCustomConfig>();

    private MiniAppBackgroundAudioManager() {
    }

    public static MiniAppBackgroundAudioManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the app's config; a null config removes it. An empty app id is ignored. */
    public void setCustomConfig(String appId, BackgroundAudioCustomConfig config) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (config == null) {
            customConfigs.remove(appId);
        } else {
            customConfigs.put(appId, config);
        }
    }
}
