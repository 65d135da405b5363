package taurus;

import android.app.Application;

/**
 * Tells whether this copy of the app was installed from Google Play (installer package
 * "com.android.vending").
 */
public final class GooglePlayUtils {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private GooglePlayUtils() {
    }

    public static boolean isGooglePlay() {
        Application app = AppContext2.getInstance().getApplication();
        if (app == null) {
            return false;
        }
        try {
            String installer = app.getPackageManager().getInstallerPackageName(app.getPackageName());
            return PLAY_STORE_PACKAGE.equals(installer);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
