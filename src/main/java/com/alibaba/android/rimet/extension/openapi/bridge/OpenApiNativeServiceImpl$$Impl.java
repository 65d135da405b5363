/*
 * Extends OpenApiNativeServiceImpl with a RawConfig holder: setRawConfig stores the config in a
 * field, and getRawConfig returns it as stored, or null until it is set.
 */
package com.alibaba.android.rimet.extension.openapi.bridge;

import taurus.RawConfig;
import taurus.RawConfigHolder;

public class OpenApiNativeServiceImpl$$Impl extends OpenApiNativeServiceImpl implements
        RawConfigHolder {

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
