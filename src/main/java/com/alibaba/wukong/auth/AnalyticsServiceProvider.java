/*
 * Exposes one shared analytics service whose two alarm methods go through report. That method logs
 * every non-null alarm. When the statistics artifact is present, it also sends the alarm as a
 * custom event built from a fresh argument map.
 */
package com.alibaba.wukong.auth;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

import taurus.AnalyticsService;
import taurus.ReportData;

/**
 * Hands out the analytics service: alarms are logged and reported as custom events of the
 * statistics artifact (page = the alarm's module).
 */
public final class AnalyticsServiceProvider {

    private static final String TAG = "AnalyticsService";

    private static final AnalyticsService SERVICE = new AnalyticsService() {
        @Override
        public void alarm(ReportData data) {
            report("alarm", data);
        }

        @Override
        public void alarmForAll(ReportData data) {
            report("alarmForAll", data);
        }

        @Override
        public boolean allowUsageStatistics() {
            // Usage statistics count as allowed exactly when the statistics artifact can be
            // fetched at that moment.
            return Doraemon.getArtifact("STATISTICS") != null;
        }
    };

    private AnalyticsServiceProvider() {
    }

    public static AnalyticsService getAnalyticsService() {
        return SERVICE;
    }

    private static void report(String event, ReportData data) {
        // A null alarm is dropped before logging, so it leaves no trace.
        if (data == null) {
            return;
        }
        // The log line comes before the artifact check, so alarms are still logged when statistics
        // are absent.
        DoraemonLog.d(TAG, event + " " + data);
        Statistics statistics = Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }
        // A new map is built on each call, so the alarm's own params map is never changed.
        Map<String, String> args = new HashMap<String, String>();
        if (data.params != null) {
            args.putAll(data.params);
        }
        // Written after the params are copied, so it overrides any "type" key in them: params
        // {"type":"x"} with type 3 sends "3". A "desc" key is overridden only when desc is
        // non-null.
        args.put("type", String.valueOf(data.type));
        if (data.desc != null) {
            args.put("desc", data.desc);
        }
        statistics.customEvent(data.module, event, args);
    }
}
