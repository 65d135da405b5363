/*
 * Routes every Activity lifecycle callback, including the pre and post variants, to one
 * PageLifecycleRecorder per activity instance held in a map, and forwards only the main callbacks
 * to the two callback sets taken from ApmRuntime. The recorder is created on the first created or
 * pre-created callback for an activity, and a fragment recorder is attached then if needed. The
 * alive-activity count rises on each created callback and falls in exactly one destroy path, which
 * the static activityCreated flag selects. Foreground and background switches are published to a
 * registered dispatcher and to PageStateTracker, and the last top page name is persisted to shared
 * preferences on the Global handler.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.logger.DataLoggerUtils;
import com.taobao.monitor.impl.processor.pageload.ProcedureManagerSetter;
import com.taobao.monitor.impl.trace.IDispatcher;
import com.taobao.monitor.impl.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks activity lifecycle callbacks and converts them into page state events.
 * Delegates background/foreground state to PageStateTracker.
 */
public class ActivityLifecycleDispatcher2 implements ActivityLifecycleHook {

    /**
     * Holds one listener per activity instance. An entry is added on the first pre-created or
     * created callback and removed in the destroy cleanup. Any callback for an activity without an
     * entry skips the listener step.
     */
    protected Map<Activity, PageLifecycleListener> pageListeners = new HashMap<>();
    // Set once a pre-created callback arrives; destroy handling then moves to the post-destroyed callback.
    public static boolean activityCreated;

    /**
     * Both callback sets receive only the main callbacks, never the pre or post ones, and
     * appCallbacks is always called before apmCallbacks.
     */
    private final Application.ActivityLifecycleCallbacks appCallbacks = ApmRuntime.instance().getAppLifecycleCallbacks();
    private final Application.ActivityLifecycleCallbacks apmCallbacks = ApmRuntime.instance().getApmLifecycleCallbacks();
    /**
     * Owns the delayed background tasks. It is driven only by onForeground and onBackground.
     */
    private final PageStateTracker pageStateTracker = new PageStateTracker();

    /**
     * Counts live activities. It is mirrored into activityCounter after every change so the store
     * always holds the current value.
     */
    private int activityCount = 0;
    private final AliveActivityCountStore activityCounter = new AliveActivityCountStore();

    public ActivityLifecycleDispatcher2() {
        // Seeds the store with zero before any callback arrives.
        activityCounter.setAliveActivityCount(activityCount);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Pre-increment, so the store sees the new value. For example, the first activity moves
        // the count from 0 to 1 and stores 1.
        activityCounter.setAliveActivityCount(++activityCount);

        // When pre-created callbacks run, onActivityPreCreated has already made the listener, so
        // only the else branch runs here. Otherwise the listener is made here. Either way
        // createdPageCount rises once per activity instance.
        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener == null) {
            GlobalStats.createdPageCount++;
            String pageName = PageNameResolver.getPageName(activity);
            GlobalStats.activityStatusManager.b(pageName);

            // The listener is stored before it is notified, so later callbacks for this activity
            // find it.
            listener = new PageLifecycleRecorder(activity);
            pageListeners.put(activity, listener);
            listener.onActivityCreated2(activity, bundle);

            // The true argument makes the fragment callbacks recursive, so they also cover nested
            // fragment managers. Nothing is registered unless DynamicConstants.needFragment is
            // set.
            if (activity instanceof FragmentActivity && DynamicConstants.needFragment) {
                ((FragmentActivity) activity)
                        .getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(
                                new FragmentLifecycleRecorder(activity), true);
            }
        } else {
            listener.onActivityCreated2(activity, bundle);
        }

        DataLoggerUtils.log("ActivityLifeCycle", "onActivityCreated", activity.getClass().getSimpleName());

        // The top activity is set on created, started and resumed. It is cleared only in a destroy
        // path while the app is in the background.
        ApmRuntime.instance().setTopActivity(activity);
        appCallbacks.onActivityCreated(activity, bundle);
        apmCallbacks.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
        // Set before anything else, so the destroy cleanup for this and every later activity moves
        // to onActivityPostDestroyed.
        activityCreated = true;
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPreCreated", activity.getClass().getSimpleName());

