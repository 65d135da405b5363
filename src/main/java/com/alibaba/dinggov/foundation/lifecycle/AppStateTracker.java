/*
 * Tracks the app's activities through one Application.ActivityLifecycleCallbacks object, which
 * init registers, and derives three things from it: a foreground/background state, the most
 * recently started or resumed activity, and weak references to activities that are created and not
 * yet destroyed. Each callback updates that state and then passes the event on to
 * ActivityLifecycleAdapter listeners. AppStateListener listeners hear only the crossings into the
 * foreground and the background. The shared instance comes from getInstance, and init must run
 * before the callbacks can fire; until then the state stays UNKNOWN and the lists stay empty. Off
 * the main thread, finishAllActivities, removing listeners and adding lifecycle listeners are
 * posted to the main thread, while addAppStateListener and finishActivity run on the caller's
 * thread.
 */
package com.alibaba.dinggov.foundation.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.SignLogger;
import taurus.TaurusSdk;

/**
 * 应用状态跟踪器
 */
public class AppStateTracker {
    /**
     * Listeners for the foreground and background crossings; adding one that is equal to one
     * already present does nothing. Copy-on-write iteration means a listener added or removed
     * during a notification takes effect from the next crossing.
     */
    private CopyOnWriteArrayList<AppStateListener> appStateListeners;
    private Application application;
    /**
     * Holds one of the AppState values: UNKNOWN from construction until the first activity starts,
     * then FOREGROUND or BACKGROUND as activityCount crosses zero.
     */
    private int appState;
    /**
     * Null until the first activity starts, and null again once the started count drops to zero
     * outside a configuration change. The referenced activity may also have been garbage collected.
     */
    private WeakReference<Activity> topActivity;
    private CopyOnWriteArrayList<Object> observers;
    private CopyOnWriteArrayList<ActivityLifecycleAdapter> activityListeners;
    /**
     * A plain ArrayList that onActivityCreated appends to and onActivityDestroyed prunes; the
     * query methods iterate it directly.
     */
    private List<WeakReference<Activity>> activityRefs;
    /**
     * Number of activities started and not yet stopped. Foreground and background are decided only
     * by this count crossing zero, except across a configuration change. When A opens B, B starts
     * (1→2) before A stops (2→1), so no background event is reported.
     */
    private int activityCount;
    /**
     * Holds isChangingConfigurations of the last stopped activity and stays set until the next
     * stop, so the start of the recreated instance after a rotation does not count as a new
     * foreground crossing.
     */
    private boolean changingConfigurations;
    /**
     * Only stored here and returned by getEnabled; no code in this class reads it.
     */
    private boolean enabled;
    /**
     * Bound to the main looper so that calls made on other threads can be posted to the main
     * thread.
     */
    private Handler mainHandler;

