/*
 * Declares abstract logging at debug, info, warning and error levels, each taking a tag and a
 * message; as an OpenService, an instance can be bound to one bundle.
 */
package com.alibaba.android.dingtalk.extension.service;

/**
 * Logging service handed to bundles ("dd" for the host itself).
 */
public abstract class LogService extends OpenService {

    public abstract void debug(String tag, String msg);

    public abstract void info(String tag, String msg);

    public abstract void warning(String tag, String msg);

    public abstract void warning(String tag, String msg, Throwable tr);

    public abstract void error(String tag, String msg);

    public abstract void error(String tag, String msg, Throwable tr);
}
