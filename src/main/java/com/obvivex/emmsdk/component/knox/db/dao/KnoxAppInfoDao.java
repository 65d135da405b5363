/*
 * Keeps one row per app package in the knox_app_info SQLite table and maps rows back to
 * KnoxAppInfo objects. Schema setup runs through the onCreate and onUpdate overrides. Reads go
 * through findByPakName or findAll, which hand their cursors to the base class's list helpers,
 * while findByCursor converts a single row. Both insert and update2 call findByPakName first, so
 * rows added through insert never share a non-empty pak_name.
 */
package com.obvivex.emmsdk.component.knox.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.BaseDAO;
import com.obvivex.emmsdk.component.knox.model.KnoxAppInfo;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * KnoxAppInfo的数据库操作类
 */
public class KnoxAppInfoDao extends BaseDAO {
    private static final String TAG = "dgea";

    public KnoxAppInfoDao(Context context) {
        super(context);
    }

    /**
     * Builds the four-column table. IF NOT EXISTS lets onUpdate call this again without failing on
     * an existing table, and SQL errors are logged rather than thrown.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS knox_app_info").append("(")
                .append("pak_name TEXT NOT NULL,")
                .append("app_version TEXT,")
                .append("app_name TEXT,")
                .append("app_status TEXT").append(")");
        try {
            database.execSQL(sb.toString());
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
    }

    /**
     * Schemas older than 100 are dropped and recreated empty, which loses their rows. From 100
     * upward the table is kept, and onCreate only creates it if it is missing. Example: upgrading
     * from 99 wipes the rows, while upgrading from 100 keeps them.
     */
    @Override
    public void onUpdate(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 100) {
            try {
                database.execSQL("DROP TABLE IF EXISTS knox_app_info");
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
            }
        }
        this.onCreate(database);

    }

    /**
     * 插入数据
     * 
     * @param appInfo
     *            KnoxAppInfo对象
     * @return true插入成功，false插入失败
     */
    public boolean insert(KnoxAppInfo appInfo) {
        // A package that already has a row is rejected with false. An empty or null name makes
        // findByPakName return null, which skips the check: null then fails the NOT NULL column,
        // while an empty string is inserted.
        List<KnoxAppInfo> list = this.findByPakName(appInfo.getPakName());
        if (null != list && !list.isEmpty()) {
            return false;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("pak_name", appInfo.getPakName());
            values.put("app_version", appInfo.getAppVersion());
            values.put("app_name", appInfo.getAppName());
            values.put("app_status", appInfo.getAppStatus());

            // SQLiteDatabase.insert returns the new row ID, or -1 on error, so any ID of zero or
            // more counts as success.
            return (getDatabase().insert("knox_app_info", null, values) > -1);
        } catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
            return false;
        }
    }

    @Override
    public Object findByCursor(Cursor cursor) {
        // Reads only the cursor's current row, so the caller must have positioned it first. A null
        // or empty cursor yields null, and a column missing from the projection (index -1) leaves
        // that field unset.
        if (null != cursor && cursor.getCount() > 0) {
            KnoxAppInfo KnoxAppInfo = new KnoxAppInfo();
            int i = -1;

            // pak_name
            i = cursor.getColumnIndex("pak_name");
            if (i > -1) {
                KnoxAppInfo.setPakName(cursor.getString(i));
            }

            // app_version
            i = cursor.getColumnIndex("app_version");
            if (i > -1) {
                KnoxAppInfo.setAppVersion(cursor.getString(i));
            }

            // app_name
            i = cursor.getColumnIndex("app_name");
            if (i > -1) {
                KnoxAppInfo.setAppName(cursor.getString(i));
            }

            i = cursor.getColumnIndex("app_status");
            if (i > -1) {
                KnoxAppInfo.setAppStatus(cursor.getString(i));
            }
            return KnoxAppInfo;
        }
        return null;
    }

    /**
     * 查询所有数据
     * 
     * @return 所有KnoxAppInfo形成的集合
     */
    public List<KnoxAppInfo> findAll() {
        // Rows are ordered by package name, descending, and the query asks for the same four
        // columns that findByCursor reads.
        return this.findAll("knox_app_info", "pak_name desc", "pak_name",
                             "app_version", "app_name", "app_status");
    }

    public List<KnoxAppInfo> findByPakName(String pakName) {
        // An empty name returns null rather than an empty list, so callers must check for null, as
        // insert and update2 do.
        if (TextUtils.isEmpty(pakName)) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = getDatabase().query("knox_app_info",
                                         new String[] { "pak_name",
                                         "app_version",
                                         "app_name",
                                         "app_status" }, "pak_name=?",
                                         new String[] { pakName }, null, null,
                                         null);
            // The cursor is moved to its first row before it is handed over. The finally block
            // closes it afterwards, so the list must be fully built inside findListByCursor.
            if (null != cursor) {
                cursor.moveToFirst();
            }
            return findListByCursor(cursor);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    public boolean update2(KnoxAppInfo appInfo) {
        // Only an existing row is changed; an unknown package returns false without inserting
        // anything.
        List<KnoxAppInfo> list = this.findByPakName(appInfo.getPakName());
        if (null != list && !list.isEmpty()) {
            try {
                ContentValues values = new ContentValues();
                // Only pak_name and app_status are written, so app_version and app_name keep their
                // stored values, and every row matching the name is updated.
                values.put("pak_name", appInfo.getPakName());
                values.put("app_status", appInfo.getAppStatus());
                int result = getDatabase().update("knox_app_info",
                                                   values,
                                                   "pak_name=?",
                                                   new String[] { appInfo
                                                               .getPakName() });
                return (result > -1);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                return false;
            }
        }
        return false;
    }

}
