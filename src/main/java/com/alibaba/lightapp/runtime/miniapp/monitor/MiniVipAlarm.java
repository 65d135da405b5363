package com.alibaba.lightapp.runtime.miniapp.monitor;

import android.util.Log;

import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

import taurus.UserTracker;

/**
 * Alarms of the mini-app runtime that must be seen: each is logged as an error and committed as a
 * statistic with its code, name and the track's entries.
 */
public class MiniVipAlarm {
    private static final String TAG = "MiniVipAlarm";

    private MiniVipAlarm() {
    }

    public static void alarm(int code, String name, Map<String, String> track) {
        Log.e(TAG, "alarm " + code + " " + name + " " + track);
        Statistics statistics = UserTracker.getStatistics();
        if (statistics == null) {
            return;
        }
        Map<String, String> dimensions = new HashMap<>();
        if (track != null) {
            dimensions.putAll(track);
        }
        dimensions.put("code", String.valueOf(code));
        dimensions.put("name", name);
        statistics.commitStatEvent("miniapp", "vip_alarm", dimensions, new HashMap<String, Double>());
    }
}
