/*
 * Counts activities that are started and not yet stopped, and fans every activity lifecycle
 * callback out to the registered hooks in the order they were added. getInstance creates the
 * singleton with double-checked locking and, on every call, tries to register it with the
 * application that TaurusManager holds; until that application exists, nothing is registered and
 * no callbacks arrive. The started and stopped callbacks update the count under the instance lock
 * before calling hooks, and also fire onForeground and onBackground right after each hook's own
 * callback.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the activities of the app: counts the started ones (the foreground count) and hands
 * every lifecycle callback on to the hooks added. It registers itself with the application the
 * first time it is asked for, once TaurusManager has the application.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ActivityTracker instance;

    /**
     * Copy-on-write list: hooks can be added from any thread while a callback is iterating, and
     * each loop sees the list as it was when the loop began.
     */
    private final List<ActivityLifecycleHook> hooks = new CopyOnWriteArrayList<>();
    /**
     * Set once, under the instance lock; a non-null value is the fast-path check that skips
     * registration.
     */
    private volatile Application registeredWith;
    /**
     * Guarded by the instance lock, as is previousForegroundCount.
     */
    private int foregroundCount;
    private int previousForegroundCount;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        // Runs on every call, not only the first, so an instance made before the application was
        // available registers on a later call.
        instance.registerIfNeeded();
        return instance;
    }

    private void registerIfNeeded() {
        if (registeredWith != null) {
            return;
        }
        Application application = TaurusManager.getApplication();
        // No application yet: return without registering; a later getInstance call tries again.
        if (application == null) {
            return;
        }
        synchronized (this) {
            // Checked again under the lock so that two threads that both passed the unlocked check
            // register the callbacks only once.
            if (registeredWith == null) {
                application.registerActivityLifecycleCallbacks(this);
                registeredWith = application;
            }
        }
    }

    public void addLifecycleHook(ActivityLifecycleHook hook) {
        // Ignores null and a hook already in the list (by equals), so no hook is called twice for
        // one callback.
        if (hook != null && !hooks.contains(hook)) {
            hooks.add(hook);
        }
    }

    /** How many activities are started and not yet stopped. */
    public synchronized int getForegroundCount() {
        // Read under the same lock the started and stopped callbacks use, so it sees their latest
        // update.
        return foregroundCount;
    }

    /** The foreground count before its last change. */
    public synchronized int getPreviousForegroundCount() {
        return previousForegroundCount;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPreCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle bundle) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPostCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityPreStarted(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPreStarted(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (this) {
            // Example: going from one started activity to two leaves previous at 1 and current at
            // 2.
            previousForegroundCount = foregroundCount;
            foregroundCount++;
        }
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityStarted(activity);
            // Called per hook, so one hook's onForeground runs before the next hook's
            // onActivityStarted.
            hook.onForeground(activity);
        }
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPostStarted(activity);
        }
    }

    @Override
    public void onActivityPreResumed(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPreResumed(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPostResumed(activity);
        }
    }

    @Override
    public void onActivityPrePaused(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPrePaused(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityPostPaused(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPostPaused(activity);
        }
    }

    @Override
    public void onActivityPreStopped(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPreStopped(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (this) {
            previousForegroundCount = foregroundCount;
            // The count is floored at zero, so a stop seen without its start, such as one for an
            // activity started before registration, can't drive it negative.
            if (foregroundCount > 0) {
                foregroundCount--;
            }
        }
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityStopped(activity);
            hook.onBackground(activity);
        }
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPostStopped(activity);
        }
    }

    @Override
    public void onActivityPreSaveInstanceState(Activity activity, Bundle bundle) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPreSaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityPostSaveInstanceState(Activity activity, Bundle bundle) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPostSaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPreDestroyed(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {
        for (ActivityLifecycleHook hook : hooks) {
            hook.onActivityPostDestroyed(activity);
        }
    }
}
