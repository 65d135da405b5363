/*
 * Service lifecycle hooks for the web kit; lazyInit, start and stop all do nothing.
 */
package com.alibaba.taurus.web.kit.activator;

import java.util.Map;

import taurus.ServiceLifecycle;

public class WebKitActivator extends ServiceLifecycle {
    @Override
    public void lazyInit() {

    }

    @Override
    public void start(Map<String, Object> params) {

    }

    @Override
    public void stop() {

    }
}
