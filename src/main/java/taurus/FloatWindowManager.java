/*
 * Decides when a requested floating window may appear over the current screen. showFloatWindow
 * stores the request as pendingWindow and, on the main thread, schedules showRunnable one second
 * later. Activity lifecycle callbacks track the resumed activity and reschedule the run on each
 * resume while the pending window is not the one shown. showRunnable checks the screen, account
 * and callback conditions. It then either hands the window to FloatWindowShowManager and records
 * it as shownWindow, or, when overlay permission is denied, offers a permission dialog at most
 * once a day. Going to the background hides the window but keeps it pending.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.auth.AuthService;

public class FloatWindowManager {
    private static volatile FloatWindowManager instance = null;

    /**
     * Preference key holding the time the permission dialog was last shown, read and written by
     * showSystemAlertDialog.
     */
    private final String lastAlertTimeKey = "pref_last_time_show_apply_system_alert_confirm";

    /**
     * Activity meta-data flag: any value other than 1 suppresses the window for that activity, and
     * a missing value counts as 1.
     */
    private final String notificationEnabledMetaKey = "com.alibaba-inc.ding.notification.enabled";

    /**
     * Last requested window; it stays set after being shown, and only reset clears it.
     */
    private FloatWindowData pendingWindow;

    /**
     * Window currently handed to FloatWindowShowManager, or null; compared with pendingWindow so
     * the same request is not shown again on resume.
     */
    private FloatWindowData shownWindow;

    /**
     * The resumed activity, null between a pause and the next resume; showRunnable needs it
     * non-null.
     */
    private Activity foregroundActivity;

    /**
     * Cached together with the activity it was built for; both are dropped when that activity is
     * destroyed.
     */
    private DDAppCompatAlertDialog.Builder systemAlertDialogBuilder;

    private Activity systemAlertDialogActivity;

    private ShowCondition showCondition;

    private APPStateListener stateListener = new APPStateListener() {

        @Override
        public void onEnterForeground() {
        }

        @Override
        public void onEnterBackground() {
            // Clearing shownWindow while pendingWindow stays set means the next resume schedules
            // the same window again.
            FloatWindowShowManager.getInstance().hide();
            shownWindow = null;
        }
    };

    private FloatWindowManager() {
        AppContext2.getInstance().getApplication()
                .registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).registerAppStateListener(stateListener);
        // Seeds the foreground activity because the lifecycle callbacks only report resumes that
        // happen after registration.
        Activity activity = ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).getForegroundTopActivity();
        if (activity != null) {
            foregroundActivity = activity;
        }
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            foregroundActivity = activity;
            if (foregroundActivity == null) {
                return;
            }
            if (isNotificationEnabled(foregroundActivity)) {
                // Reschedules rather than showing directly, cancelling any earlier post so only
                // one showRunnable is pending.
                if (pendingWindow != null && pendingWindow != shownWindow) {
                    MainThreadHandler.getHandler().removeCallbacks(showRunnable);
                    MainThreadHandler.getHandler().postDelayed(showRunnable, 1000);
                }
            } else {
                // An activity that opts out hides any window already on screen.
                if (shownWindow != null) {
                    FloatWindowShowManager.getInstance().hide();
                    shownWindow = null;
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            foregroundActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Releases the cached builder so it no longer holds the destroyed activity.
            if (activity == systemAlertDialogActivity) {
                systemAlertDialogBuilder = null;
                systemAlertDialogActivity = null;
            }
        }
    };

    private boolean isNotificationEnabled(Activity activity) {
        // Starts at 1, so a missing meta-data bundle or any thrown error leaves the window
        // allowed; a value of 0 returns false.
        int ret = 1;
        try {
            ActivityInfo meta = activity.getPackageManager().getActivityInfo(
                    activity.getComponentName(), PackageManager.GET_META_DATA);
            if (meta != null && meta.metaData != null) {
                ret = meta.metaData.getInt(notificationEnabledMetaKey, 1);
            }
        } catch (Throwable e) {
            TraceUtil.recordTrace("base", null, StringUtils3.concat("show float window error, ", e.getMessage()));
        }
        return ret == 1;
    }

    public static FloatWindowManager getInstance() {
        // double check
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public boolean canShowFloatWindow() {
        // False once overlay permission is denied, or after a failed add or remove of the window
        // view has set the failure preference.
        return !FloatWindowUtil.isPermissionDenied()
                && !PreferenceStore.getBoolean(AppContext2.getInstance().getApplication(), "pref_key_has_float_window_failed");
    }

    /**
     * show float window
     *
     * @param data window data
     */
    public void showFloatWindow(final FloatWindowData data) {
        // A request needs an async object or a custom view; a base view alone is rejected.
        if (data == null || (data.getAsyncObject() == null && data.getCustomView() == null)) {
            return;
        }
        EventTracker.track("floatwindow_called_show");
        // Posting moves the state change onto the main thread. Removing before re-posting
        // debounces, so several calls within a second show only the last data, one second after
        // the last call.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                pendingWindow = data;
                MainThreadHandler.getHandler().removeCallbacks(showRunnable);
                MainThreadHandler.getHandler().postDelayed(showRunnable, 1000);
            }
        });
    }

    /**
     * reset
     */
    public void reset() {
        if (pendingWindow != null) {
            MainThreadHandler.getHandler().removeCallbacks(showRunnable);
            pendingWindow = null;
        }
        if (shownWindow != null) {
            FloatWindowShowManager.getInstance().hide();
            shownWindow = null;
        }
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Each check below silently drops this attempt; a later resume or showFloatWindow call
            // schedules another.
            if (pendingWindow == null || pendingWindow.getDisplayView() == null) {
                return;
            }
            if (foregroundActivity == null) {
                return;
            }
            if (!(foregroundActivity instanceof AppCompatActivity)) {
                return;
            }
            if (showCondition != null && !showCondition.isAllowed()) {
                TraceUtil.recordTrace("base", null, "can not show when projection privacy ");
                return;
            }
            if (foregroundActivity.getResources() != null
                    && foregroundActivity.getResources().getConfiguration() != null
                    && foregroundActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            if (AuthService.getInstance().getOpenId() <= 0) {
                return;
            }
            if (!isNotificationEnabled(foregroundActivity)) {
                return;
            }
            if (pendingWindow.getCallback() != null && !pendingWindow.getCallback().isShowable()) {
                return;
            }
            // When overlay permission is denied the window is not added; the user is asked instead
            // and pendingWindow stays as it was.
            if (FloatWindowUtil.isPermissionDenied()) {
                showSystemAlertDialog(foregroundActivity);
            } else {
                EventTracker.track("floatwindow_real_show");
                FloatWindowShowManager.getInstance().showWindow(pendingWindow);
                shownWindow = pendingWindow;
            }
        }
    };

    private void showSystemAlertDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (systemAlertDialogBuilder != null && systemAlertDialogBuilder.isShowing()) {
            return;
        }

        long currentTime = ActivityUtils.getCurrentTime();
        final long lastRequestFloatWindowConfirmTime = PreferenceStore.getLong(lastAlertTimeKey, 0L);
        // 24 * 3600 * 1000 is 86,400,000 ms, one day: a dialog shown at time T blocks any other
        // until T plus one day, even if the user dismissed it.
        if (currentTime - lastRequestFloatWindowConfirmTime < 24 * 3600 * 1000) {
            return;
        }
        // The time is stored before showing, so the day counts from this attempt whatever the user
        // chooses.
        PreferenceStore.putLong(lastAlertTimeKey, currentTime);
        // The builder is rebuilt only for a different activity; the same activity reuses the one
        // already configured.
        if (systemAlertDialogBuilder == null || systemAlertDialogActivity != activity) {
            systemAlertDialogActivity = activity;
            systemAlertDialogBuilder = new DDAppCompatAlertDialog.Builder(activity);
            systemAlertDialogBuilder.setCancelable(true).setTitle("")
                    .setMessage(AppResources.string.dt_system_alert_permission_none_tip)
                    .setPositiveButton(AppResources.string.dt_system_alert_permission_apply,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionManager2.shouldShowRationale(activity, "android.permission.SYSTEM_ALERT_WINDOW");
                                }
                            })
                    .setNegativeButton(AppResources.string.dt_system_alert_permission_ignore, null);
        }
        systemAlertDialogBuilder.show();
    }

    /**
     * 显示条件接口
     */
    public interface ShowCondition {
        /**
         * 是否允许显示
         *
         * @return boolean
         */
        boolean isAllowed();
    }
}
