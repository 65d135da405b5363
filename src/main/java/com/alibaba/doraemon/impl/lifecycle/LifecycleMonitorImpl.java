/*
 * Keeps a count of started activities and a list of weak references to live activities, both
 * updated from the Application's activity lifecycle callbacks, and passes every callback on to the
 * registered callbacks. The count decides foreground or background. Listeners hear
 * onEnterForeground when the count goes from 0 to 1, and onEnterBackground when it drops back to
 * 0. The activity list and counters are guarded by the instance lock. Both listener lists are
 * copy-on-write, so a listener may register or unregister while being notified.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the activities of the application through its lifecycle callbacks.
 */
public class LifecycleMonitorImpl implements LifecycleMonitor, Application.ActivityLifecycleCallbacks {

    private final Context mContext;
    /**
     * Notified outside the lock, after the forwarded lifecycle callbacks.
     */
    private final List<APPStateListener> mStateListeners = new CopyOnWriteArrayList<APPStateListener>();
    private final List<Application.ActivityLifecycleCallbacks> mCallbacks =
            new CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>();
    /** Alive activities, the most recently resumed last. */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
    /**
     * Started minus stopped activities, clamped so it never goes below zero.
     */
    private int mStarted;
    /**
     * Set by the first onActivityStarted; until then the counter has seen no start, so
     * isBackgroundCompat asks the system instead.
     */
    private boolean mEverStarted;

    public LifecycleMonitorImpl(Context context) {
        // Registration happens only when the resolved context is an Application; otherwise no
        // callback ever arrives, mStarted stays 0 and isBackground always answers true.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public synchronized boolean isBackground() {
        // Zero started activities counts as background, including before any start has been seen.
        return mStarted <= 0;
    }

    @Override
    public boolean isBackgroundCompat() {
        // The lock covers only the state read; the ActivityManager query below runs without it.
        synchronized (this) {
            if (mEverStarted) {
                return mStarted <= 0;
            }
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        // With no ActivityManager or no process list, the app is reported as background.
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // Only importance at or below IMPORTANCE_FOREGROUND counts as foreground; any less
                // important level, such as visible or cached, counts as background.
                return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Not finding its own pid in the list also means background.
        return true;
    }

    @Override
    public synchronized Activity getForegroundTopActivity() {
        // Walks from the end, so the most recently created or resumed activity wins; cleared,
        // finishing and destroyed entries are skipped, not removed.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    @Override
    public void registerAppStateListener(APPStateListener listener) {
        // Null and duplicate listeners, by equals, are ignored, so each listener is notified at
        // most once per event.
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    @Override
    public void unregisterAppStateListener(APPStateListener listener) {
        mStateListeners.remove(listener);
    }

    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        if (callbacks != null && !mCallbacks.contains(callbacks)) {
            mCallbacks.add(callbacks);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }

    /**
     * Removing before appending keeps each activity in the list once, at the end.
     */
    private synchronized void moveToTop(Activity activity) {
        remove(activity);
        mActivities.add(new WeakReference<Activity>(activity));
    }

    private synchronized void remove(Activity activity) {
        // Walks backward so removing an entry does not shift the indices still to visit; it also
        // prunes references whose activity was collected.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity a = mActivities.get(i).get();
            if (a == null || a == activity) {
                mActivities.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A created activity goes on top at once, so it can be returned before it is resumed.
        moveToTop(activity);
        for (Application.ActivityLifecycleCallbacks c : mCallbacks) {
            c.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean entered;
        synchronized (this) {
            mEverStarted = true;
            mStarted++;
            // Only the 0 to 1 transition triggers onEnterForeground; two activities starting give
            // counts 1 and 2, with one notification.
            entered = mStarted == 1;
        }
        for (Application.ActivityLifecycleCallbacks c : mCallbacks) {
            c.onActivityStarted(activity);
        }
        if (entered) {
            for (APPStateListener l : mStateListeners) {
                l.onEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
        for (Application.ActivityLifecycleCallbacks c : mCallbacks) {
            c.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks c : mCallbacks) {
            c.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean left;
        synchronized (this) {
            // Clamping keeps a stop without a matching start from driving the count negative.
            mStarted = Math.max(0, mStarted - 1);
            left = mStarted == 0;
        }
        for (Application.ActivityLifecycleCallbacks c : mCallbacks) {
            c.onActivityStopped(activity);
        }
        if (left) {
            for (APPStateListener l : mStateListeners) {
                l.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks c : mCallbacks) {
            c.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the activity from the stack before callbacks run, so they no longer see it as top.
        remove(activity);
        for (Application.ActivityLifecycleCallbacks c : mCallbacks) {
            c.onActivityDestroyed(activity);
        }
    }
}
