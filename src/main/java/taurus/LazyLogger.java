/*
 * Implements SignLogger by forwarding each call to a LogBridge that is looked up from TaurusSdk on
 * first use. Each method calls ensureLoaded first and silently drops the message while no bridge
 * is available.
 */
package taurus;

/**
 * 懒加载的日志类，将真正的日志委托给Bridge实例
 */

public class LazyLogger implements SignLogger {

    /**
     * Null until TaurusSdk returns a bridge; once set it is never replaced.
     */
    private LogBridge logBridge;

    @Override
    public void trace(String moduleName, String className, String content) {
        if (ensureLoaded()) {
            logBridge.logInfo(moduleName, className, content);
        }
    }

    @Override
    public void debug(String moduleName, String className, String content) {
        if (ensureLoaded()) {
            logBridge.logWarning(moduleName, className, content);
        }
    }

    @Override
    public void info(String moduleName, String className, String content) {
        if (ensureLoaded()) {
            logBridge.logDebug(moduleName, className, content);
        }
    }

    @Override
    public void warn(String moduleName, String className, String content) {
        if (ensureLoaded()) {
            logBridge.logVerbose(moduleName, className, content);
        }
    }

    @Override
    public void error(String moduleName, String className, String content) {
        if (ensureLoaded()) {
            logBridge.logNotice(moduleName, className, content);
        }
    }

    @Override
    public void traceError(String moduleName, String className, String content, Throwable e) {
        if (ensureLoaded()) {
            logBridge.logError(moduleName, className, content, e);
        }
    }

    /**
     * While the service lookup returns null, every log call retries it, so messages logged before
     * a bridge exists are lost rather than queued.
     */
    private boolean ensureLoaded() {
        if (logBridge != null) {
            return true;
        }

        logBridge = TaurusSdk.getService(LogBridge.class);
        return logBridge != null;
    }
}
