/*
 * Public entry point that returns the stored identifier through UmidStore and lets callers install
 * a log filter.
 */
package com.obvivex.dingguard;

import android.content.Context;

public class DingGuardDeviceManager {

    /**
     * 获取umid.
     *
     */
    public static String getUmid(Context context) {
        if (context == null) return null;
        return UmidStore.getUmid(context);
    }


    public interface LogFilter {
        boolean isLoggable(int priority, String mid, String log);
    }

    /**
     * Wraps the caller's filter in the base callback type; null removes any filter, so every line
     * is logged again.
     */
    public static void setLogFilter(LogFilter filter) {
        if (filter == null) {
            DGLogBase.setLogFilter(null);
        } else {
            DGLogBase.setLogFilter(new DGLogBase.FilterCallback() {
                @Override
                public boolean isLoggable(int priority, String mid, String log) {
                    return filter.isLoggable(priority, mid, log);
                }
            });
        }
    }
}
