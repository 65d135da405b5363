/*
 * Ties gray environment handling to the service lifecycle: start checks whether the environment
 * changed and stop removes the config listener, while lazyInit does nothing.
 */
package com.alibaba.taurus.user.kit.activator;

import java.util.Map;

import taurus.GrayEnvManager;
import taurus.ServiceLifecycle;

public class GreyActivator extends ServiceLifecycle {
    @Override
    public void lazyInit() {

    }

    @Override
    public void start(Map<String, Object> params) {
        GrayEnvManager.INSTANCE.checkEnvChanged();
    }

    @Override
    public void stop() {
        GrayEnvManager.INSTANCE.unregisterConfigListener();
    }
}
