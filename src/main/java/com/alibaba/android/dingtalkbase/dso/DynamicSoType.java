package com.alibaba.android.dingtalkbase.dso;

/**
 * How a native library that is delivered after install is treated: loaded when ready, not needed
 * at all (IGNORE), or known to be missing on this device (UNAVAILABLE).
 */
public enum DynamicSoType {
    IGNORE,
    UNAVAILABLE
}
