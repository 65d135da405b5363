package com.alibaba.lightapp.runtime.util;

/** Time stamps for the light app launch monitor. */
public class LauncherUtil {

    /** The wall-clock time in milliseconds, as the monitor records start dates. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
