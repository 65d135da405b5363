package taurus;

import android.content.Context;

/**
 * The app's part of the user agent.
 */
public class AppInfoUtil {

    /**
     * The app's version name; "" when it cannot be read.
     */
    public static String getAppInfo(Context context) {
        return VersionUtil.getVersionName(context);
    }
}
