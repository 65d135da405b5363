/*
 * Opens nebulax_resource.db through ORMLite's SQLite helper and creates one table for each bean in
 * TABLES. Raising DB_VERSION makes onUpgrade drop every listed table and create it again, which
 * loses all rows.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.AppInfoBean;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.AppStatusBean;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.PluginInfoBean;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.ResourceConfigBean;

/**
 * The resource module's database: one table per storage bean. A new version drops the tables
 * and creates them again, since the rows are caches of what the server hands out.
 */
public class NXResourceDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "NebulaX.AriverRes:DBHelper";
    private static final String DB_NAME = "nebulax_resource.db";
    /**
     * Raising this number runs onUpgrade on the next open, and onUpgrade wipes the four tables.
     */
    private static final int DB_VERSION = 1;
    /**
     * A new bean class must be added here, or its table is neither created nor dropped.
     */
    private static final Class<?>[] TABLES = {AppInfoBean.class, AppStatusBean.class, PluginInfoBean.class, ResourceConfigBean.class};

    public NXResourceDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // Skips any table that already exists, for example one left in place by a failed
                // drop in onUpgrade.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // A failure ends the loop, so the tables after it in TABLES are not created; the error
            // is only logged.
            RVLogger.e(TAG, "onCreate error", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // Passing true ignores errors, so a table that does not exist is skipped and the
                // loop goes on.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            RVLogger.e(TAG, "onUpgrade error", e);
        }
        onCreate(database, connectionSource);
    }
}
