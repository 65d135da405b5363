package taurus;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The statistics SDK's clock. NtpTimeSync sets the wall-clock time at boot (baseTime), and once
 * the local time is verified (paused) the offset of the local clock from the server's
 * (pausedDuration, local minus server, 0 until known).
 */
public final class ElapsedClock {

    public static volatile long baseTime;
    public static volatile boolean paused;
    public static volatile long pausedDuration;

    private ElapsedClock() {
    }

    /** The local time and the server time of this moment. */
    public static SendState snapshot() {
        SendState state = new SendState();
        state.lastTime = System.currentTimeMillis();
        state.sentCount = state.lastTime - pausedDuration;
        return state;
    }

    /** The server time now: the local clock less the known offset. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() - pausedDuration;
    }

    /** The server time now, counted from the boot time so that clock changes since do not count. */
    public static long getActiveTime() {
        if (baseTime <= 0) {
            return getCurrentTime();
        }
        return baseTime + android.os.SystemClock.elapsedRealtime() - pausedDuration;
    }

    /** When the installed app was last built onto the device (installed or updated); now if unknown. */
    public static long getAppBuildTime() {
        Context context = StatState.config == null ? null : StatState.config.getContext();
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info != null && info.lastUpdateTime > 0) {
                    return info.lastUpdateTime;
                }
            } catch (Throwable t) {
                StatLogger.logErrorWithException(t.getMessage(), t);
            }
        }
        return getCurrentTime();
    }
}
