/*
 * Implements DXAppMonitor by writing every counter, alarm and stat call to the DXLogger trace log
 * under one tag; nothing else is done with the values.
 */
package com.alibaba.lightapp.runtime.dinamicx.module;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;

import taurus.DXAppMonitor;

public class DDDXAppMonitorImpl implements DXAppMonitor {
    private static final String TAG = "DDDXAppMonitorImpl";

    /**
     * Each method logs its own name first and then its arguments in order; for example
     * counter_commit("m", "t", 1.0) traces the tag, counter_commit, m, t and 1.0.
     */
    public void counter_commit(String moduleName, String tableName, double index) {
        DXLogger.trace(TAG, "counter_commit", moduleName, tableName, index);
    }

    @Override
    public void counter_commit(String moduleName, String tableName, String monitorPoint,
            double value) {
        DXLogger.trace(TAG, "counter_commit", moduleName, tableName, monitorPoint, value);
    }

    public void alarm_commitSuccess(String module, String monitorPoint) {
        DXLogger.trace(TAG, "alarm_commitSuccess", module, monitorPoint);
    }

    @Override
    public void alarm_commitSuccess(String module, String monitorPoint, String errorMsg) {
        DXLogger.trace(TAG, "alarm_commitSuccess", module, monitorPoint, errorMsg);
    }

    public void alarm_commitFail(String module, String monitorPoint, String errorCode,
            String errorMsg) {
        DXLogger.trace(TAG, "alarm_commitFail", module, monitorPoint, errorCode, errorMsg);
    }

    @Override
    public void alarm_commitFail(String module, String monitorPoint, String errorCode,
            String errorMsg, String arg) {
        DXLogger.trace(TAG, "alarm_commitFail", module, monitorPoint, errorCode, errorMsg, arg);
    }

    /**
     * stat_begin and stat_end keep no timing state; matching a begin with its end is left to
     * whoever reads the log.
     */
    public void stat_begin(String module, String monitorPoint, String args) {
        DXLogger.trace(TAG, "stat_begin", module, monitorPoint, args);
    }

    public void stat_end(String module, String monitorPoint, String args) {
        DXLogger.trace(TAG, "stat_end", module, monitorPoint, args);
    }

    public void stat_commit(String module, String monitorPoint, double value) {
        DXLogger.trace(TAG, "stat_commit", module, monitorPoint, value);
    }

}