        // Repeats the setup from onActivityCreated. The listener then exists before the created
        // callback, and that callback skips counting it again.
        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPreCreated(activity, bundle);
        } else {
            GlobalStats.createdPageCount++;
            String pageName = PageNameResolver.getPageName(activity);
            GlobalStats.activityStatusManager.b(pageName);

            listener = new PageLifecycleRecorder(activity);
            pageListeners.put(activity, listener);
            listener.onActivityPreCreated(activity, bundle);

            if (activity instanceof FragmentActivity && DynamicConstants.needFragment) {
                ((FragmentActivity) activity)
                        .getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(
                                new FragmentLifecycleRecorder(activity), true);
            }
        }
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle bundle) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPostCreated", activity.getClass().getSimpleName());

        // Post and pre variants only reach the listener. They do nothing for an activity that has
        // no entry in the map.
        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPostCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PageLifecycleListener listener = pageListeners.get(activity);
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityStarted", activity.getClass().getSimpleName());

        if (listener != null) {
            listener.onActivityStarted2(activity);
        }

        ApmRuntime.instance().setTopActivity(activity);
        appCallbacks.onActivityStarted(activity);
        apmCallbacks.onActivityStarted(activity);
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPostStarted", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPostStarted(activity);
        }
    }

    @Override
    public void onActivityPreStarted(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPreStarted", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPreStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityStopped", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityStopped2(activity);
        }

        // Forwarded even when the activity has no listener.
        appCallbacks.onActivityStopped(activity);
        apmCallbacks.onActivityStopped(activity);
    }

    @Override
    public void onActivityPostStopped(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPostStopped", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPostStopped(activity);
        }
    }

    @Override
    public void onActivityPreStopped(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPreStopped", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPreStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Only the callback sets see state saving. The per-activity listener is not told.
        appCallbacks.onActivitySaveInstanceState(activity, bundle);
        apmCallbacks.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityPostSaveInstanceState(Activity activity, Bundle bundle) {
        // no-op
    }

    @Override
    public void onActivityPreSaveInstanceState(Activity activity, Bundle bundle) {
        // no-op
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityDestroyed", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityDestroyed(activity);
        }

        // Cleanup runs here only when no pre-created callback has been seen. Otherwise
        // onActivityPostDestroyed does it, so it runs once per activity. Example with pre and post
        // callbacks: one activity is alive with the count at 1; this method only notifies the
        // listener, and the post-destroyed callback then removes the entry and stores 0.
        if (!activityCreated) {
            pageListeners.remove(activity);
            // In the foreground the next started or resumed activity replaces the top activity.
            // Only in the background is the stored name blanked and the reference dropped.
            if (GlobalStats.isBackground) {
                saveLastTopActivity("");
                ApmRuntime.instance().setTopActivity(null);
            }
            appCallbacks.onActivityDestroyed(activity);
            apmCallbacks.onActivityDestroyed(activity);
            // Pairs with the increment in onActivityCreated.
            --activityCount;
            activityCounter.setAliveActivityCount(activityCount);
        }
    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPostDestroyed", activity.getClass().getSimpleName());

        // The listener is notified before its entry is removed, so it still receives the
        // post-destroy event.
        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPostDestroyed(activity);
        }

        // Same cleanup as the legacy path in onActivityDestroyed, selected when activityCreated is
        // true.
        pageListeners.remove(activity);
        if (GlobalStats.isBackground) {
            saveLastTopActivity("");
            ApmRuntime.instance().setTopActivity(null);
        }
        appCallbacks.onActivityDestroyed(activity);
        apmCallbacks.onActivityDestroyed(activity);
        --activityCount;
        activityCounter.setAliveActivityCount(activityCount);
    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPreDestroyed", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPreDestroyed(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityResumed", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityResumed(activity);
        }

        ApmRuntime.instance().setTopActivity(activity);
        appCallbacks.onActivityResumed(activity);
        apmCallbacks.onActivityResumed(activity);
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPostResumed", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPostResumed(activity);
        }
    }

    @Override
    public void onActivityPreResumed(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPreResumed", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPreResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPaused", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPaused(activity);
        }

        appCallbacks.onActivityPaused(activity);
        apmCallbacks.onActivityPaused(activity);
    }

    @Override
    public void onActivityPostPaused(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPostPaused", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPostPaused(activity);
        }
    }

    @Override
    public void onActivityPrePaused(Activity activity) {
        DataLoggerUtils.log("ActivityLifeCycle", "onActivityPrePaused", activity.getClass().getSimpleName());

        PageLifecycleListener listener = pageListeners.get(activity);
        if (listener != null) {
            listener.onActivityPrePaused(activity);
        }
    }

    @Override
    public void onForeground(Activity activity) {
        // The dispatcher is looked up by name on each call. The event is sent only if the
        // registered object is a TimedIntEventHub: 0 here, and 1 on going to the background, each
        // with the current time.
        IDispatcher dispatcher = DispatcherRegistry.lookup("APPLICATION_BACKGROUND_CHANGED_DISPATCHER");
        if (dispatcher instanceof TimedIntEventHub) {
            ((TimedIntEventHub) dispatcher).dispatchIntEvent(
                    0, TimeUtils.currentTimeMillis());
        }
        DataLoggerUtils.log("ActivityLifeCycle", "background2Foreground");

        // Cancels the tracker's pending background tasks before the global flag is cleared.
        pageStateTracker.onForeground();
        GlobalStats.isBackground = false;
    }

    @Override
    public void onBackground(Activity activity) {
        // Set first, so destroy callbacks that arrive while in the background clear the stored top
        // page.
        GlobalStats.isBackground = true;
        // Drops the current activity and fragment procedures so later measurements do not attach
        // to a page that has left the screen.
        ProcedureManagerSetter.instance().setCurrentActivityProcedure(null);
        ProcedureManagerSetter.instance().setCurrentFragmentProcedure(null);

        IDispatcher dispatcher = DispatcherRegistry.lookup("APPLICATION_BACKGROUND_CHANGED_DISPATCHER");
        if (dispatcher instanceof TimedIntEventHub) {
            ((TimedIntEventHub) dispatcher).dispatchIntEvent(
                    1, TimeUtils.currentTimeMillis());
        }
        DataLoggerUtils.log("ActivityLifeCycle", "foreground2Background");
        // Resets the last valid page markers to a background placeholder and -1.
        GlobalStats.lastValidPage = "background";
        GlobalStats.lastValidTime = -1;

        pageStateTracker.onBackground();
        // Persists the name of the activity that triggered the switch. A destroy in the background
        // later overwrites it with an empty string.
        saveLastTopActivity(PageNameResolver.getPageName(activity));
    }

    private void saveLastTopActivity(final String name) {
        // The write is posted to the Global handler, so the synchronous commit runs on that
        // handler's thread and not in the lifecycle callback. Writes run in posting order, so the
        // latest call wins.
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = Global.instance()
                        .context()
                        .getSharedPreferences("apm", Context.MODE_PRIVATE)
                        .edit();
                // Stored under LAST_TOP_ACTIVITY in the private "apm" preferences file.
                editor.putString("LAST_TOP_ACTIVITY", name);
                editor.commit();
            }
        });
    }

    /**
     * Implemented by PageLifecycleRecorder, one per activity. Methods ending in 2 are called from
     * the main created, started and stopped callbacks, and the rest match the callback of the same
     * name.
     */
    interface PageLifecycleListener {

        void onActivityPreStarted(Activity activity);

        void onActivityPreCreated(Activity activity, Bundle bundle);

        void onActivityStarted2(Activity activity);

        void onActivityCreated2(Activity activity, Bundle bundle);

        void onActivityPostStarted(Activity activity);

        void onActivityPostCreated(Activity activity, Bundle bundle);

        void onActivityPreResumed(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPostResumed(Activity activity);

        void onActivityPrePaused(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityPostPaused(Activity activity);

        void onActivityPreStopped(Activity activity);

        void onActivityStopped2(Activity activity);

        void onActivityPostStopped(Activity activity);

        void onActivityPreDestroyed(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onActivityPostDestroyed(Activity activity);
    }
}
