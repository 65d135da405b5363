/*
 * Stand-in for the instant-patch SDK's log hook (com.android.alibaba.ip.common.Log): the SDK hands
 * its log lines to the Logging that the app sets here (InstantPatchLog.installLogging).
 */
package com.android.alibaba.ip.common;

import java.util.logging.Level;

public class Log {

    /**
     * Where the SDK's log lines go; null until the app sets one.
     */
    public static volatile Logging logging;

    public interface Logging {

        void log(Level level, String message);

        boolean isLoggable(Level level);

        void log(Level level, String message, Throwable throwable);
    }
}
