package com.obvivex.emmsdk.core.startup;

/**
 * The SDK's start in this process: the one instance is made when EmmSdk.init runs and keeps the
 * time of that start.
 */
public class StartupManager {

    private static volatile StartupManager instance;

    private final long startTime;

    private StartupManager() {
        startTime = System.currentTimeMillis();
    }

    public static StartupManager getInstance() {
        if (instance == null) {
            synchronized (StartupManager.class) {
                if (instance == null) {
                    instance = new StartupManager();
                }
            }
        }
        return instance;
    }

    /** When the SDK was started in this process, in milliseconds. */
    public long getStartTime() {
        return startTime;
    }
}
