package com.alibaba.lightapp.runtime.fastcheckin.core;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

/**
 * Fast check-in detection: runs while open plans remain. start() is called again whenever the
 * plans change, and stops detection when none are left.
 */
public class FCManager {
    private static volatile boolean sRunning;

    public static void start() {
        sRunning = FCDataManager.hasOpenPlans();
        RuntimeTrace.trace("attendance", "fastCheckIn", sRunning ? "detecting" : "no open plans, stopped");
    }

    public static boolean isRunning() {
        return sRunning;
    }
}
