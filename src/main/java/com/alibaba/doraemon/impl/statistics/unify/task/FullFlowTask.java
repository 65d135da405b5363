package com.alibaba.doraemon.impl.statistics.unify.task;

import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;

/**
 * One open full flow: its model, the step it is at, and its end. Ending or failing commits the
 * flow once and closes it.
 */
public class FullFlowTask {

    private final FullFlowStatisticsManager mManager;
    private final String mTaskKey;
    private final FullFlowUnifyStatisticsModel mModel = new FullFlowUnifyStatisticsModel();
    private String mCurrentStep;
    private boolean mClosed;

    public FullFlowTask(FullFlowStatisticsManager manager, String taskKey, String bizType, String key,
                        String monitorModule, String monitorPoint) {
        mManager = manager;
        mTaskKey = taskKey;
        mModel.monitorModule = monitorModule;
        mModel.monitorPoint = monitorPoint;
        mModel.key = key;
        mModel.startStatistics(bizType, null);
    }

    public String getTaskKey() {
        return mTaskKey;
    }

    public FullFlowUnifyStatisticsModel getFullFlowUnifyStatisticsModel() {
        return mModel;
    }

    /** Moves the flow to step: the step it was at ends as passed. */
    public synchronized FullFlowTask startStep(String step) {
        if (mCurrentStep != null) {
            mModel.endSubFlow(mCurrentStep, "Y");
        }
        mCurrentStep = step;
        mModel.startSubFlow(step);
        return this;
    }

    /** Fails the flow at its current step with the given code and message, commits and closes it. */
    public synchronized void error(String errorCode, String errorMsg) {
        if (mClosed) {
            return;
        }
        if (mCurrentStep != null) {
            mModel.endSubFlow(mCurrentStep, "N");
            mCurrentStep = null;
        }
        close(mModel.generalFailedModel("1", errorCode, errorMsg));
    }

    /** Ends the flow as passed, commits and closes it. */
    public synchronized void end() {
        if (mClosed) {
            return;
        }
        if (mCurrentStep != null) {
            mModel.endSubFlow(mCurrentStep, "Y");
            mCurrentStep = null;
        }
        close(mModel.generalSuccessModel());
    }

    private void close(FullFlowUnifyStatisticsModel record) {
        mClosed = true;
        mManager.remove(this);
        UnifyStatistics statistics = mManager.getUnifyStatistics();
        if (statistics != null) {
            statistics.commit(record);
        }
    }
}
