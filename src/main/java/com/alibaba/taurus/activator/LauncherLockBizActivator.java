/*
 * Plugs lock-page checking into the SDK: start registers a LockCheckerImpl under the
 * LockPageListener key, stop removes that registration, and lazyInit does nothing.
 */
package com.alibaba.taurus.activator;

import java.util.Map;

import taurus.LockCheckerImpl;
import taurus.LockPageListener;
import taurus.ServiceLifecycle;
import taurus.TaurusSdk;

public class LauncherLockBizActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> configParams) {
        //注册锁屏页面服务
        TaurusSdk.registerService(LockPageListener.class, new LockCheckerImpl());
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(LockPageListener.class);
    }

    @Override
    public void lazyInit(){}
}
