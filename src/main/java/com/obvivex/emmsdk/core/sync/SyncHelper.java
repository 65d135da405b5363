package com.obvivex.emmsdk.core.sync;

import android.content.Context;

import com.obvivex.emmsdk.core.schedule.SyncTimeStore;

/**
 * Bookkeeping after a device sync that brought the user's settings back.
 */
public final class SyncHelper {

    /** The kind under which SyncTimeStore keeps the local time of the last device sync. */
    public static final int SYNC_TYPE_DEVICE = 1;

    private SyncHelper() {
    }

    public static void onDeviceSynced(Context context) {
        SyncTimeStore.saveSyncTime(context, String.valueOf(System.currentTimeMillis()), SYNC_TYPE_DEVICE);
    }
}
