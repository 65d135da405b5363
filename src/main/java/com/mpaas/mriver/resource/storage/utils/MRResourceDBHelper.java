/*
 * Opens the mriver_resource.db SQLite database through OrmLite and keeps one table for each class
 * in TABLES. On first creation each table is created if missing. On a version change each table is
 * dropped, with absent ones ignored, and then created again, so stored rows do not survive an
 * upgrade.
 */
package com.mpaas.mriver.resource.storage.utils;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mpaas.mriver.resource.storage.dbbean.AppStatusBean;
import com.mpaas.mriver.resource.storage.dbbean.ResourceConfigBean;

import java.sql.SQLException;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.PluginInfoBean;

import taurus.Database;

/**
 * The mriver resource module's database, one table per storage bean. A new version drops the
 * tables and creates them again, since the rows are caches of what the server hands out.
 */
public class MRResourceDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "MRV.AriverRes:DBHelper";
    private static final String DB_NAME = "mriver_resource.db";
    /**
     * Raising this number makes onUpgrade run on existing databases, which empties all three
     * tables.
     */
    private static final int DB_VERSION = 1;
    private static final Class<?>[] TABLES = {AppStatusBean.class, ResourceConfigBean.class, PluginInfoBean.class};

    public MRResourceDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(Database db, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            RVLogger.e(TAG, "onCreate error", e);
        }
    }

    @Override
    public void onUpgrade(Database db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            RVLogger.e(TAG, "onUpgrade error", e);
        }
        // Runs even if dropping failed partway, because createTableIfNotExists skips tables that
        // still exist.
        onCreate(db, connectionSource);
    }
}
