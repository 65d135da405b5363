/*
 * Keeps offline tasks in a SQLite table keyed by task id, opened lazily on the application
 * context. save() upserts a row, getCount() tells whether a task is stored, loadTasks() reads the
 * oldest tasks created before a cutoff, and remove() deletes one by id, which OfflineTask calls
 * once its handler reports the task done. Every access goes through db(), which builds the helper
 * on first use.
 */
package taurus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The database of offline tasks waiting to run, one row a task.
 */
public final class OfflineTaskStore {

    private static final String TABLE = "offline_task";
    private static Helper helper;

    private OfflineTaskStore() {
    }

    /**
     * Synchronized so that threads racing on first use build only one Helper; getWritableDatabase
     * then hands back the database handle that the helper keeps open.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(TaurusManager.getApplication());
        }
        return helper.getWritableDatabase();
    }

    /** Stores the task (replacing one with the same id); false for a task without an id. */
    public static boolean save(OfflineTaskInfo info) {
        if (info == null || info.taskId == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("task_id", info.taskId);
        values.put("type", info.type);
        values.put("payload", info.payload);
        values.put("create_time", info.createTime);
        // CONFLICT_REPLACE drops any row holding the same task_id primary key before inserting
        // this one; a result of -1 means the insert failed.
        return db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** How many stored rows the task has (0 or 1). */
    public static int getCount(OfflineTaskInfo info) {
        if (info == null || info.taskId == null) {
            return 0;
        }
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE task_id = ?", new String[]{info.taskId});
        try {
            // COUNT(*) without grouping yields one row, and the primary key keeps that count at 0
            // or 1; the moveToFirst guard still turns an empty cursor into 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Up to limit tasks stored before the given time (ms), oldest first. */
    public static List<OfflineTaskInfo> loadTasks(int limit, long before) {
        List<OfflineTaskInfo> tasks = new ArrayList<>();
        // Ascending create_time puts the oldest first; for example, limit 10 and before 1000
        // return at most ten tasks whose create_time is below 1000.
        Cursor c = db().rawQuery("SELECT task_id, type, payload, create_time FROM " + TABLE
                        + " WHERE create_time < ? ORDER BY create_time LIMIT ?",
                new String[]{String.valueOf(before), String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                OfflineTaskInfo info = new OfflineTaskInfo();
                info.taskId = c.getString(0);
                info.type = c.getString(1);
                info.payload = c.getString(2);
                info.createTime = c.getLong(3);
                tasks.add(info);
            }
        } finally {
            c.close();
        }
        return tasks;
    }

    public static void remove(String taskId) {
        db().delete(TABLE, "task_id = ?", new String[]{taskId});
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "offline_task.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (task_id TEXT PRIMARY KEY, type TEXT, payload TEXT, create_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
