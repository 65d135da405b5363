package com.alibaba.wukong.im.context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of the IM module's services, keyed by the interface they are looked up by.
 * A later registration for the same type replaces the earlier one.
 */
public final class IMModule {

    private static final IMModule INSTANCE = new IMModule();

    private final ConcurrentHashMap<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    private IMModule() {
    }

    public static IMModule getInstance() {
        return INSTANCE;
    }

    public <T> void registerService(Class<T> type, T service) {
        if (type == null) {
            return;
        }
        if (service == null) {
            mServices.remove(type);
        } else {
            mServices.put(type, service);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == null) {
            return null;
        }
        return (T) mServices.get(type);
    }

    /**
     * Registers the service only when none is registered for the type yet; returns the one in use.
     */
    @SuppressWarnings("unchecked")
    public <T> T registerServiceIfAbsent(Class<T> type, T service) {
        Object previous = mServices.putIfAbsent(type, service);
        return previous != null ? (T) previous : service;
    }
}
