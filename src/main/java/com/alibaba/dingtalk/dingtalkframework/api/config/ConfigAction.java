package com.alibaba.dingtalk.dingtalkframework.api.config;

/**
 * How a raw config combines with the one already held under the same key.
 */
public enum ConfigAction {
    /** Replace the held config. */
    OVERRIDE,
    /** Merge into the held config. */
    MERGE,
    /** Remove the held config. */
    DELETE
}
