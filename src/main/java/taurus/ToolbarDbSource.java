/*
 * Stores chat toolbars in the tb_chat_toolbar table, looked up by conversation id, with the item
 * list serialised as JSON in the items column. Writes run inside explicit transactions on
 * mDBManager and return the number of affected rows; 0 means nothing changed or an exception was
 * logged. Reads use only the first matching row, rebuilt into a ToolbarObject with its expiry,
 * version and items.
 */
package taurus;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarItemObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;
import com.alibaba.android.dingtalkim.chat.toolbar.db.ToolbarEntry;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

public class ToolbarDbSource extends AbsDataSource implements ToolbarStore {

    @Override
    public int saveToolbar(String cid, String language, ToolbarObject toolbar) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(language) || toolbar == null) {
            return 0;
        }

        // The existence check and the insert or update all run inside this one transaction, so
        // they commit together.
        mDBManager.beginTransaction(getDatabaseName());
        int result = 0;
        SQLiteStatement statement = null;
        try {
            // Passing a null language matches any row for the cid. A toolbar saved under a new
            // language therefore overwrites the existing row, language included, instead of adding
            // a second one.
            boolean isExist = loadToolbar(cid, null) != null;
            if (!isExist) {
                statement = mDBManager.compileStatement(getDatabaseName(),
                        ToolbarEntry.class,
                        DatabaseUtils.getInsertStatement(ToolbarEntry.class, "tb_chat_toolbar"));
                ToolbarEntry toolbarEntry = ToolbarEntry.toDBEntry(cid, language, toolbar);
                toolbarEntry.bindArgs(statement);
                long ret = statement.executeInsert();
                // executeInsert returns -1 on failure, which is mapped to 0 so callers can test
                // result > 0.
                result = ret != -1 ? 1 : 0;
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("language", language);
                contentValues.put("expire_time", toolbar.mCacheExpiredMs);
                contentValues.put("version", toolbar.mVersion);
                contentValues.put("items", JsonUtils.toJsonString(toolbar.mItems));

                result = mDBManager.update(getDatabaseName(), ToolbarEntry.class, "tb_chat_toolbar", contentValues, "cid=?", new String[]{cid});
            }

            // Skipped when an exception is thrown, so the transaction is not marked successful
            // before endTransaction.
            mDBManager.setTransactionSuccessful(getDatabaseName());
        } catch (Exception e) {
            Logger3.log("ToolbarSourceImpl", StringUtils3.concat(new String[]{"saveToolbar exception: ", e.getMessage()}));
        } finally {
            // statement stays null on the update path.
            closeSQLiteStatement(statement);
            mDBManager.endTransaction(getDatabaseName());
        }
        return result;
    }

    @Override
    public ToolbarObject loadToolbar(String cid, String language) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        // A null or empty language widens the query to the cid alone.
        boolean languageDefined = !TextUtils.isEmpty(language);

        String conditionStr = languageDefined ?
                "cid=? and language=?"
                : "cid=?";
        String[] selectionArgs = languageDefined ? new String[]{cid, language} : new String[]{cid};

        Cursor cursor = mDBManager.query(getDatabaseName(), ToolbarEntry.class, "tb_chat_toolbar", null,
                conditionStr, selectionArgs, null, null);

        if (cursor != null) {
            try {
                // Only the first row is converted; any further rows are ignored.
                if (cursor.moveToFirst()) {
                    return cursorToToolbar(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public int updateSelection(String cid, String language, long expire, long version) {
        if (TextUtils.isEmpty(cid)) {
            return 0;
        }

        // The language must match for the update to go ahead, but the update itself targets every
        // row with this cid.
        if (loadToolbar(cid, language) == null) {
            Logger3.log("ToolbarSourceImpl", StringUtils3.concat(new String[]{"no record matched when updateToolbar, cid:", cid, ", language:", language}));
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("expire_time", expire);
        values.put("version", version);
        return updateToolbarValues(cid, values);
    }

    private int updateToolbarValues(String cid, ContentValues values) {
        // Returns 0 without opening a transaction for an empty cid or for null or empty values.
        if (TextUtils.isEmpty(cid) || values == null || values.size() <= 0) {
            return 0;
        }

        mDBManager.beginTransaction(getDatabaseName());

        int result = 0;
        try {
            result = mDBManager.update(getDatabaseName(), ToolbarEntry.class, "tb_chat_toolbar", values,
                    "cid=?", new String[]{cid});
            mDBManager.setTransactionSuccessful(getDatabaseName());
        } catch (Exception e) {
            Logger3.log("ToolbarSourceImpl", StringUtils3.concat(new String[]{"updateToolbar exception: ", e.getMessage()}));
        } finally {
            mDBManager.endTransaction(getDatabaseName());
        }
        return result;
    }


    /**
     * 把cursor中的数据对象转化为ToolbarObject对象
     *
     * @param cursor 查询结果游标
     */
    private ToolbarObject cursorToToolbar(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ToolbarObject object = new ToolbarObject();
        // The cid and language columns are not copied back, because every caller already supplied
        // them in its query.
        object.mCacheExpiredMs = cursor.getLong(cursor.getColumnIndex("expire_time"));
        object.mVersion = cursor.getLong(cursor.getColumnIndex("version"));
        object.mItems = JsonUtils.parseList(cursor.getString(cursor.getColumnIndex("items")), ToolbarItemObject.class);
        return object;
    }
}
