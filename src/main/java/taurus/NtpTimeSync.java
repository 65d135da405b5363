/*
 * Works out how far the device clock is from network time and stores that offset in
 * ElapsedClock.pausedDuration, setting ElapsedClock.paused once the clock is settled. initialize
 * records the estimated boot time and then picks one of three paths. It trusts the clock when
 * automatic time is on, or reuses the offset cached in Prefs for the same boot, or starts
 * scheduleSync. scheduleSync polls an SNTP server every 10 seconds until one request succeeds,
 * then caches the offset and shuts the executor down.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.kingsoft.support.stat.net.SntpClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Verifies the local clock. When automatic time is off, the offset between
 * local and NTP server time is fetched once per boot and cached.
 */
public class NtpTimeSync {

    /**
     * Default server; initialize replaces it with the device's global ntp_server setting when that
     * setting is non-empty.
     */
    private String ntpServer = "pool.ntp.org";

    /**
     * A single worker thread. It is shut down after the first successful sync, so nothing can be
     * scheduled on it afterwards.
     */
    final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    private NtpTimeSync() {
    }

    public static NtpTimeSync getInstance() {
        return NtpSyncHolder.instance;
    }

    private void scheduleSync(final long startupTime) {
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                SntpClient sntpClient = new SntpClient();
                // Each attempt waits up to 30000 ms; on failure the task simply runs again 10
                // seconds after the attempt ends.
                if (sntpClient.requestTime(ntpServer, 30000)) {
                    long bootTime = SystemClock.elapsedRealtime();
                    // Current network time is the NTP time plus the realtime elapsed since the
                    // response: NTP 1,000,000 at reference 5,000 with elapsedRealtime 8,000 gives
                    // 1,003,000.
                    long nowAsPerDeviceTimeZone = sntpClient.getNtpTime() + (bootTime - sntpClient.getNtpTimeReference());
                    ElapsedClock.paused = true;
                    // The offset is local minus network time: a local 1,003,500 against a network
                    // 1,003,000 stores 500, positive when the device runs ahead.
                    ElapsedClock.pausedDuration = (System.currentTimeMillis()) - nowAsPerDeviceTimeZone;
                    // The boot base time is saved beside the offset so that a later initialize can
                    // tell whether the cached offset belongs to this boot.
                    Prefs.putLong("systemStartupTime", startupTime);
                    Prefs.putLong("timeOffset", ElapsedClock.pausedDuration);
                    Logger6.logDebug("Get NTP time : {} success ,and update local cache !", nowAsPerDeviceTimeZone);
                    executor.shutdown();
                } else {
                    Logger6.logDebug("Get NTP time failure");
                }
            }
        }, 0, 10, TimeUnit.SECONDS);


    }

    public void initialize(Context context) {
        // The Settings.Global lookup needs API 17 and is only done for an Application context.
        if (context instanceof Application && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String customNtpServer = Settings.Global.getString(((Application) context).getContentResolver(), "ntp_server");
            if (!StringUtils5.isEmpty(customNtpServer)) {
                ntpServer = customNtpServer;
            }


        }
        // Wall-clock time minus time since boot estimates the boot moment, which stays about the
        // same across app launches within one boot.
        long baseTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        ElapsedClock.baseTime = baseTime;
        long startupTime = baseTime;
        // With automatic time synchronization on, the local time is trusted; otherwise
        // the cached offset is used for the same boot, or NTP is queried.
        boolean autoTimeEnabled = (context != null ? Settings.System.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) : 0) > 0;
        // A null context counts as automatic time being off.
        if (autoTimeEnabled) {
            ElapsedClock.paused = true;
            Logger6.logDebug("Phone has turned on automatic time synchronization");
        } else {
            long lastUpdateTime = Prefs.getLong("systemStartupTime", 0);
            long lastTimeOffset = Prefs.getLong("timeOffset", 0);
            // No cached boot time means no sync has succeeded yet, so NTP is queried.
            if (lastUpdateTime == 0) {
                Logger6.logDebug("Get NTP Server time after first installed ");
                scheduleSync(startupTime);
            } else if (Math.abs(startupTime - lastUpdateTime) > 1000) {
                Logger6.logDebug("Startup time cached not equals currentStartupTime");
                scheduleSync(startupTime);
            } else {
                ElapsedClock.paused = true;
                ElapsedClock.pausedDuration = lastTimeOffset;
                Logger6.logDebug("Local time is verified by cache!");
            }
        }
    }

    public static final class NtpSyncHolder {
        private static NtpTimeSync instance = new NtpTimeSync();
    }
}
