package com.alibaba.lightapp.runtime.plugin.monitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import taurus.TaurusLogger;

/**
 * Keeps the launch monitor info of the light app being opened (app_id, startDate and the
 * preload/keep-alive flags), so the page that comes up can read it; each call replaces the last.
 */
public class RuntimeMonitor {
    private static volatile Map<String, String> sMonitorInfo = Collections.emptyMap();

    public static void setMonitorInfo(Map<String, String> monitorInfo) {
        sMonitorInfo = monitorInfo == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(monitorInfo));
        TaurusLogger.debug("RuntimeMonitor", "monitor", String.valueOf(sMonitorInfo));
    }

    public static Map<String, String> getMonitorInfo() {
        return sMonitorInfo;
    }
}
