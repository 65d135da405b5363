/*
 * Turns a full-flow model into one custom event on the wrapped statistics artifact. The event is
 * tagged with the unified kind this instance was made for and logged first.
 */
package com.alibaba.doraemon.impl.statistics.unify;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;

import java.util.Map;

/**
 * Commits unified models through the statistics artifact as custom events: the page is the
 * model's monitor module, the event its monitor point, the arguments its dimensions.
 */
public class UnifyStatisticsImpl implements UnifyStatistics {

    private static final String TAG = "UnifyStatistics";
    private static final String DEFAULT_MODULE = "UnifyStatistics";

    private final Statistics mStatistics;
    private final int mType;

    public UnifyStatisticsImpl(Statistics statistics, int type) {
        mStatistics = statistics;
        mType = type;
    }

    @Override
    public void commit(FullFlowUnifyStatisticsModel model) {
        if (model == null) {
            return;
        }
        Map<String, String> dimensions = model.toDimensions();
        // toDimensions builds a fresh map, so this tag does not change the model; it lands after
        // the sub-flow entries.
        dimensions.put("unifyType", String.valueOf(mType));
        String module = model.monitorModule != null ? model.monitorModule : DEFAULT_MODULE;
        // Example: type 1, no monitor module or point, and bizType "image" give
        // customEvent("UnifyStatistics", "image", {..., unifyType=1}).
        String point = model.monitorPoint != null ? model.monitorPoint : model.bizType;
        DoraemonLog.d(TAG, module + "/" + point + " " + dimensions);
        if (mStatistics != null) {
            mStatistics.customEvent(module, point, dimensions);
        }
    }
}
