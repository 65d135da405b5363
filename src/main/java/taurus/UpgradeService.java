package taurus;

import android.app.Activity;
import android.content.Context;

/**
 * The app's upgrade service, found through TaurusSdk.getService: checks for a new version (and
 * shows the upgrade dialog), gives the path of the downloaded apk, tells whether an upgrade is
 * pending, and lets go of its callbacks. TaurusUpgradeService and MPaaSUpgradeService implement it.
 */
public interface UpgradeService {

    void checkUpgrade(Activity activity, boolean isAutoCheck);

    String getUpgradeFilePath(Context context);

    boolean hasPendingUpgrade(Context context);

    void release();
}
