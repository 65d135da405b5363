package com.alibaba.doraemon.impl.trace;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * Fetcher of the trace artifact: one {@link LogTrace} for every key it is registered under; its
 * writer starts when Doraemon first initialises the fetcher.
 */
public class LogTraceFetcher implements ArtifactFetcher {

    private volatile LogTrace mTrace;
    private boolean mStarted;

    @Override
    public synchronized void init(Context context) {
        if (!mStarted) {
            mStarted = true;
            LogTrace.init();
        }
    }

    @Override
    public Object getArtifact() {
        if (mTrace == null) {
            synchronized (this) {
                if (mTrace == null) {
                    mTrace = new LogTrace();
                }
            }
        }
        return mTrace;
    }
}
