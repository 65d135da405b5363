/*
 * Abstract app root: each constructed subclass publishes itself as the static instance, and
 * ObserverRegistry and ServiceLocator2 reach their registries through it.
 */
package taurus;

import android.app.Application;

/**
 * Taurus 顶层App实现.
 */
public abstract class TaurusApp {

    private static volatile TaurusApp instance;

    /**
     * Null until the first subclass is constructed.
     */
    public static TaurusApp getInstance() {
        return instance;
    }

    protected TaurusApp() {
        instance = this;
    }

    public abstract Application getApplication();

    public abstract boolean isDebug();

    public abstract ServiceLocator2 getPluginRegistry();

    public abstract ObserverRegistry getObserverRegistry();

    public abstract ConditionEvaluator getConditionEvaluator();

}
