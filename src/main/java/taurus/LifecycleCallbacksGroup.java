/*
 * Relays each activity lifecycle event it receives to every callback added to the group, in the
 * order they were added, on the calling thread. The callbacks sit in a copy-on-write list, so each
 * event reaches the callbacks present when its loop began.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity lifecycle callbacks that hand each callback on to the callbacks added to the group, in
 * the order they were added.
 */
class LifecycleCallbacksGroup implements Application.ActivityLifecycleCallbacks {

    /**
     * Iterating over a snapshot means an add made during a dispatch throws no
     * ConcurrentModificationException.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();

    void add(Application.ActivityLifecycleCallbacks callback) {
        // A null is ignored, and a callback already held (by equals) is not added again, so it
        // runs once per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // An exception from one callback ends the loop, so later callbacks miss that event.
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Every callback writes into the same outState bundle, so a later callback sees the keys
        // written by earlier ones.
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }
}
