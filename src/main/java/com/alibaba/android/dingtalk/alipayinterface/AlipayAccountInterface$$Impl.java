/*
 * Adds a RawConfig holder to the Alipay account service: setRawConfig stores the value and
 * getRawConfig returns it unchanged.
 */
package com.alibaba.android.dingtalk.alipayinterface;

import taurus.RawConfig;
import taurus.RawConfigHolder;

public class AlipayAccountInterface$$Impl extends AlipayAccountInterface implements RawConfigHolder {
    /**
     * Null until setRawConfig is called.
     */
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
