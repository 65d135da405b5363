package com.alibaba.j256.ormlite.android.compat;

import android.database.Cursor;

import taurus.Database;

/**
 * Interface that provides version-specific support for various Android APIs.
 */
public interface ApiCompatibility {
    /**
     * Provides a SQLite cancellation hook.
     */
    interface CancellationHook {

    }

    /**
     * Returns a cancellation hook, or null if not supported.
     */
    CancellationHook getCancellationHook();

    /**
     * Runs a raw query on the database.
     */
    Cursor query(Database db, String sql, String[] selectionArgs, CancellationHook cancellationHook);
}
