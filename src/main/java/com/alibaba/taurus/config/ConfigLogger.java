package com.alibaba.taurus.config;

/**
 * The log level that the config service keeps for the app's logs; LoginActivity raises it before
 * it starts a network diagnosis. One level for the whole process.
 */
public final class ConfigLogger {

    static final ConfigLogger INSTANCE = new ConfigLogger();

    private volatile int level;

    private ConfigLogger() {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
