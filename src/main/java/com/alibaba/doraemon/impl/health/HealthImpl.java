package com.alibaba.doraemon.impl.health;

import android.app.Application;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.health.Health;
import com.alibaba.doraemon.health.HealthWarner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.LauncherTask;

/**
 * Plain stand-in for the health engine (the "HEALTH" artifact): it keeps the application, the
 * warners and whether statistics run, and hands alarms on to the warners; enableOlympic starts the
 * olympic monitor. It hooks no system service and samples nothing itself.
 */
public class HealthImpl implements Health {

    private final List<HealthWarner> warners = new CopyOnWriteArrayList<>();
    private Application application;
    private volatile boolean statisticsRunning;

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

    /**
     * Starts the olympic monitor (LauncherTask) on the calling thread with the options given
     * ("OlympicSample", "isDebuggable"). Without an application it is not started.
     */
    @Override
    public void enableOlympic(Map<String, Object> options) {
        Application app = application;
        if (app == null && Doraemon.getContext() instanceof Application) {
            app = (Application) Doraemon.getContext();
        }
        if (app == null) {
            return;
        }
        new LauncherTask(app, options != null ? options : new HashMap<String, Object>()).run();
    }

    public boolean isStatisticsRunning() {
        return statisticsRunning;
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
