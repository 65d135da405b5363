package com.alibaba.android.tangle.sdk;

/**
 * Kind of collaborative data structure a CdsHandle points at: one per DJCo* type of this
 * package, NONE for a handle not bound to any.
 */
public enum DJCdsType {
    NONE,
    CO_STRING,
    CO_TEXT,
    CO_MAP,
    CO_COUNTER
}
