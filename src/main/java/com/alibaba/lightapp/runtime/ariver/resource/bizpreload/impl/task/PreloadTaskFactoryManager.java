/*
 * Collects, per app id, a record of each finished preload task, then turns every record into a log
 * line and a statistics event when statAllTask runs. recordTask creates an app's list on first
 * use. statAllTask reads the list without removing it, so removeFactory must follow, or a second
 * statAllTask commits the same records again. The outer map is concurrent and each list is
 * copy-on-write, so tasks can be recorded from other threads while statistics are being committed.
 */
package com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task;

import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.UserTracker;

/**
 * The business preload tasks run for each mini app (its task factory): each finished task is
 * recorded with its result and cost until the app's statistics are committed and the factory is
 * removed.
 */
public class PreloadTaskFactoryManager {
    private static final String TAG = "PreloadTaskFactoryManager";
    private static final PreloadTaskFactoryManager INSTANCE = new PreloadTaskFactoryManager();

    private final Map<String, List<TaskRecord>> mFactories = new ConcurrentHashMap<>();

    public static PreloadTaskFactoryManager getInstance() {
        return INSTANCE;
    }

    /** Records one finished preload task of the app. */
    public void recordTask(String appId, String taskName, boolean success, long costMillis) {
        if (appId == null) {
            return;
        }
        List<TaskRecord> records;
        // The get-then-put is locked so that two threads recording an app's first task cannot each
        // create a list, with the second put replacing the first list and losing its record.
        synchronized (mFactories) {
            records = mFactories.get(appId);
            if (records == null) {
                records = new CopyOnWriteArrayList<>();
                mFactories.put(appId, records);
            }
        }
        // Adding outside the lock works because the list is copy-on-write, and a statAllTask loop
        // running at the same time iterates over its own snapshot.
        records.add(new TaskRecord(taskName, success, costMillis));
    }

    /** Commits one statistic for each task recorded for the app. */
    public void statAllTask(String appId) {
        List<TaskRecord> records = appId == null ? null : mFactories.get(appId);
        if (records == null) {
            return;
        }
        // Fetched once per call; when it is null, every record is still logged but no event is
        // committed.
        Statistics statistics = UserTracker.getStatistics();
        for (TaskRecord record : records) {
            MiniLogger.tracePreload(TAG, "stat task", appId, record.name, record.success, record.costMillis);
            if (statistics == null) {
                continue;
            }
            // Example: a successful task "x" that took 120 ms gives the dimensions appId, task=x,
            // success="true" and the measure cost=120.0.
            Map<String, String> dimensions = new HashMap<>();
            dimensions.put("appId", appId);
            dimensions.put("task", record.name);
            dimensions.put("success", String.valueOf(record.success));
            Map<String, Double> measures = new HashMap<>();
            measures.put("cost", (double) record.costMillis);
            statistics.commitStatEvent("miniapp", "biz_preload_task", dimensions, measures);
        }
    }

    /**
     * Records made after this call start a new list for the app.
     */
    public void removeFactory(String appId) {
        if (appId != null) {
            mFactories.remove(appId);
        }
    }

    /**
     * One task's outcome, fixed when it is built.
     */
    private static final class TaskRecord {
        final String name;
        final boolean success;
        final long costMillis;

        TaskRecord(String name, boolean success, long costMillis) {
            this.name = name;
            this.success = success;
            this.costMillis = costMillis;
        }
    }
}
