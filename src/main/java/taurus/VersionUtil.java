/*
 * Answers questions about the running app: whether this is its main process, whether it is
 * debuggable, its version name and code, label and icon, and it opens the page for letting the app
 * install packages. The process name is looked up once and kept in a static field that later calls
 * reuse. Package facts are read fresh on each call through packageInfo, which turns a null context
 * or a failed lookup into null, so the getters return "" instead.
 */
package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * Version, process and package facts about the running application.
 */
public class VersionUtil {

    /**
     * Filled by the first lookup that finds a name; a null result is not kept, so a failed lookup
     * is tried again on the next call.
     */
    private static String processName;

    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        // An unknown process name (null) makes equals false, so it counts as not main; package
        // "com.x" with process "com.x:push" is also false.
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * Work bound to the main process checks this before it runs.
     */
    public static boolean check(Context context) {
        return isMainProcess(context);
    }

    public static boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // The bit is set when the manifest marks the app debuggable; a null ApplicationInfo counts
        // as not debuggable.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A package that reads fine but has no version name also gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The version code of the application, as text.
     */
    public static String getBuildVersion() {
        PackageInfo info = packageInfo(TaurusManager.getApplication());
        // The int version code becomes text, for example 120 becomes "120"; it is read from
        // TaurusManager's application, not from a caller's context.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppName(Context context) {
        // Unlike the getters above, this does not check for a null context.
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * Ticker shown for the application's ongoing notifications.
     */
    public static String getTickerText(Context context) {
        return getAppName(context);
    }

    public static Drawable getLauncherIcon(Context context) {
        try {
            // Any failure of the package lookup gives null rather than an exception.
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the system page where the user lets this app install packages; the result comes back
     * to the activity under requestCode.
     */
    public static void requestInstallPermission(Activity activity, int requestCode) {
        // Below Android O there is no per-app setting for this, so nothing opens and no result
        // comes back under requestCode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 ask only for the basic package fields, which hold the version name and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        // From Android P the platform gives the current process name directly, with no need to
        // scan running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
            return processName;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                // The current process is found by matching its pid against the running processes
                // of the app.
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        return processName;
                    }
                }
            }
        }
        // Not found or no ActivityManager: null, and the cache stays empty.
        return null;
    }
}
