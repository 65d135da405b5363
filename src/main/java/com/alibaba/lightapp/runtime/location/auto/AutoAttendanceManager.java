package com.alibaba.lightapp.runtime.location.auto;

import android.os.SystemClock;

/**
 * Automatic attendance state: when (elapsedRealtime) the app was last started in the background,
 * 0 while unknown.
 */
public class AutoAttendanceManager {
    private static final AutoAttendanceManager INSTANCE = new AutoAttendanceManager();

    private volatile long mLastBackgroundBootTime;

    public static AutoAttendanceManager getInstance() {
        return INSTANCE;
    }

    public void onBackgroundBoot() {
        mLastBackgroundBootTime = SystemClock.elapsedRealtime();
    }

    public long getLastBackgroundBootTime() {
        return mLastBackgroundBootTime;
    }
}
