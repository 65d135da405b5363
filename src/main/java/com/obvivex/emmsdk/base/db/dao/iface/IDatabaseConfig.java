/*
 * Supplies the database name for a given context, its schema version, and the SQLiteManager table
 * classes it holds.
 */
package com.obvivex.emmsdk.base.db.dao.iface;

import android.content.Context;

import com.obvivex.emmsdk.base.db.dao.SQLiteManager;

import java.util.List;

public interface IDatabaseConfig {

    public String getDatabaseName(Context context);

    public int getDatabaseVersion();

    public List<Class<? extends SQLiteManager.SQLiteTable>> getTables();

}
