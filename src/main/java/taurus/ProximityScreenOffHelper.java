package taurus;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen off while something is near the proximity sensor (ear on the phone during a
 * call), through one proximity screen-off wake lock shared by every caller.
 */
public class ProximityScreenOffHelper {
    private static PowerManager.WakeLock proximityWakeLock;

    public static synchronized void enable(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (proximityWakeLock == null) {
                PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                if (pm == null) {
                    return;
                }
                proximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "avmeeting:proximity");
                proximityWakeLock.setReferenceCounted(false);
            }
            if (!proximityWakeLock.isHeld()) {
                proximityWakeLock.acquire();
            }
        } catch (Throwable t) {
            MeetingLogger.logVerbose("ProximityScreenOffHelper", "enable proximity wake lock", t);
        }
    }

    public static synchronized void disable(Context context) {
        try {
            if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
                // Waits for the object to move away before the screen comes back on.
                proximityWakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
            }
        } catch (Throwable t) {
            MeetingLogger.logVerbose("ProximityScreenOffHelper", "disable proximity wake lock", t);
        }
    }
}
