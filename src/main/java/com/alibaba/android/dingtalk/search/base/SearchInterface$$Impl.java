/*
 * Subclass of SearchInterface that adds storage for a RawConfig: setRawConfig keeps the given
 * reference, and getRawConfig returns it, or null until it is first set.
 */
package com.alibaba.android.dingtalk.search.base;

import taurus.RawConfig;
import taurus.RawConfigHolder;

public class SearchInterface$$Impl extends SearchInterface implements RawConfigHolder {

    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.mRawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }
}
