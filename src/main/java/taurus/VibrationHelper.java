/*
 * Vibrates for a duration capped at 1000 ms, so 500 stays 500 and 2500 becomes 1000, and does
 * nothing when the device has no vibrator.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {
    public static void vibrateFor(Activity activity, long duration) {
        long maxDuration = 1000;
        long validDuration = (maxDuration < duration) ? maxDuration : duration;

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(validDuration);
        }
    }
}
