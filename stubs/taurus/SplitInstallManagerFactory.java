// Stand-in for the Play Core split-install manager factory (not served by a registry).
package taurus;

import android.content.Context;

/** Hands out the app's one split-install manager. */
public final class SplitInstallManagerFactory {

    private static SplitInstallManager instance;

    private SplitInstallManagerFactory() {
    }

    public static synchronized SplitInstallManager a(Context context) {
        if (instance == null) {
            instance = new SplitInstallManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }
}
