package com.alibaba.android.tangle.sdk.platform.monitor;

/**
 * Levels of the tangle SDK's log, from the most verbose (V) to fatal (F).
 */
public enum LogPriority {
    V, D, I, W, E, F
}
