/*
 * Lifecycle hook for the config component. start registers a new ConfigServiceImpl with TaurusSdk,
 * and stop releases whichever ConfigService is registered before unregistering it. lazyInit does
 * nothing.
 */
package com.alibaba.taurus.config.core;

import java.util.Map;

import com.alibaba.taurus.config.ConfigService;

import taurus.ConfigServiceImpl;
import taurus.ServiceLifecycle;
import taurus.TaurusSdk;

/**
 * Config组件的Activator
 * 注册远程配置服务
 *
 */
public class ConfigActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> startParams) {
        TaurusSdk.registerService(ConfigService.class, new ConfigServiceImpl());
    }

    @Override
    public void stop() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // The service is null when none is registered, for example if stop runs before start.
        if (configService != null) {
            configService.release();
        }
        TaurusSdk.unregisterService(ConfigService.class);
    }

    @Override
    public void lazyInit() {
    }
}
