/*
 * Implements DXRemoteDebugLog by passing every call to the DXLogger trace method of the same
 * level: v, d, i, w or e. This class's tag goes first, followed by the caller's tag and arguments.
 * No message is formatted here; format strings and their arguments are forwarded unchanged.
 */
package com.alibaba.lightapp.runtime.dinamicx.module;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;

import taurus.DXRemoteDebugLog;

public class DDDXRemoteDebugLogImpl implements DXRemoteDebugLog {
    private static final String TAG = "DDDXRemoteDebugLogImpl";

    /**
     * A call with a single message string resolves to the fixed-arity overload taking (tag, msg)
     * rather than this varargs form, since Java prefers fixed arity; both paths log in the same
     * way.
     */
    public void logv(String tag, String... args) {
        DXLogger.traceV(TAG, tag, args);
    }

    public void logd(String tag, String... args) {
        DXLogger.traceD(TAG, tag, args);
    }

    public void logi(String tag, String... args) {
        DXLogger.traceI(TAG, tag, args);
    }

    public void logw(String tag, String... args) {
        DXLogger.traceW(TAG, tag, args);
    }

    public void loge(String tag, String... args) {
        DXLogger.traceE(TAG, tag, args);
    }

    public void logv(String tag, String msg) {
        DXLogger.traceV(TAG, tag, msg);
    }

    public void logd(String tag, String msg) {
        DXLogger.traceD(TAG, tag, msg);
    }

    public void logi(String tag, String msg) {
        DXLogger.traceI(TAG, tag, msg);
    }

    public void logw(String tag, String msg) {
        DXLogger.traceW(TAG, tag, msg);
    }

    public void loge(String tag, String msg) {
        DXLogger.traceE(TAG, tag, msg);
    }

    /**
     * The format and its argument string are passed to DXLogger as separate values, not combined.
     */
    public void logv(String tag, String format, String args) {
        DXLogger.traceV(TAG, tag, format, args);
    }

    public void logd(String tag, String format, String args) {
        DXLogger.traceD(TAG, tag, format, args);
    }

    @Override
    public void logi(String tag, String format, String args) {
        DXLogger.traceI(TAG, tag, format, args);
    }

    public void logw(String tag, String format, String args) {
        DXLogger.traceW(TAG, tag, format, args);
    }

    @Override
    public void loge(String tag, String format, String args) {
        DXLogger.traceE(TAG, tag, format, args);
    }

    public void logw(String tag, String msg, Throwable e) {
        // The throwable is passed through as a separate argument after the message.
        DXLogger.traceW(TAG, tag, msg, e);
    }

    public void loge(String tag, String msg, Throwable e) {
        DXLogger.traceE(TAG, tag, msg, e);
    }

}
