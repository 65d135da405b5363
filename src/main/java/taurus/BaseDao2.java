/*
 * Base for data-access classes over the database from StatDbHelper.getInstance(), fetching a
 * readable or writable handle anew on each call rather than holding one; subclasses get row
 * counts, null-tolerant cursor closing and bulk deletion.
 */
package taurus;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

abstract class BaseDao2 {
    protected long countRows(String tableName) {
        return DatabaseUtils.queryNumEntries(getReadableDb(), tableName);
    }

    public SQLiteDatabase getWritableDb() {
        return StatDbHelper.getInstance().getWritableDatabase();
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Builds one statement such as delete from t where id in (4,7,9) from each record's sequence
     * field, runs it on the writable handle, then logs it; a null or empty list does nothing.
     */
    public void deleteByIds(String tableName, List<Event3> records) {
        if (!StatUtils.isEmpty(records)) {
            int length = records.size();

            StringBuilder builder = new StringBuilder(32);
            builder.append("delete from ");
            builder.append(tableName);
            builder.append(" where id in ");
            builder.append("(");
            for (int i = 0; i < length; i++) {
                builder.append(records.get(i).sequence);
                if (i < length - 1) {
                    builder.append(",");
                }
            }
            builder.append(")");

            getWritableDb().execSQL(builder.toString());

            Logger.logDebug("delete sql is: {}", builder.toString());
        }
    }

    public SQLiteDatabase getReadableDb() {
        return StatDbHelper.getInstance().getReadableDatabase();
    }
}
