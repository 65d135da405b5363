/*
 * Static logging front end in which every overload hands its line to DGLogBase.printlns with no
 * directory override, so output goes to logcat and to the log directory set through setContext.
 * String and error variants tag lines with module DGU, n uses DGUN, and the Throwable debug
 * variant passes no module.
 */
package com.obvivex.dingguard;

import android.util.Log;

/**
 * 日志接口类
 */
public class DGLog extends DGLogBase {

    private static final String DEF_MODULE = "DGU";

    public static void checkAndDelExpiredLogFile() {
        // Passing null makes the base method sweep the directory set by setContext.
        checkAndDelExpiredLogFile(null);
    }

    public static void d(String key, String msg) {
        printlns(null, DEF_MODULE, Log.DEBUG, key, msg, null);
    }

    public static void e(String key, String msg) {
        printlns(null, DEF_MODULE, Log.ERROR, key, msg, null);
    }

    public static void i(String key, String msg) {
        printlns(null, DEF_MODULE, Log.INFO, key, msg, null);
    }

    public static void n(String key, String msg) {
        printlns(null, "DGUN", Log.INFO, key, msg, null);
    }

    public static void d(String key, Throwable throwable) {
        printlns(null, null, Log.DEBUG, key, null, throwable);
    }

    public static void e(String key, Throwable throwable) {
        printlns(null, DEF_MODULE, Log.ERROR, key, null, throwable);
    }

    public static void i(String key, Throwable throwable) {
        printlns(null, DEF_MODULE, Log.INFO, key, null, throwable);
    }

    /**
     * The module argument is not used; the line is tagged DGU exactly like the two-argument form.
     */
    public static void d(String module, String key, String msg) {
        d(key, msg);
    }

    public static void e(String module, String key, String msg) {
        e(key, msg);
    }

    public static void i(String module, String key, String msg) {
        i(key, msg);
    }
}
