/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


/**
 * The process's one engine: it holds a manager per signed-in user. CreateAIMEngine makes it,
 * GetAIMEngine returns it (null before it is made).
 */
public class AIMEngine {
    private static volatile AIMEngine sEngine;
    private static volatile AIMLogHandler sLogHandler;
    private static volatile AIMLogLevel sLogLevel = AIMLogLevel.AIM_LOG_LEVEL_INFO;

    private final Map<AIMUserId, AIMManager> managers = new HashMap<>();
    private volatile boolean started;
    private volatile boolean foreground = true;
    private final AIMSettingService settingService = new AIMSettingService();

    private AIMEngine() {
    }

    public static synchronized AIMEngine CreateAIMEngine() {
        if (sEngine == null) {
            sEngine = new AIMEngine();
        }
        return sEngine;
    }

    public static AIMEngine GetAIMEngine() {
        return sEngine;
    }

    public static void SetLogHandler(AIMLogLevel level, AIMLogHandler handler) {
        sLogLevel = level == null ? AIMLogLevel.AIM_LOG_LEVEL_INFO : level;
        sLogHandler = handler;
    }

    static void log(AIMLogLevel level, String text) {
        AIMLogHandler handler = sLogHandler;
        if (handler != null && level.getValue() >= sLogLevel.getValue()) {
            handler.OnLog(level, text);
        }
    }

    public void Start(AIMEngineStartListener listener) {
        started = true;
        log(AIMLogLevel.AIM_LOG_LEVEL_INFO, "engine started");
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public AIMSettingService GetSettingService() {
        return settingService;
    }

    public boolean IsStarted() {
        return started;
    }

    /** Makes the user's manager, or answers with the one already made. */
    public void CreateIMManager(AIMUserId uid, HashMap<String, String> headers, AIMManagerCreateListener listener) {
        if (uid == null || uid.uid == null || uid.uid.isEmpty()) {
            if (listener != null) {
                listener.onFailure(AIMError.of(400, "empty user id"));
            }
            return;
        }
        AIMManager manager;
        synchronized (managers) {
            manager = managers.get(uid);
            if (manager == null) {
                manager = new AIMManager(uid);
                managers.put(uid, manager);
            }
        }
        log(AIMLogLevel.AIM_LOG_LEVEL_INFO, "manager created for " + uid.uid);
        if (listener != null) {
            listener.onSuccess(manager);
        }
    }

    public AIMManager GetIMManager(AIMUserId uid) {
        if (uid == null) {
            return null;
        }
        synchronized (managers) {
            return managers.get(uid);
        }
    }

    public long GetServerTimeClock() {
        return System.currentTimeMillis();
    }

    public void OnAppWillEnterForeground() {
        foreground = true;
    }

    public void OnAppDidEnterBackground() {
        foreground = false;
    }
}