    /**
     * Runs on the current thread; references whose activity has already been collected are
     * skipped.
     */
    private void finishActivities() {
        for (WeakReference<Activity> activityRef : activityRefs) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * When called off the main thread, the work is posted, so this returns before any activity has
     * been finished.
     */
    public void finishAllActivities() {
        if (!isMainThread()) {
            mainHandler.post(this::finishActivitiesOnMain);
        } else {
            finishActivities();
        }
    }

    private void finishActivitiesOnMain() {
        finishActivities();
    }


    /**
     * Gives an empty body for every callback, so a subclass overrides only the events it needs.
     * Each event reaches these listeners after the tracker's own bookkeeping for it, except that
     * activityCount is raised only after the onActivityStarted listeners have run.
     */
    public abstract static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Int constants for appState; source retention means the annotation only helps lint and
     * carries nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppState {
        int UNKNOWN = -1;

        int FOREGROUND = 1;

        int BACKGROUND = 2;
    }

    /**
     * Called from the lifecycle callbacks on the main thread, in the order the listeners were
     * added.
     */
    public interface AppStateListener {
        void onAppForeground();

        void onAppBackground();
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, on the first
     * call here, and class initialization keeps two threads from each creating one.
     */
    public static AppStateTracker getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A second call only logs and returns, so the callbacks are registered once and the first
     * Application given is the one kept. Activities created or started before this call are not
     * tracked and not counted.
     */
    public void init(Application application) {
        if (this.application != null) {
            SignLogger signLogger = TaurusSdk.getService(SignLogger.class);
            if (signLogger != null)
                signLogger.info("AppStateTracker", "AppStateTracker", "AppStateTracker has been init!");
            return;
        }
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    public int getAppState() {
        return appState;
    }

    /**
     * False both in the background and while the state is still UNKNOWN.
     */
    public boolean isAppForeground() {
        return appState == AppState.FOREGROUND;
    }

    /**
     * Returns the field itself, which is null before the first start and after a move to the
     * background; callers must check both the reference and what get() returns.
     */
    public WeakReference<Activity> getTopActivity() {
        return topActivity;
    }

    /**
     * Finishes every live activity of exactly this class that is not finishing yet.
     */
    public void finishActivity(Class activityClz) {
        // Runs on the caller's thread, unlike finishAllActivities.
        for (WeakReference<Activity> activityRef : activityRefs) {
            Activity activity = activityRef.get();
            if (activity != null && activity.getClass().equals(activityClz) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Matches the exact runtime class only, so an instance of a subclass does not match, unlike in
     * countActivities.
     */
    public boolean hasActivity(Class activityClz) {
        for (WeakReference<Activity> activityRef : activityRefs) {
            if (activityRef.get() != null && activityRef.get().getClass().equals(activityClz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * How many activities, created and not yet destroyed, are of activityClz or a subclass of it.
     */
    public int countActivities(Class<?> activityClz) {
        int count = 0;
        for (WeakReference<Activity> activityRef : activityRefs) {
            Activity activity = activityRef.get();
            if (activity != null && activityClz.isInstance(activity)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares simple class names, so classes with the same simple name in different packages all
     * match.
     */
    public boolean hasActivity(String activityName) {
        for (WeakReference<Activity> activityRef : activityRefs) {
            if (activityRef.get() != null && activityRef.get().getClass().getSimpleName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }


    public void addAppStateListener(AppStateListener listener) {
        addAppStateListenerImpl(listener);
    }

    /**
     * Ignores null and any listener equal to one already registered. A new listener is not told
     * the current state; it hears only the next crossing, and getAppState gives the state now.
     */
    private void addAppStateListenerImpl(AppStateListener listener) {
        if (listener == null) {
            return;
        }

        if (appStateListeners.contains(listener)) {
            return;
        }
        SignLogger signLogger = TaurusSdk.getService(SignLogger.class);
        if (signLogger != null)
            signLogger.info("AppStateTracker", "AppStateTracker", "addAppStateChangeListenerImpl " + listener.getClass().getName());
        appStateListeners.add(listener);
    }

    /**
     * When the call is made off the main thread the removal is posted, so a crossing dispatched
     * before the post runs can still reach this listener.
     */
    public void removeAppStateListener(AppStateListener listener) {
        if (!isMainThread()) {
            mainHandler.post(() -> this.removeAppStateListenerOnMain(listener));
        } else {
            removeAppStateListenerImpl(listener);
        }
    }

    private void removeAppStateListenerOnMain(AppStateListener listener) {
        removeAppStateListenerImpl(listener);
    }

    private void removeAppStateListenerImpl(AppStateListener listener) {
        if (listener == null || appStateListeners == null) {
            return;
        }
        SignLogger signLogger = TaurusSdk.getService(SignLogger.class);
        if (signLogger != null)
            signLogger.info("AppStateTracker", "AppStateTracker", "removeAppStateChangeListenerImpl " + listener.getClass().getName());
        appStateListeners.remove(listener);
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        if (!isMainThread()) {
            mainHandler.post(() -> this.addActivityLifecycleListenerOnMain(listener));
        } else {
            addActivityLifecycleListenerImpl(listener);
        }
    }

    private void addActivityLifecycleListenerOnMain(ActivityLifecycleAdapter listener) {
        addActivityLifecycleListenerImpl(listener);
    }

    /**
     * Creates the list on first use; null listeners and ones equal to a registered listener are
     * skipped.
     */
    private void addActivityLifecycleListenerImpl(ActivityLifecycleAdapter listener) {
        if (listener == null) {
            return;
        }

        if (activityListeners == null) {
            activityListeners = new CopyOnWriteArrayList<>();
        }

        if (activityListeners.contains(listener)) {
            return;
        }
        SignLogger signLogger = TaurusSdk.getService(SignLogger.class);
        if (signLogger != null)
            signLogger.info("AppStateTracker", "AppStateTracker", "addActivityLifecycleListenerImpl " + listener.getClass().getName());
        activityListeners.add(listener);
    }

    public void removeActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        if (!isMainThread()) {
            mainHandler.post(() -> this.removeActivityLifecycleListenerOnMain(listener));
        } else {
            removeActivityLifecycleListenerImpl(listener);
        }
    }

    private void removeActivityLifecycleListenerOnMain(ActivityLifecycleAdapter listener) {
        removeActivityLifecycleListenerImpl(listener);
    }

    /**
     * Does nothing if no lifecycle listener was ever added, because the list is still null then.
     */
    private void removeActivityLifecycleListenerImpl(ActivityLifecycleAdapter listener) {
        if (listener == null || activityListeners == null) {
            return;
        }

        SignLogger signLogger = TaurusSdk.getService(SignLogger.class);
        if (signLogger != null)
            signLogger.info("AppStateTracker", "AppStateTracker", "removeActivityLifecycleListenerImpl " + listener.getClass().getName());
        activityListeners.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Compares the main looper's thread with the calling thread; the public methods use it to
     * choose between running now and posting.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread().equals(Thread.currentThread());
    }

    /**
     * Leaves activityListeners null until the first lifecycle listener is added, which is why
     * every dispatch checks it for null.
     */
    public AppStateTracker() {
        appStateListeners = new CopyOnWriteArrayList<>();
        appState = AppState.UNKNOWN;
        activityCount = 0;
        activityRefs = new ArrayList<>();
        observers = new CopyOnWriteArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The single callbacks object that init registers. Each method updates the tracker's state and
     * then forwards the event to an ArrayList copy of activityListeners, so listeners added or
     * removed during a dispatch affect only later events.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The reference is added before listeners run, so hasActivity and countActivities
            // already see the new activity inside a listener's onActivityCreated.
            activityRefs.add(new WeakReference<>(activity));

            if (activityListeners != null && !activityListeners.isEmpty()) {
                ArrayList<ActivityLifecycleAdapter> temp = new ArrayList<>(activityListeners);
                for (Application.ActivityLifecycleCallbacks listener : temp) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

            // Replaces the reference only when it is unset, its activity has been collected, or it
            // points to a different activity, and logs each change.
            if (topActivity == null || topActivity.get() == null || !topActivity.get().equals(activity)) {
                topActivity = new WeakReference<>(activity);
                SignLogger signLogger = TaurusSdk.getService(SignLogger.class);
                if (signLogger != null)
                    signLogger.info("AppStateTracker", "AppStateTracker", "onActivityStarted was called, so current topActivity is " + activity.getComponentName().getClassName());
            }
            // The count is read before it is raised at the end of this method, so a start that
            // finds 0 is the move to the foreground. After a rotation, the recreated instance
            // starts at 0 with changingConfigurations still true, so no second foreground event
            // fires.
            if (activityCount == 0 && !changingConfigurations) {
                appState = AppState.FOREGROUND;
                if (appStateListeners != null) {
                    for (Iterator iterator = appStateListeners.iterator(); iterator.hasNext(); ) {
                        AppStateListener listener = (AppStateListener) iterator.next();
                        listener.onAppForeground();
                    }
                }
            }
            if (activityListeners != null && !activityListeners.isEmpty()) {
                ArrayList<ActivityLifecycleAdapter> temp = new ArrayList<>(activityListeners);
                for (Application.ActivityLifecycleCallbacks listener : temp) {
                    listener.onActivityStarted(activity);
                }
            }
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume also claims the top slot; for example, when a translucent activity over A
            // finishes, A resumes without a new start and becomes top again.
            if (topActivity == null || topActivity.get() == null || !topActivity.get().equals(activity)) {
                topActivity = new WeakReference<>(activity);
                SignLogger signLogger = TaurusSdk.getService(SignLogger.class);
                if (signLogger != null)
                    signLogger.info("AppStateTracker", "AppStateTracker", "onActivityResumed was called, so current topActivity is " + activity.getComponentName().getClassName());
            }

            if (activityListeners != null && !activityListeners.isEmpty()) {
                ArrayList<ActivityLifecycleAdapter> temp = new ArrayList<>(activityListeners);
                for (Application.ActivityLifecycleCallbacks listener : temp) {
                    listener.onActivityResumed(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityListeners != null && !activityListeners.isEmpty()) {
                ArrayList<ActivityLifecycleAdapter> temp = new ArrayList<>(activityListeners);
                for (Application.ActivityLifecycleCallbacks listener : temp) {
                    listener.onActivityPaused(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decremented before the check so that the last stop lands on 0. During a rotation
            // isChangingConfigurations is true, so the state stays FOREGROUND while the activity
            // is recreated.
            activityCount--;
            changingConfigurations = activity.isChangingConfigurations();
            if (activityCount == 0 && !changingConfigurations) {
                appState = AppState.BACKGROUND;
                // Cleared so that getTopActivity reports no activity while the app is in the
                // background.
                topActivity = null;
                if (appStateListeners != null) {
                    for (Iterator iterator = appStateListeners.iterator(); iterator.hasNext(); ) {
                        AppStateListener listener = (AppStateListener) iterator.next();
                        listener.onAppBackground();
                    }
                }
            }
            if (activityListeners != null && !activityListeners.isEmpty()) {
                ArrayList<ActivityLifecycleAdapter> temp = new ArrayList<>(activityListeners);
                for (Application.ActivityLifecycleCallbacks listener : temp) {
                    listener.onActivityStopped(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (activityListeners != null && !activityListeners.isEmpty()) {
                ArrayList<ActivityLifecycleAdapter> temp = new ArrayList<>(activityListeners);
                for (Application.ActivityLifecycleCallbacks listener : temp) {
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // In one pass, removes the destroyed activity's reference and any reference whose
            // activity has already been collected, so stale entries do not build up.
            Iterator<WeakReference<Activity>> it = activityRefs.iterator();
            while (it.hasNext()) {
                WeakReference<Activity> next = it.next();
                if (next.get() == null || next.get().equals(activity)) {
                    next.clear();
                    it.remove();
                }
            }


            if (activityListeners != null && !activityListeners.isEmpty()) {
                ArrayList<ActivityLifecycleAdapter> temp = new ArrayList<>(activityListeners);
                for (Application.ActivityLifecycleCallbacks listener : temp) {
                    listener.onActivityDestroyed(activity);
                }
            }
        }
    };

    static class SingletonHolder {
        private static final AppStateTracker instance = new AppStateTracker();

        private SingletonHolder() {
        }
    }
}
