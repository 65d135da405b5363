package com.alibaba.dingtalk.runtimebase;

import taurus.RawConfig;
import taurus.RawConfigHolder;

/**
 * Holds the RawConfig passed to setRawConfig. getRawConfig returns null until it is set.
 */
public class LightAppRuntimeReverseInterface$$Impl extends LightAppRuntimeReverseInterface implements RawConfigHolder {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return mRawConfig;
    }
}
