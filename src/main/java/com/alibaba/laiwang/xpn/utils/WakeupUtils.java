/*
 * Holds one process-wide partial wake lock for push wakeups, keeping the CPU running for a
 * configurable timeout. The public acquire and release calls each hand their work to a newly
 * started thread. The inner methods are synchronized on the class, so the held-check and the
 * update of sWakeLock happen as one step. A release drops the reference, so the next acquire
 * builds a new lock.
 */
package com.alibaba.laiwang.xpn.utils;

import android.content.Context;
import android.os.PowerManager;

import taurus.ActivityUtils;

public class WakeupUtils {
    private static final String TAG = "WakeupUtils";

    public static  void acquireWakeLock(final Context context) {
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                innerAcquireWakeLock(context);
            }
        });
    }

    /**
     * If the lock is already held, it is either acquired again, which restarts its timeout, or
     * left as is; the switch that decides defaults to acquiring again. Otherwise a new
     * non-reference-counted lock is made, so a single release frees it however many acquires came
     * before. The timeout defaults to 60 * 1000 ms, i.e. 60 seconds, after which the lock lapses
     * on its own.
     */
    private static synchronized void innerAcquireWakeLock(final Context context) {
        AliveTraceUtils.traceXpn(TAG, "acquireWakeLock");
        try {
            if (sWakeLock != null && sWakeLock.isHeld()) {
                if (AliveGrayUtils.isXpnAcquireWakelockAgainWhenHeld()) {
                    AliveTraceUtils.traceXpn(TAG, "wakeLock is held, acquire again");
                    sWakeLock.acquire(AliveGrayUtils.getXpnWakeupTimeoutConfig(60 * 1000));
                } else {
                    AliveTraceUtils.traceXpn(TAG, "wakeLock is held, return");
                }
                return;
            }

            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = power
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "xpn-acquire-wakelock");
            sWakeLock.setReferenceCounted(false);
            sWakeLock.acquire(AliveGrayUtils.getXpnWakeupTimeoutConfig(60 * 1000));
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, "acquireWakeLock exception:", e.getMessage());
        }
    }

    public static void releaseWakeLock() {
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                innerReleaseWakeLock();
            }
        });
    }

    private static synchronized void innerReleaseWakeLock() {
        AliveTraceUtils.traceXpn(TAG, "releaseWakeLock");
        try {
            if (sWakeLock != null && sWakeLock.isHeld()) {
                AliveTraceUtils.traceXpn(TAG, "releaseWakeLock really");
                sWakeLock.release();
            }
        } catch (Throwable e) {
            AliveTraceUtils.traceXpn(TAG, "releaseWakeLock exception:", e.getMessage());
        }
        // Cleared even when the lock was not held or release threw, so the next acquire always
        // creates a fresh lock.
        sWakeLock = null;
    }

    /**
     * Volatile so the worker threads see each other's writes. Acquire and release run under the
     * class lock, so the check-then-set in acquire is atomic.
     */
    private volatile static PowerManager.WakeLock sWakeLock;
    private static final String MONITOR_MODULE = "General";
    private static final String MONITOR_KEY = "xpn_acquire_wakelock";
    private static final String PREF_KEY_LAST_ACQUIRE_WAKELOCK_TIME = "pref_key_last_acquire_wakelock_time";// 最近一次wakelock获取的时间
}
