// Stand-in for the Alibaba cloud SDKs' logger (com.alibaba.sdk.android.logger): one SDK's log switch, level and
// printers; each ILog it gives prints, while enabled, the lines at or above the level to every printer, tagged
// with the SDK's name and the object's key.
package com.alibaba.sdk.android.logger;

import java.util.concurrent.CopyOnWriteArrayList;

public class BaseSdkLogApi {
    private final String tag;
    private volatile boolean enabled;
    private volatile LogLevel level = LogLevel.DEBUG;
    private final CopyOnWriteArrayList<ILogger> loggers = new CopyOnWriteArrayList<>();

    public BaseSdkLogApi(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void enable(boolean enable) {
        this.enabled = enable;
    }

    public void setLevel(LogLevel level) {
        if (level != null) {
            this.level = level;
        }
    }

    public void addILogger(ILogger logger) {
        if (logger != null) {
            loggers.addIfAbsent(logger);
        }
    }

    public void removeILogger(ILogger logger) {
        loggers.remove(logger);
    }

    /** Replaces every printer with this one; null leaves none. */
    public void setILogger(ILogger logger) {
        loggers.clear();
        addILogger(logger);
    }

    public ILog getLogger(Object key) {
        final String fullTag = key == null ? tag : tag + "." + (key instanceof Class ? ((Class<?>) key).getSimpleName() : String.valueOf(key));
        return new ILog() {
            @Override
            public void d(String message) {
                print(LogLevel.DEBUG, fullTag, message);
            }

            @Override
            public void i(String message) {
                print(LogLevel.INFO, fullTag, message);
            }

            @Override
            public void w(String message) {
                print(LogLevel.WARN, fullTag, message);
            }

            @Override
            public void e(String message) {
                print(LogLevel.ERROR, fullTag, message);
            }
        };
    }

    private void print(LogLevel lineLevel, String lineTag, String message) {
        if (!enabled || lineLevel.ordinal() < level.ordinal()) {
            return;
        }
        for (ILogger logger : loggers) {
            logger.print(lineLevel, lineTag, message);
        }
    }
}
