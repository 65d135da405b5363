package com.alibaba.doraemon.health.monitor;

/**
 * Told of each system resource call of the type it was added for (4: wakelock).
 */
public interface SystemResListener {

    /**
     * @param callMethod the method called, e.g. "acquire" or "release"
     * @param stacktrace the frame of the caller, or null when unknown
     */
    void onSystemResCalled(int type, String callMethod, StackTraceElement stacktrace, Object... args);
}
