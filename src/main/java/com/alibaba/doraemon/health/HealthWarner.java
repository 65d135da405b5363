package com.alibaba.doraemon.health;

import java.util.Map;

/**
 * Told by the health artifact when a statistic crosses its alarm line.
 */
public interface HealthWarner {

    void robotAlarm(int type, Map<String, String> info);

    void warn(int type, Object... args);
}
