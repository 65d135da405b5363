package com.alibaba;

import java.util.Map;

import taurus.DingNotificationManager;
import taurus.ServiceLifecycle;

/**
 * The notification bundle's activator: started once IM is up, it subscribes the in-app and system
 * notifications of new windows and system messages.
 */
public class NotificationActivator extends ServiceLifecycle {
    @Override
    public void lazyInit() {

    }

    @Override
    public void start(Map<String, Object> options) {
        DingNotificationManager.getInstance().register();
    }

    @Override
    public void stop() {
        DingNotificationManager.getInstance().reset();
    }
}
