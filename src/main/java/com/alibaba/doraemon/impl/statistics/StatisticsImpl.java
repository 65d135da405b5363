package com.alibaba.doraemon.impl.statistics;

import android.content.Context;

import com.alibaba.doraemon.impl.statistics.unify.UnifyStatisticsImpl;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.UnifyStatistics;

/**
 * Base of the host's statistics artifacts: keeps the application context they report with.
 */
public abstract class StatisticsImpl implements Statistics {

    protected final Context mContext;

    public StatisticsImpl(Context context) {
        mContext = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Unified statistics of the given kind, committed through this artifact. */
    @Override
    public UnifyStatistics getUnifyStatistics(int type) {
        return new UnifyStatisticsImpl(this, type);
    }
}
