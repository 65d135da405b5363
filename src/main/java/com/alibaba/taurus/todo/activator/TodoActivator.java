/*
 * Registers the schedule service and the message-schedule navigator with TaurusSdk when the
 * component starts, and unregisters both when it stops, in the reverse order.
 */
package com.alibaba.taurus.todo.activator;

import java.util.Map;

import taurus.MessageScheduleNavigator;
import taurus.MessageScheduleNavigatorImpl;
import taurus.ScheduleApi;
import taurus.ScheduleServiceImpl;
import taurus.ServiceLifecycle;
import taurus.TaurusSdk;

/**
 * Todo组件的Activator
 * 注册日程服务及消息日程跳转
 *
 */
public class TodoActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> startParams) {
        TaurusSdk.registerService(ScheduleApi.class, new ScheduleServiceImpl());
        TaurusSdk.registerService(MessageScheduleNavigator.class, new MessageScheduleNavigatorImpl());
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(MessageScheduleNavigator.class);
        TaurusSdk.unregisterService(ScheduleApi.class);
    }

    /**
     * Nothing is deferred: all registration happens in start.
     */
    @Override
    public void lazyInit() {
    }
}
