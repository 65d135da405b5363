package com.alibaba.android.dingtalkim.imtools.aggregation;

/**
 * Kinds of conversations gathered into one entry of the conversation list.
 */
public enum AggregationType {
    Shopping,
    CampusStudent,
    CampusHr
}
