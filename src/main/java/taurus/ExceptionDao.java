/*
 * Stores one row per exception key in t_exception and counts its repeats, reached through a single
 * shared instance. save looks the key up with findByKey, then either raises that row's count
 * through update or writes a new row with count 1 through insert. loadAll returns every row
 * grouped by app_version, and deleteByIds and deleteExpired remove rows with raw SQL. Rows come
 * back as CacheRecord objects whose fields are reused for this table's columns.
 */
package taurus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExceptionDao extends BaseDao2 {
    /**
     * This order sets the cursor indexes that fillException reads.
     */
    private static final String[] columns = {
            "id", "exception_key", "exception_count",
            "exception_stack", "exception_extend", "exception_first_time",
            "exception_current_time", "app_version"
    };

    private ExceptionDao() {
    }

    static final class InstanceHolder {
        private static ExceptionDao INSTANCE = new ExceptionDao();

        private InstanceHolder() {
        }
    }

    public static ExceptionDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Column to field mapping: id goes to status, exception_count to retryCount, exception_stack
     * to value, exception_extend to data, the first and current times to createTime and
     * updateTime, and app_version to deviceId.
     */
    private void fillException(CacheRecord ex, Cursor cursor) {
        ex.status = cursor.getInt(0);
        ex.key = cursor.getString(1);
        ex.retryCount = cursor.getInt(2);
        ex.value = cursor.getString(3);
        ex.data = cursor.getString(4);
        ex.createTime = cursor.getLong(5);
        ex.updateTime = cursor.getLong(6);
        ex.deviceId = cursor.getString(7);
    }

    private CacheRecord findByKey(String key) {
        Cursor cursor = null;
        CacheRecord ex = null;

        try {
            // When several rows share a key, only the first is used; a query error is logged and
            // null is returned, which makes save insert.
            cursor = getReadableDb().query("t_exception", columns, "exception_key = ?",
                    new String[] {key}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ex = new CacheRecord();
                fillException(ex, cursor);
            }
        } catch (Exception e) {
            Logger6.logErrorWithException(e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return ex;
    }

    /**
     * The stored count starts at 1 whatever retryCount the record carries.
     */
    private void insert(CacheRecord ex) {
        SQLiteDatabase database = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("exception_key", ex.key);
        values.put("exception_count", 1);
        values.put("exception_stack", ex.value);
        values.put("exception_extend", ex.data);
        values.put("exception_first_time", ex.createTime);
        values.put("exception_current_time", ex.updateTime);
        values.put("app_version", ex.deviceId);
        database.insert("t_exception", null, values);
    }

    /**
     * Only the count and the latest time change; the row is matched by its id, which is held in
     * status.
     */
    private void update(CacheRecord ex) {
        SQLiteDatabase database = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("exception_count", ex.retryCount);
        values.put("exception_current_time", ex.updateTime);

        String where = "id = ?";
        String[] args = new String[] { String.valueOf(ex.status) };

        database.update("t_exception", values, where, args);
    }

    public Map<String, List<CacheRecord>> loadAll() {
        Map<String, List<CacheRecord>> rets = new HashMap<String, List<CacheRecord>>();
        Cursor cursor = null;

        try {
            // Every row is read and collected into one list per app_version.
            cursor = getReadableDb().query("t_exception", columns, null, null, null,
                    null, null);
            while (cursor != null && cursor.moveToNext()) {
                CacheRecord ex = new CacheRecord();
                fillException(ex, cursor);
                if (rets.containsKey(ex.deviceId)) {
                    List value = rets.get(ex.deviceId);
                    value.add(ex);
                } else {
                    List<CacheRecord> value = new ArrayList<CacheRecord>();
                    value.add(ex);
                    rets.put(ex.deviceId, value);
                }
            }
        } catch (Exception e) {
            Logger6.logErrorWithException(e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return rets;
    }

    public void deleteByIds(List<CacheRecord> list) {
        // Nothing is deleted when StringUtils5.isEmpty reports the list empty.
        if (StringUtils5.isEmpty(list)) {
            return;
        }
        int size = list.size();
        StringBuilder sb = new StringBuilder(32);
        sb.append("delete from t_exception where id in ").append("(");
        // Builds a comma list of the ids held in status: for ids 4, 7 and 9 the statement ends in
        // "id in (4,7,9)", with no comma after the last.
        for (int i = 0; i < size; i++) {
            CacheRecord ex = list.get(i);
            sb.append(ex.status);
            if (i < size - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        getWritableDb().execSQL(sb.toString());
        Logger6.logDebug("delete exception sql is: {}", sb.toString());
    }

    /**
     * Each repeat adds one, so a row at 2 becomes 3, and only the current time is taken from the
     * new record; the stack, the extra data and the first time keep their stored values.
     */
    public void save(CacheRecord ex) {
        CacheRecord current = findByKey(ex.key);
        if (current != null) {
            current.retryCount++;
            current.updateTime = ex.updateTime;
            update(current);
        } else {
            insert(ex);
        }
    }

    public void deleteExpired() {
        // A row is deleted once its first occurrence is more than 31 days (2,678,400,000 ms)
        // before ElapsedClock.getAppBuildTime, however recent its later repeats are.
        long time = ElapsedClock.getAppBuildTime() - 2678400000L;
        StringBuilder sb = new StringBuilder();
        sb.append("delete from t_exception where exception_first_time <").append(time);
        getWritableDb().execSQL(sb.toString());
        Logger6.logDebug("delete sql is: {}", sb.toString());
    }
}
