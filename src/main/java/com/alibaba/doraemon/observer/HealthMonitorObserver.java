/*
 * One process-wide instance keeps a copy-on-write list of observers and calls each of them, in
 * registration order, with every report passed to notifyPowerAbnormal.
 */
package com.alibaba.doraemon.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the health monitor's power-abnormal reports on to the registered observers.
 */
public class HealthMonitorObserver {

    public interface Observer {
        void onPowerAbnormal(PowerAbnormalModel model);
    }

    private static final HealthMonitorObserver INSTANCE = new HealthMonitorObserver();

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    private HealthMonitorObserver() {
    }

    public static HealthMonitorObserver getInstance() {
        return INSTANCE;
    }

    public void registerObserver(Observer observer) {
        // Null observers and observers already in the list are ignored, so each one hears a report
        // once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void notifyPowerAbnormal(PowerAbnormalModel model) {
        // The loop runs over a snapshot, so an observer added during a notification does not get
        // that report.
        for (Observer observer : observers) {
            observer.onPowerAbnormal(model);
        }
    }
}
