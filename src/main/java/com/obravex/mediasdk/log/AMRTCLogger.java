/*
 * Every log method reads the static printer into a local once, so an init running on another
 * thread can't swap it between the null check and the call. Line methods ask the printer's
 * checkLoggable first. The record methods skip any level check and pass the current wall-clock
 * time.
 */
package com.obravex.mediasdk.log;

import java.util.HashMap;
import java.util.Map;

/**
 * The media SDK's logger: lines and monitor records go to the printer given to init, each line
 * only if the printer takes its level. Before init nothing is printed.
 */
public class AMRTCLogger {

    /**
     * Volatile so a printer set by init on one thread is seen by logging calls on other threads.
     */
    private static volatile AMRTCLoggerPrinter printer;

    public static void init(AMRTCLoggerPrinter loggerPrinter) {
        printer = loggerPrinter;
    }

    public static void debug(String tag, String msg) {
        AMRTCLoggerPrinter p = printer;
        if (p != null && p.checkLoggable(AMRTCLoggerLevel.DEBUG)) {
            p.printDebug(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        AMRTCLoggerPrinter p = printer;
        if (p != null && p.checkLoggable(AMRTCLoggerLevel.INFO)) {
            p.printInfo(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        AMRTCLoggerPrinter p = printer;
        if (p != null && p.checkLoggable(AMRTCLoggerLevel.WARN)) {
            p.printWarn(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        // Same as the three-argument form with no throwable, so the printer gets null for it.
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        AMRTCLoggerPrinter p = printer;
        if (p != null && p.checkLoggable(AMRTCLoggerLevel.ERROR)) {
            p.printError(tag, msg, throwable);
        }
    }

    public static void recordStart(String event) {
        AMRTCLoggerPrinter p = printer;
        if (p != null) {
            // The timestamp is taken here, when the call is made, not when the printer handles the
            // record.
            p.recordStart(event, System.currentTimeMillis());
        }
    }

    public static void recordSuccess(String event) {
        AMRTCLoggerPrinter p = printer;
        if (p != null) {
            p.recordSuccess(event, System.currentTimeMillis());
        }
    }

    /** The extra values go to the printer as strings. */
    public static void recordFailed(String event, Map<String, Object> extra) {
        AMRTCLoggerPrinter p = printer;
        if (p == null) {
            return;
        }
        // Values stays null when extra is null, so the printer can tell "no extras" from an empty
        // map.
        Map<String, String> values = null;
        if (extra != null) {
            values = new HashMap<>();
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                // Null values stay null rather than becoming the text "null"; other values are
                // stringified, e.g. Integer 3 becomes "3".
                values.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        p.recordFailed(event, System.currentTimeMillis(), values);
    }
}
