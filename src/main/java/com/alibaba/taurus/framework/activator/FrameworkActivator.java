/*
 * Registers the framework's service registry with TaurusSdk when the lifecycle starts and removes
 * it when it stops. Nothing is done at lazy initialisation.
 */
package com.alibaba.taurus.framework.activator;

import java.util.Map;

import taurus.ServiceLifecycle;
import taurus.ServiceRegistry2;
import taurus.ServiceRegistryImpl;
import taurus.TaurusSdk;

public class FrameworkActivator extends ServiceLifecycle {

    @Override
    public void lazyInit() {

    }

    @Override
    public void start(Map<String, Object> initMap) {
        // Registers a new ServiceRegistryImpl under the ServiceRegistry2 key. stop removes it
        // using that same key.
        TaurusSdk.registerService(ServiceRegistry2.class, new ServiceRegistryImpl());
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(ServiceRegistry2.class);
    }
}
