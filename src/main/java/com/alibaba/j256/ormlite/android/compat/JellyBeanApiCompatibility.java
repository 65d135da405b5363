/*
 * Overrides both methods with the same bodies as the basic version, so it still runs plain raw
 * queries and offers no cancellation hook.
 */
package com.alibaba.j256.ormlite.android.compat;

import android.database.Cursor;

import taurus.Database;

/**
 * Android API compatibility implementation for Jelly Bean.
 */
public class JellyBeanApiCompatibility extends BasicApiCompatibility {

    @Override
    public Cursor query(Database db, String sql, String[] args, CancellationHook cancellationHook) {
        return db.rawQuery(sql, args);
    }

    @Override
    public CancellationHook getCancellationHook() {
        return null;
    }
}
