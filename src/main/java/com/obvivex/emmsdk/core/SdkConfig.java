package com.obvivex.emmsdk.core;

/**
 * SDK-wide defaults: the policy mode the SDK starts in (the default, non-restricted mode) and the
 * default value of the vendor settings switches it reads.
 */
public final class SdkConfig {
    public static final int DEFAULT_MODE = 0;
    public static final int defaultValue = 0;

    private SdkConfig() {
    }
}
