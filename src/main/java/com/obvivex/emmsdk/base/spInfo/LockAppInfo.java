/*
 * Reads one slot-2 lock flag from shared preferences, false when never set.
 */
package com.obvivex.emmsdk.base.spInfo;

public class LockAppInfo extends SpInfoBase {
    /**
     * 卡槽2锁定应用是否启用
     */
    public static boolean isLockAppForSlot2() {
        return preferences.getBoolean("lock_app_for_slot2", false);
    }
}
