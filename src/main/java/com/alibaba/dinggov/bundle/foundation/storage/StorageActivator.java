/*
 * Registers a new PreferenceStoreProvider as the StoreFactory service on start and unregisters it
 * on stop; lazyInit does nothing.
 */
package com.alibaba.dinggov.bundle.foundation.storage;

import java.util.Map;

import taurus.PreferenceStoreProvider;
import taurus.ServiceLifecycle;
import taurus.StoreFactory;
import taurus.TaurusSdk;

public class StorageActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> map) {
        TaurusSdk.registerService(StoreFactory.class, new PreferenceStoreProvider());
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(StoreFactory.class);
    }

    @Override
    public void lazyInit() {

    }
}
