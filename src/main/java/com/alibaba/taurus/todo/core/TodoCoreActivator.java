/*
 * On start, registers the meeting-detail route handler as the RouteInterceptor implementation;
 * stop and lazyInit do nothing. If the ServiceRegistry2 service is unavailable at start, no
 * interceptor is registered and nothing here retries.
 */
package com.alibaba.taurus.todo.core;

import java.util.Map;

import taurus.MeetingDetailRouteHandler;
import taurus.RouteInterceptor;
import taurus.ServiceLifecycle;
import taurus.ServiceRegistry2;
import taurus.TaurusSdk;

/**
 * TodoCore的Activator
 * 专为TodoCore组件服务初始化
 *
 */
public class TodoCoreActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> startParams) {
        ServiceRegistry2 registry = TaurusSdk.getService(ServiceRegistry2.class);
        if (registry != null) {
            // 注册 RouteInterceptor 的实现
            registry.register(RouteInterceptor.class, new MeetingDetailRouteHandler());
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void lazyInit() {
    }
}
