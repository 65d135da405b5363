/*
 * Adds a settable RawConfig slot to ExternalWebServiceImpl. setRawConfig stores the value, and
 * getRawConfig returns it, or null until it is set.
 */
package com.alibaba.taurus.web.core.exclusive;

import taurus.RawConfig;
import taurus.RawConfigHolder;

public class ExternalWebServiceImpl$$Impl extends ExternalWebServiceImpl implements RawConfigHolder{
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
