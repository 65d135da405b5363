/*
 * Opens the app's SQLite database through SQLiteOpenHelper as one shared instance and hands schema
 * work to the table classes listed by an IDatabaseConfig. When the helper creates or upgrades the
 * database, it instantiates each listed class by reflection with the stored Context and calls that
 * class's onCreate or onUpdate.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obvivex.emmsdk.base.db.dao.iface.IDatabaseConfig;

public class SQLiteManager extends SQLiteOpenHelper
{
    private static SQLiteManager instance = null;

    private IDatabaseConfig mConfig = null;

    private Context mContext = null;

    /**
     * The first call fixes the context, file name, version and config. Later calls return that
     * same instance and ignore their arguments. synchronized stops two threads from building two
     * helpers.
     */
    public static synchronized SQLiteManager getInstance(Context context, IDatabaseConfig config)
    {
        if (instance == null)
        {
            instance = new SQLiteManager(context, config.getDatabaseName(context), config.getDatabaseVersion(), config);
        }

        return instance;
    }

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param name     Of the database file.
     * @param version  Version number of the database.
     * @param config   Database configuration supplying the tables.
     */
    private SQLiteManager(Context context, String name, int version, IDatabaseConfig config)
    {
        super(context, name, null, version);

        mConfig = config;
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        for (Class<?> clazz : mConfig.getTables())
        {
            try
            {
                // Each listed class needs a public constructor that takes a Context and must
                // implement SQLiteTable. A failure for one class is logged, and the loop moves on
                // to the next table, so one broken table does not block the rest.
                Object object = clazz.getConstructor(Context.class).newInstance(mContext);
                SQLiteTable table = (SQLiteTable) object;
                table.onCreate(db);
            } catch (Exception e)
            {
                Log.e("SQLiteManager.onCreate", "create table  " + clazz.getName(), e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        for (Class<?> clazz : mConfig.getTables())
        {
            try
            {
                Object object = clazz.getConstructor(Context.class).newInstance(mContext);
                SQLiteTable table = (SQLiteTable) object;
                // Every table gets the same old and new version numbers and decides for itself
                // what to change.
                table.onUpdate(db, oldVersion, newVersion);
            } catch (Exception e)
            {
                Log.e("SQLiteManager.onUpdate", "update table " + clazz.getName(), e);
            }
        }

    }

    public interface SQLiteTable
    {
        public void onCreate(SQLiteDatabase db);

        public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
