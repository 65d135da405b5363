package com.alibaba.doraemon.impl.statistics.unify;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.statistics.unify.task.FullFlowTask;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The open full flows, each found by its business type and key (or an alias bound to it). A flow
 * is started, goes through steps, and is committed once when it ends or fails.
 */
public class FullFlowStatisticsManager {

    /** The unified statistics kind full flows are committed as. */
    static final int UNIFY_TYPE_FULL_FLOW = 1;

    private static final FullFlowStatisticsManager INSTANCE = new FullFlowStatisticsManager();

    private final ConcurrentHashMap<String, FullFlowTask> mTasks = new ConcurrentHashMap<String, FullFlowTask>();
    private final ConcurrentHashMap<String, String> mAliases = new ConcurrentHashMap<String, String>();

    private FullFlowStatisticsManager() {
    }

    public static FullFlowStatisticsManager getInstance() {
        return INSTANCE;
    }

    /** The key of a message's flow: its conversation and message id. */
    public static String getCombineKey(long messageId, String conversationId) {
        return conversationId + "_" + messageId;
    }

    /** Starts (or restarts) the flow of bizType under key. */
    public FullFlowTask start(String bizType, String key) {
        return startWithMonitorModuleAndPoint(null, null, bizType, key);
    }

    /** Starts (or restarts) the flow of bizType under key, reported under the given monitor module and point. */
    public FullFlowTask startWithMonitorModuleAndPoint(String monitorModule, String monitorPoint, String bizType, String key) {
        String taskKey = taskKey(bizType, key);
        FullFlowTask task = new FullFlowTask(this, taskKey, bizType, key, monitorModule, monitorPoint);
        mTasks.put(taskKey, task);
        return task;
    }

    /** The open flow of bizType under key or under an alias of it; null when there is none. */
    public FullFlowTask getStatistics(String bizType, String key) {
        String taskKey = taskKey(bizType, key);
        FullFlowTask task = mTasks.get(taskKey);
        if (task == null) {
            String bound = mAliases.get(taskKey);
            if (bound != null) {
                task = mTasks.get(bound);
            }
        }
        return task;
    }

    /** Makes the open flow of bizType under key reachable under alias as well. */
    public void bindAlias(String bizType, String key, String alias) {
        FullFlowTask task = getStatistics(bizType, key);
        if (task == null || alias == null) {
            return;
        }
        mAliases.put(taskKey(bizType, alias), task.getTaskKey());
    }

    /** Ends the flow of firstBizType under key and the flow of secondBizType under secondKey, where open. */
    public void endForMultiBizTypes(String key, String firstBizType, String secondBizType, String secondKey) {
        FullFlowTask first = getStatistics(firstBizType, key);
        if (first != null) {
            first.end();
        }
        FullFlowTask second = getStatistics(secondBizType, secondKey);
        if (second != null) {
            second.end();
        }
    }

    /** Forgets a flow that has been committed, with its aliases. */
    public void remove(FullFlowTask task) {
        mTasks.remove(task.getTaskKey(), task);
        mAliases.values().removeAll(java.util.Collections.singleton(task.getTaskKey()));
    }

    /** The unified statistics flows are committed to; null when no statistics artifact is set. */
    public UnifyStatistics getUnifyStatistics() {
        Statistics statistics = Doraemon.getArtifact("STATISTICS");
        return statistics == null ? null : statistics.getUnifyStatistics(UNIFY_TYPE_FULL_FLOW);
    }

    private static String taskKey(String bizType, String key) {
        return bizType + "#" + key;
    }
}
