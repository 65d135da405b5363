/*
 * Runs raw queries with no cancellation support: the hook argument is ignored and no hook is
 * offered.
 */
package com.alibaba.j256.ormlite.android.compat;

import android.database.Cursor;

import taurus.Database;

/**
 * Basic Android API compatibility implementation.
 */
public class BasicApiCompatibility implements ApiCompatibility {
    @Override
    public Cursor query(Database db, String sql, String[] args, CancellationHook cancellationHook) {
        return db.rawQuery(sql, args);
    }

    @Override
    public CancellationHook getCancellationHook() {
        // Null tells callers that cancellation is not supported.
        return null;
    }
}
