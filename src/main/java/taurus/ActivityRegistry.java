/*
 * Keeps weak references to created activities and answers whether the app is in the background.
 * ActivityLifecycleObserver fills and prunes the list, but the top activity comes from
 * AppStateTracker, not from this list. Weak references let activities be collected even when a
 * removal is missed.
 */
package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityRegistry {
    /**
     * Entries leave only through an identity match in removeActivity, so references whose activity
     * was already collected stay in the list.
     */
    private static List<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();

    public static Activity getTopActivity() {
        final WeakReference<Activity> ref = AppStateTracker.getInstance().getTopActivity();
        return ref == null ? null : ref.get();
    }

    static void addActivity(Activity a) {
        if (a == null) {
            return;
        }
        // An activity that is already finishing is not recorded, so it never needs a matching
        // removal.
        if (a.isFinishing()) {
            return;
        }
        activities.add(new WeakReference<Activity>(a));

    }

    static void removeActivity(Activity a) {
        if (a == null) {
            return;
        }
        final Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            final WeakReference<Activity> activityWeakReference = iterator.next();
            // Compares by identity and keeps scanning, so every duplicate entry for the same
            // activity is removed.
            if (activityWeakReference != null && activityWeakReference.get() == a) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns true when the keyguard is locked, when no running task can be read, or when the top
     * task belongs to another package. Returns false when this app is on top or when any step
     * throws.
     */
    public static boolean isAppInBackground(Context context) {
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km.inKeyguardRestrictedInputMode()) {
                TaurusLogger.debug("HOME", "AppActivitiesManager", "isAppBackRun: keyguard locked");
                return true;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = null;
            try {
                // Requests a single task, the top one; a failure here leaves taskList null, which
                // is then treated as background.
                taskList = am.getRunningTasks(1);
            } catch (Exception e) {
                TaurusLogger.error("HOME", "AppActivitiesManager", "isAppBackRun: keyguard locked");
            }

            if (taskList == null || taskList.size() <= 0) {
                return true;
            } else {
                if (!context.getPackageName().equals(taskList.get(0).topActivity.getPackageName())) {
                    return true;
                }
            }

        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("HOME", "AppActivitiesManager", "isAppBackRun: ", e);
        }

        return false;
    }
}
