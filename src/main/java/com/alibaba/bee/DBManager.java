package com.alibaba.bee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's SQLite databases, one file per name (the data sources name it after the signed-in
 * user), opened on first use once init has given the application context. The entry class that
 * each call names is the table's row type; the statements and tables come from the caller.
 * A null name (nobody signed in) or a call before init opens nothing: queries give null, updates
 * and deletes 0, and a statement is not compiled.
 */
public class DBManager {

    private static final DBManager INSTANCE = new DBManager();

    private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
    private Context context;
    private boolean cryptEnabled;

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Records whether the databases should be encrypted. The files are opened with the platform's
     * SQLite, which does not encrypt, so the flag is only kept.
     */
    public synchronized void setCryptEnabled(boolean enabled) {
        this.cryptEnabled = enabled;
    }

    private synchronized SQLiteDatabase getDatabase(String dbName) {
        if (dbName == null || context == null) {
            return null;
        }
        SQLiteDatabase database = databases.get(dbName);
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            databases.put(dbName, database);
        }
        return database;
    }

    public Cursor query(String dbName, Class<?> entryClass, String table, String[] columns, String selection,
                        String[] selectionArgs, String orderBy, String limit) {
        SQLiteDatabase database = getDatabase(dbName);
        if (database == null) {
            return null;
        }
        return database.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    public Cursor queryRaw(String dbName, Class<?> entryClass, String sql, String[] selectionArgs) {
        SQLiteDatabase database = getDatabase(dbName);
        if (database == null) {
            return null;
        }
        return database.rawQuery(sql, selectionArgs);
    }

    /** The number of rows updated. */
    public int update(String dbName, Class<?> entryClass, String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        SQLiteDatabase database = getDatabase(dbName);
        if (database == null) {
            return 0;
        }
        return database.update(table, values, whereClause, whereArgs);
    }

    /** The number of rows deleted. */
    public int delete(String dbName, Class<?> entryClass, String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase database = getDatabase(dbName);
        if (database == null) {
            return 0;
        }
        return database.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String dbName, Class<?> entryClass, String sql) {
        SQLiteDatabase database = getDatabase(dbName);
        if (database == null) {
            return null;
        }
        return new SQLiteStatement(database.compileStatement(sql));
    }

    public void beginTransaction(String dbName) {
        SQLiteDatabase database = getDatabase(dbName);
        if (database != null) {
            database.beginTransaction();
        }
    }

    public void setTransactionSuccessful(String dbName) {
        SQLiteDatabase database = getDatabase(dbName);
        if (database != null) {
            database.setTransactionSuccessful();
        }
    }

    public void endTransaction(String dbName) {
        SQLiteDatabase database = getDatabase(dbName);
        if (database != null) {
            database.endTransaction();
        }
    }

    /** Runs the task in one transaction, which is kept only when the task returns normally. */
    public void execInTransaction(String dbName, Runnable task) {
        SQLiteDatabase database = getDatabase(dbName);
        if (database == null) {
            return;
        }
        database.beginTransaction();
        try {
            task.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** As above, with a listener told when the transaction begins, commits or rolls back. */
    public void execInTransaction(String dbName, Runnable task, android.database.sqlite.SQLiteTransactionListener listener) {
        if (listener == null) {
            execInTransaction(dbName, task);
            return;
        }
        SQLiteDatabase database = getDatabase(dbName);
        if (database == null) {
            return;
        }
        database.beginTransactionWithListener(listener);
        try {
            task.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
