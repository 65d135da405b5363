/*
 * Static helpers shared by the permission code: a cached lookup of the app's target SDK, checks
 * for a live Activity and for the main thread, array comparisons for permission lists, and a
 * device check keyed on manufacturer and API level.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import java.util.Arrays;

public class CompatUtils {

    /**
     * -1 means not yet read; a successful lookup caches the value for all later calls.
     */
    private static volatile int targetSdkVersion = -1;

    public static int getTargetSdkVersion(Context context) {
        if (targetSdkVersion != -1) {
            return targetSdkVersion;
        }
        // If the lookup fails or the context is null, -1 is returned and the next call tries
        // again.
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                    if (info != null && info.applicationInfo != null) {
                        targetSdkVersion = info.applicationInfo.targetSdkVersion;
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        return targetSdkVersion;
    }

    /**
     * Is current activity alive
     */
    public static boolean isActivityAlive(Activity activity) {
        boolean dead;
        if (activity == null) {
            dead = true;
        } else {
            // Activity.isDestroyed exists only from JELLY_BEAN_MR1, so older devices rely on
            // isFinishing alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dead = activity.isFinishing();
            } else {
                dead = activity.isDestroyed() || activity.isFinishing();
            }
        }

        return !dead;
    }

    public static boolean hasEntries(String[] array) {
        return array != null && array.length > 0;
    }

    public static boolean containsAll2(String[] source, String[] target) {
        if (source == null || target == null) {
            return false;
        }
        // Order and duplicates are ignored: source {"a","b"} with target {"a","a"} gives true, and
        // an empty target always gives true.
        return Arrays.asList(source).containsAll(Arrays.asList(target));
    }

    public static boolean hasSameElements(String[] source, String[] target) {
        if (source == null || target == null) {
            return false;
        }
        int size = target.length;
        if (size != source.length) {
            return false;
        }

        // Sorting copies leaves the callers' arrays unchanged; {"a","b"} against {"b","a"} gives
        // true, while {"a","a"} against {"a","b"} gives false because duplicates count.
        String[] sourcePermissions = new String[source.length];
        String[] targetPermissions = new String[target.length];
        System.arraycopy(source, 0, sourcePermissions, 0, source.length);
        System.arraycopy(target, 0, targetPermissions, 0, target.length);
        Arrays.sort(sourcePermissions);
        Arrays.sort(targetPermissions);

        return Arrays.equals(sourcePermissions, targetPermissions);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 判断是否为小米 6.0 设备
     */
    public static boolean isXiaomiAndroid6() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M);

    }
}
