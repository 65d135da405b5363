/*
 * Base for the table DAOs: it opens the shared writable database through SQLiteManager with
 * AppDatabaseConfig, runs whole-table queries, and turns a cursor into a list by calling the
 * subclass's findByCursor once per row. Subclasses supply the row mapping and their own filtered
 * queries, and reuse findAll and findListByCursor.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvivex.emmsdk.consts.NsLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDAO<T> implements SQLiteManager.SQLiteTable {

    private static final String TAG = BaseDAO.class.getSimpleName();
    private final Context mContext;

    public BaseDAO(Context context) {
        mContext = context;
    }

    protected List<T> findAll(String tableName, String orderBy, String... columns) {
        Cursor cursor = null;
        // Stays null if the query throws, so findAll callers may get null rather than an empty
        // list.
        List<T> array = null;
        try {
            cursor = getDatabase()
                    .query(tableName, columns, null, null, null, null, orderBy);
            array = findListByCursor(cursor);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    protected abstract T findByCursor(Cursor c);


    protected List<T> findListByCursor(Cursor cursor) {
        // The cursor's row count caps the loop below; the cursor must not be null.
        return findListByCursor(cursor, cursor.getCount());
    }

    protected SQLiteDatabase getDatabase() {
        final SQLiteManager helper = SQLiteManager.getInstance(mContext, AppDatabaseConfig.getInstance());
        return helper.getWritableDatabase();
    }

    private List<T> findListByCursor(Cursor cursor, int maxCount) {
        List<T> array = new ArrayList<>();
        // Rewinds to the first row wherever the caller left it, so earlier moveToFirst calls are
        // harmless; an empty cursor adds nothing and yields an empty list.
        cursor.moveToFirst();
        int i = 0;
        while (!cursor.isAfterLast() && i < maxCount) {
            i++;
            T t = findByCursor(cursor);
            array.add(t);
            cursor.moveToNext();
        }
        return array;
    }


}
