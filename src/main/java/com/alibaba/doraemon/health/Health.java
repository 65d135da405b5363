package com.alibaba.doraemon.health;

import android.app.Application;

import java.util.Map;

/**
 * The health artifact ("HEALTH"): collects the app's resource statistics and raises alarms to its
 * warners.
 */
public interface Health {

    void init(Application application);

    void addHealthWarner(HealthWarner warner);

    void startHealthStatistics();

    void stopHealthStatistics();

    /**
     * Options: "OlympicSample" (Float, sample rate) and "isDebuggable" (Boolean).
     */
    void enableOlympic(Map<String, Object> options);
}
