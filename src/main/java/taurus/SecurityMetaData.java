package taurus;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The security component's settings from the app's manifest meta-data.
 */
public final class SecurityMetaData {

    private static final String META_TERMINAL_KEY = "mpaas.terminal.key";

    private SecurityMetaData() {
    }

    /** The terminal key the app is configured with; null when none is. */
    public static String getTerminalKey() {
        try {
            ApplicationInfo info = TaurusManager.getApplication().getPackageManager().getApplicationInfo(
                    TaurusManager.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(META_TERMINAL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
