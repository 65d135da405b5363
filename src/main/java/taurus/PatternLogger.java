package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

/**
 * What the lock screens do when verification cannot go on (locked out, pattern forgotten,
 * fingerprint failed too often): log the user out and start the app again at its launcher, which
 * leads to login; and which screen or service is on top, for the verify white list.
 */
public class PatternLogger {

    private static final String TAG = "PatternLogger";

    /**
     * Logs the failure reason (may be null) and verify type, signs out, drops the stored pattern
     * and restarts the app's task at its launcher.
     */
    public static void relogin(Activity activity, String reason, String verifyType) {
        Log.i(TAG, "relogin, reason: " + reason + ", verifyType: " + verifyType);
        SessionManager.getInstance().logout();
        PatternLockManager.getInstance().clearSession();
        if (activity == null) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void report(Activity activity, String reason, String verifyType) {
        relogin(activity, reason, verifyType);
    }

    public static void startVerifyActivity(Activity activity, String reason, String verifyType) {
        relogin(activity, reason, verifyType);
    }

    /**
     * The top screen of this app's task, or null when there is none.
     */
    @SuppressWarnings("deprecation")
    public static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        try {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "getTopActivity: " + e.getMessage());
        }
        return null;
    }

    public static String resolveActivityName(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null ? info.activityInfo.name : null;
    }

    public static String resolveServiceName(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        return info != null && info.serviceInfo != null ? info.serviceInfo.name : null;
    }
}
