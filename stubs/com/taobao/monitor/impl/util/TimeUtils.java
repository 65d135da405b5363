/*
 * Stands in for the Taobao page/app monitor (APM) SDK's TimeUtils: the clock the monitor stamps
 * its events with.
 */
package com.taobao.monitor.impl.util;

public class TimeUtils {

    private TimeUtils() {
    }

    /** The wall-clock time in milliseconds. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
