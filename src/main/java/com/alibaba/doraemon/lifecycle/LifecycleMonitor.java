package com.alibaba.doraemon.lifecycle;

import android.app.Activity;
import android.app.Application;

/**
 * The lifecycle artifact (Doraemon "LIFECYCLE"): whether the app is in the background, its top
 * activity, and listeners for both.
 */
public interface LifecycleMonitor {

    /** True while no activity of the app is started. */
    boolean isBackground();

    /**
     * Like {@link #isBackground()}, and also right for a process that has no activities (asks the
     * system for the process's importance).
     */
    boolean isBackgroundCompat();

    /** The most recently resumed activity that is still alive, or null. */
    Activity getForegroundTopActivity();

    void registerAppStateListener(APPStateListener listener);

    void unregisterAppStateListener(APPStateListener listener);

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks);

    void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks);
}
