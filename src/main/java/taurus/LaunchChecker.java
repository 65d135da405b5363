package taurus;

import android.app.Activity;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.obravex.patternlock.PatternLockAuthActivity;
import com.obravex.patternlock.fingerprint.FingerPrintAuthActivity;

/**
 * Whether the home screen must not build its views yet: it is finishing, or a gesture or
 * fingerprint lock screen opened at launch is still waiting for the user.
 */
public class LaunchChecker {

    public static boolean shouldDelayViewInit(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        AppStateTracker tracker = AppStateTracker.getInstance();
        return tracker.hasActivity(PatternLockAuthActivity.class)
                || tracker.hasActivity(FingerPrintAuthActivity.class);
    }
}
