package com.alibaba.doraemon.impl.health;

import android.app.Application;

import com.alibaba.doraemon.health.Health;
import com.alibaba.doraemon.health.HealthWarner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the health engine (the "HEALTH" artifact): it keeps the application, the
 * warners, the olympic options and whether statistics run, and hands alarms on to the warners.
 * It hooks no system service and samples nothing itself.
 */
public class HealthImpl implements Health {

    private final List<HealthWarner> warners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> olympicOptions = new HashMap<>();
    private Application application;
    private volatile boolean statisticsRunning;
    private volatile boolean olympicEnabled;

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public void addHealthWarner(HealthWarner warner) {
        if (warner != null && !warners.contains(warner)) {
            warners.add(warner);
        }
    }

    @Override
    public void startHealthStatistics() {
        statisticsRunning = true;
    }

    @Override
    public void stopHealthStatistics() {
        statisticsRunning = false;
    }

    @Override
    public void enableOlympic(Map<String, Object> options) {
        synchronized (olympicOptions) {
            olympicOptions.clear();
            if (options != null) {
                olympicOptions.putAll(options);
            }
        }
        olympicEnabled = true;
    }

    public boolean isStatisticsRunning() {
        return statisticsRunning;
    }

    public boolean isOlympicEnabled() {
        return olympicEnabled;
    }

    /**
     * Hands an alarm on to every warner while statistics run.
     */
    public void alarm(int type, Map<String, String> info) {
        if (!statisticsRunning) {
            return;
        }
        for (HealthWarner warner : warners) {
            warner.robotAlarm(type, info);
        }
    }
}
