/*
 * A static facade for the settings service's logging. Every method forwards to one BaseSdkLogApi
 * tagged "SettingService", so loggers, the enable switch and the level all go to that single
 * shared instance.
 */
package com.alibaba.sdk.android.settingservice;

import com.alibaba.sdk.android.logger.BaseSdkLogApi;
import com.alibaba.sdk.android.logger.ILog;
import com.alibaba.sdk.android.logger.ILogger;
import com.alibaba.sdk.android.logger.LogLevel;

public class SettingServiceLog {
    /**
     * The private constructor blocks instantiation; the class is used only through its static
     * methods.
     */
    private SettingServiceLog() {
    }

    /**
     * 增加日志回调接口
     * @param logger 日志回调接口
     */
    public static void addILogger(ILogger logger) {
        LoggerHolder.LOG_API.addILogger(logger);
    }

    /**
     * 设置是否开启日志
     * @param enable 是否开启日志
     */
    public static void enable(boolean enable) {
        LoggerHolder.LOG_API.enable(enable);
    }

    /**
     * 获取日志Log实例
     * @param key 日志实例对应的对象
     * @return 日志Log实例
     */
    public static ILog getLogger(Object key) {
        return LoggerHolder.LOG_API.getLogger(key);
    }

    /**
     * 移除日志回调接口
     * @param logger 日志回调接口
     */
    public static void removeILogger(ILogger logger) {
        LoggerHolder.LOG_API.removeILogger(logger);
    }

    /**
     * 设置日志回调接口
     * @param logger 日志回调接口
     */
    public static void setILogger(ILogger logger) {
        LoggerHolder.LOG_API.setILogger(logger);
    }

    /**
     * 设置日志级别
     * @param level 日志级别
     */
    public static void setLevel(LogLevel level) {
        LoggerHolder.LOG_API.setLevel(level);
    }

    /**
     * Holder idiom: the JVM creates LOG_API once, on first use of any method, with thread-safe
     * class initialization.
     */
    static class LoggerHolder {
        private static final BaseSdkLogApi LOG_API = new BaseSdkLogApi("SettingService", false);
    }
}
