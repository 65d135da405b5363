package taurus;

import android.content.Context;

/**
 * Application facts under the names these callers use: the same version and name readers as
 * VersionUtil, plus the package, the log file prefix and the device id.
 */
public class AppUtils2 extends VersionUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The version name shown to users and sent with requests and logs. */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String appName(Context context) {
        return getAppName(context);
    }

    /** The name log files start with: the process name the log is started with. */
    public static String getLogPrefix(Context context) {
        return TaurusManager.getProcessName();
    }

    /** This device's id (its Android id) as trackers report it. */
    public static String getDeviceId(Context context) {
        return StatDeviceInfo.getAndroidId(context);
    }
}
