package com.obvivex.emmsdk.base.spInfo;

/**
 * The forced lock state that SpInfo.setForceLock stores: while it is on, the lock screen stays up.
 */
public class LockSpInfo extends SpInfoBase {

    public static boolean isLockActive() {
        return preferences.getBoolean("force_lock", false);
    }
}
