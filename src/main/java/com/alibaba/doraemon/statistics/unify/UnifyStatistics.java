package com.alibaba.doraemon.statistics.unify;

import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;

/**
 * Unified statistics of one kind, got from {@link com.alibaba.doraemon.statistics.Statistics#getUnifyStatistics(int)}:
 * each committed model is reported as one record.
 */
public interface UnifyStatistics {

    void commit(FullFlowUnifyStatisticsModel model);
}
