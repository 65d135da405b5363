/*
 * Manages one static wake lock for the process, acquired with a timeout and released on demand.
 * Acquiring while the lock is held only extends it by the new timeout. Releasing drops the
 * reference, so the next acquire creates a fresh lock.
 */
package taurus;

import android.content.Context;
import android.os.PowerManager;

public class CpuWakeLockUtils {
    private static PowerManager.WakeLock wakeLock;

    public static void acquireCpuWakeLock(Context context, final long timeout, final String source) {
        MeetingLogger.logInfo("TeleConfTools", "acquireCpuWakeLock timeout=" + timeout + " source=" + source);
        // A switch can turn this off entirely, and a timeout of zero or less does nothing.
        if(AvMeetingSwitches.isOptimizeWakeLockDisabled()){
            return;
        }
        if (timeout <= 0) {
            return;
        }
        if(null == context) {
            // A null context falls back to the application.
            context = AppContext2.getInstance().getApplication();
        }
        try {
            // A lock that is still held is acquired again with the new timeout instead of being
            // replaced by a second lock.
            if (null != wakeLock && wakeLock.isHeld()) {
                MeetingLogger.logInfo("TeleConfTools", "acquireCpuWakeLock failed lock is held");
                wakeLock.acquire(timeout);
                return;
            }
            String tag = "avmeeting:conf_" + source;
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP | ON_AFTER_RELEASE | SCREEN_DIM_WAKE_LOCK
            PowerManager.WakeLock wl = pm.newWakeLock(805306374, tag);
            if (!wl.isHeld()) {
                // Not reference counted, so a single release undoes any number of acquires.
                wl.setReferenceCounted(false);
                wl.acquire(timeout);
            }
            wakeLock = wl;
        } catch (Throwable t) {
            MeetingLogger.logVerbose("TeleConfTools", "acquireCpuWakeLock2", t);
        }
    }



    public static void releaseCpuWakeLock(String source) {
        MeetingLogger.logInfo("TeleConfTools", "Releasing cpu wake lock source=" + source);
        try {
            if (null != wakeLock) {
                MeetingLogger.logInfo("TeleConfTools", "release timeout cpu wake lock" + source);
                // If release throws, the exception is caught and printed, and the reference stays
                // set because the next line is skipped.
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Throwable t) {
            MeetingLogger.logInfo("TeleConfTools", "Releasing cpu wake lock error source=" + source);
            t.printStackTrace();
        }

    }
}
