/*
 * Registers one AccountInfoImpl instance under both the SignItem and SignStep service keys when
 * started, so a lookup of either type returns the same object; stop removes both registrations and
 * init does nothing.
 */
package com.alibaba.dinggov.bundle.foundation.account.mozi;

import java.util.Map;

import taurus.AccountInfoImpl;
import taurus.ServiceLifecycle;
import taurus.SignItem;
import taurus.SignStep;
import taurus.TaurusSdk;

public class AccountMzActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> configs) {
        AccountInfoImpl impl = new AccountInfoImpl();
        TaurusSdk.registerService(SignItem.class, impl);
        TaurusSdk.registerService(SignStep.class, impl);

        init();
    }

    private void init() {
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(SignItem.class);
        TaurusSdk.unregisterService(SignStep.class);
    }

    @Override
    public void lazyInit() {

    }
}
