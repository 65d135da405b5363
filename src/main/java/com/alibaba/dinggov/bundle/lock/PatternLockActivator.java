/*
 * On start, initialises the PatternLockManager singleton with the application and debug flag, then
 * registers a DocSignToolbarImpl as the DocSignToolbar service; stop unregisters that toolbar
 * service.
 */
package com.alibaba.dinggov.bundle.lock;

import java.util.Map;

import taurus.DocSignToolbar;
import taurus.DocSignToolbarImpl;
import taurus.PatternLockManager;
import taurus.ServiceLifecycle;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class PatternLockActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> configs) {
        PatternLockManager.getInstance().init(TaurusManager.getApplication(), TaurusManager.isDebug());
        TaurusSdk.registerService(DocSignToolbar.class, new DocSignToolbarImpl());
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(DocSignToolbar.class);
    }

    @Override
    public void lazyInit() {

    }
}
