package taurus;

import android.content.Context;

/** Hands out the app's one split-install manager, over the Play feature-delivery library's. */
public final class SplitInstallManagerFactory {

    private static SplitInstallManager instance;

    private SplitInstallManagerFactory() {
    }

    public static synchronized SplitInstallManager create(Context context) {
        if (instance == null) {
            instance = new SplitInstallManager(
                    com.google.android.play.core.splitinstall.SplitInstallManagerFactory.create(context));
        }
        return instance;
    }
}
