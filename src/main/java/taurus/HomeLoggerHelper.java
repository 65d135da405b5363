/*
 * Process-wide logger for the home module. A lazily created singleton fetches the trace service
 * once at construction and the IM log bridge on demand, and sends user-activity summaries to both
 * of them and to the module log.
 */
package taurus;

public class HomeLoggerHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static HomeLoggerHelper instance;

    private TraceApi traceService;

    private LogBridge imService;

    private HomeLoggerHelper() {
        traceService = TaurusSdk.getService(TraceApi.class);
    }

    public static HomeLoggerHelper getInstance() {
        if (instance == null) {
            synchronized (HomeLoggerHelper.class) {
                if (instance == null) {
                    instance = new HomeLoggerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A call made while the bridge is null only looks the bridge up and skips logging to it; later
     * calls log through it. Every call also writes the summary at error level.
     */
    public void logUserActive(String summary) {
        if (imService != null) {
            imService.logMessage(summary);
        } else {
            imService = TaurusSdk.getService(LogBridge.class);
        }
        if (traceService != null) {
            traceService.onLogin("", summary);
        } else {
            TaurusLogger.error("HOME", "LoggerHelper", "logUserActive: traceService is null!");
        }
        TaurusLogger.error("HOME", "LoggerHelper", "logUserActive: " + summary);
    }

    /**
     * Levels are shifted: verbose is written as info and info as warn. The extras are ignored by
     * all three methods.
     */
    public void logVerbose(String method, String msg, Object... extras) {
        TaurusLogger.info("HOME", "LoggerHelper", method + ", " + msg);
    }

    public void logInfo(String method, String msg, Object... extras) {
        TaurusLogger.warn("HOME", "LoggerHelper", method + ", " + msg);
    }

    public void logError(String method, String msg, Object... extras) {
        TaurusLogger.error("HOME", "LoggerHelper", method + ", " + msg);
    }
}
