/*
 * Treats a call as a repeat when it arrives within the interval of the last accepted call; one
 * static timestamp is shared by every caller.
 */
package taurus;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastCallTime;

    public static boolean isDoubleClick() {
        return isWithinInterval(500L);
    }

    public static boolean isWithinInterval(long interval) {
        long nowCallTime = SystemClock.elapsedRealtime();
        long intervalTime = Math.abs(nowCallTime - lastCallTime);
        if (intervalTime < interval) {
            //小于这个时间被认为是无效的
            return true;
        } else {
            // Only accepted calls move the timestamp, so rapid repeats do not extend the window.
            lastCallTime = nowCallTime;
        }
        return false;
    }
}
