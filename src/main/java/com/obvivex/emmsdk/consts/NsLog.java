/*
 * Static logging facade over BaseLog. Each d, e and i overload forwards to printlns with the fixed
 * directory DEF_DIR (null) and module "EM", passing either a message or a throwable and null for
 * the other. debugPush and debugRegister add a marker in front of the message and log it at debug
 * level, while st does nothing.
 */
package com.obvivex.emmsdk.consts;

import android.util.Log;

import com.obvivex.emm.support.log.BaseLog;

public class NsLog extends BaseLog {
    private static String TAG = "NsLog";
    private static final String DEF_DIR = null;
    private static final String DEF_MODULE = "EM";

    public static void st(String tag) {
    }

    public static void d(String tag, String msg) {
        printlns(DEF_DIR, DEF_MODULE, Log.DEBUG, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        printlns(DEF_DIR, DEF_MODULE, Log.ERROR, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        printlns(DEF_DIR, DEF_MODULE, Log.INFO, tag, msg, null);
    }

    public static void d(String tag, Throwable e) {
        printlns(DEF_DIR, DEF_MODULE, Log.DEBUG, tag, null, e);
    }

    public static void e(String tag, Throwable e) {
        printlns(DEF_DIR, DEF_MODULE, Log.ERROR, tag, null, e);
    }

    public static void i(String tag, Throwable e) {
        printlns(DEF_DIR, DEF_MODULE, Log.INFO, tag, null, e);
    }

    /**
     * Cleans expired log files under the same DEF_DIR that the logging calls write with.
     */
    public static void checkAndDelExpiredLogFile() {
        checkAndDelExpiredLogFile(DEF_DIR);
    }

    /**
     * 输出一句推送相关的调试信息
     *
     * @param tag
     * @param message
     */
    public static void debugPush(String tag, String message) {
        // For example, message "sent" is logged at debug level as "[DPush] sent".
        String msg = "[DPush] " + message;
        d(tag, msg);
    }

    public static void debugRegister(String tag, String message) {
        String msg = "[DRegister] " + message;
        d(tag, msg);
    }
}
