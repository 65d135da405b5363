package com.obvivex.emmsdk.core.schedule;

import android.content.Context;

import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;

/**
 * The time of the last synchronisation with the server, kept per kind of sync.
 */
public final class SyncTimeStore {

    private static final String KEY_PREFIX = "sync_time_";

    private SyncTimeStore() {
    }

    /** Stores the sync time (milliseconds as text) for the given kind of sync. */
    public static void saveSyncTime(Context context, String timeMillis, int type) {
        SharedPreferenceUtil.getInstance().putString(KEY_PREFIX + type, timeMillis);
    }

    /** The stored sync time of the kind, "" when none was stored. */
    public static String getSyncTime(Context context, int type) {
        return SharedPreferenceUtil.getInstance().getString(KEY_PREFIX + type);
    }
}
