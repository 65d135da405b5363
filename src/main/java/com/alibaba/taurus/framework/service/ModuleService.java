package com.alibaba.taurus.framework.service;

import android.content.Context;

import taurus.TaurusManager;

/**
 * A module's entry, found by the router under the module's "/<module>/launch_service" path and
 * launched by its launch task or activator.
 */
public interface ModuleService {

    void init(Context context);

    void registerServices();

    /**
     * Starts the module: init with the application, then its services registered.
     */
    default void launch() {
        init(TaurusManager.getApplication());
        registerServices();
    }
}
