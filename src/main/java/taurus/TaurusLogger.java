/*
 * Routes logging at five levels to an injected SignLogger, or, when none is set, to a static
 * method of a TLog class looked up by reflection. Each message then also goes to a SignLogger
 * obtained from TaurusSdk. Every message gets a thread-name prefix on its tag. The level field
 * filters calls by Android Log priority before any output.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class TaurusLogger {

    private static SignLogger logger;
    private static SignLogger reflectedLogger;
    /**
     * A call is dropped when level exceeds its priority. level starts at VERBOSE, so all calls
     * pass; with WARN (5), a debug call (3) would return while an error call (6) would log.
     */
    private static int level = Log.VERBOSE;

    public static void verbose(String tag, String sign, String info) {
        if (level > Log.VERBOSE) return;
        if (logger != null) {
            logger.trace(threadTag() + tag, sign, info);
        } else {
            logViaTLog("logv", tag, sign, info);
        }
        loadReflectedLogger();
        if (reflectedLogger != null) {
            reflectedLogger.trace(threadTag() + tag, sign, info);
        }
    }

    /**
     * Verbose with a throwable: its stack trace is appended to the message.
     */
    public static void verbose(String tag, String sign, String info, Throwable throwable) {
        verbose(tag, sign, throwable != null ? info + "\n" + Log.getStackTraceString(throwable) : info);
    }

    public static void debug(String tag, String sign, String info) {
        if (level > Log.DEBUG) return;
        if (logger != null) {
            logger.debug(threadTag() + tag, sign, info);
        } else {
            logViaTLog("logd", tag, sign, info);
        }
        loadReflectedLogger();
        if (reflectedLogger != null) {
            reflectedLogger.debug(threadTag() + tag, sign, info);
        }
    }

    public static void info(String tag, String sign, String info) {
        if (level > Log.INFO) return;
        if (logger != null) {
            logger.info(threadTag() + tag, sign, info);
        } else {
            logViaTLog("logi", tag, sign, info);
        }
        loadReflectedLogger();
        if (reflectedLogger != null) {
            reflectedLogger.info(threadTag() + tag, sign, info);
        }
    }

    public static void warn(String tag, String sign, String info) {
        if (level > Log.WARN) return;
        if (logger != null) {
            logger.warn(threadTag() + tag, sign, info);
        } else {
            logViaTLog("logw", tag, sign, info);
        }
        loadReflectedLogger();
        if (reflectedLogger != null) {
            reflectedLogger.warn(threadTag() + tag, sign, info);
        }
    }

    public static void error(String tag, String sign, String info) {
        if (level > Log.ERROR) return;
        if (logger != null) {
            logger.error(threadTag() + tag, sign, info);
        } else {
            logViaTLog("loge", tag, sign, info);
        }
        loadReflectedLogger();
        if (reflectedLogger != null) {
            reflectedLogger.error(threadTag() + tag, sign, info);
        }
    }

    public static void errorWithThrowable(String tag, String sign, String message, Throwable throwable) {
        if (level > Log.ERROR) return;
        if (logger != null) {
            logger.traceError(threadTag() + tag, sign, message, throwable);
        } else {
            // Without an injected logger, only the throwable's message reaches TLog, not its stack
            // trace.
            if (throwable != null) {
                logViaTLog("loge", tag, sign, message + "\n" + throwable.getMessage() + "\n");
            } else {
                logViaTLog("loge", tag, sign, message);
            }
        }
        loadReflectedLogger();
        if (reflectedLogger != null) {
            reflectedLogger.traceError(threadTag() + tag, sign, message, throwable);
        }
    }

    /** Logs an error with its throwable under the tag, with no sign. */
    public static void logThrowable(String tag, String message, Throwable throwable) {
        errorWithThrowable(tag, "", message, throwable);
    }

    /**
     * The extra SignLogger is fetched lazily, and while the lookup fails or returns null it is
     * retried on each logging call, with exceptions ignored.
     */
    private static void loadReflectedLogger() {
        if (reflectedLogger == null) {
            try {
                reflectedLogger = TaurusSdk.getService(SignLogger.class);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 设置外部日志实现；未设置时通过反射调用TLog输出。
     * @param externalLogger
     */
    public static void setLogger(SignLogger externalLogger) {
        logger = externalLogger;
    }



    /**
     * The prefix is "[name] ", falling back to the thread id when the name is empty; for the main
     * thread and tag "Utils" the tag becomes "[main] Utils".
     */
    private static String threadTag() {
        String thread = Thread.currentThread().getName();
        if (TextUtils.isEmpty(thread)) {
            thread = Thread.currentThread().getId() + "";
        }
        return "[" + thread + "] ";
    }

    /**
     * Looks up a static method named methodName that takes three Strings and calls it with a null
     * receiver. The thread prefix is added here, so callers pass the bare tag. A missing class or
     * method only prints a stack trace.
     */
    private static void logViaTLog(String methodName, String tag, String sign, String info) {
        try {
            Class<?> clazz = Class.forName("com.taobao.tao.log.TLog");
            Method method = clazz.getMethod(methodName, String.class, String.class, String.class);
            method.invoke(null, threadTag() + tag, sign, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
