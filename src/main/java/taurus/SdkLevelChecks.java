/*
 * Reports whether the device runs API level 25 (N_MR1) or later.
 */
package taurus;

import android.os.Build;

public class SdkLevelChecks {
    public static boolean isApiLevel25OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }
}
