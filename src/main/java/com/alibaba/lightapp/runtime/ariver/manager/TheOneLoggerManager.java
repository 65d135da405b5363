/*
 * Keeps a log switch per app in a concurrent map; apps never set, and a null app id, count as
 * enabled.
 */
package com.alibaba.lightapp.runtime.ariver.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether the mini-app engine logs for an app; on unless turned off for it.
 */
public class TheOneLoggerManager {
    private static final TheOneLoggerManager INSTANCE = new TheOneLoggerManager();

    private final Map<String, Boolean> mEnableLog = new ConcurrentHashMap<>();

    public static TheOneLoggerManager getInstance() {
        return INSTANCE;
    }

    public void setEnableLog(String appId, boolean enable) {
        if (appId != null) {
            mEnableLog.put(appId, enable);
        }
    }

    public boolean isEnableLog(String appId) {
        Boolean enable = appId == null ? null : mEnableLog.get(appId);
        // Only a stored false turns logging off: after setEnableLog(id, false) this reads false
        // until it is set true again.
        return enable == null || enable;
    }
}
