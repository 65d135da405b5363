package com.alibaba.android.dingtalk.navigator.pwd;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

/**
 * Row of the user security table: a user's stored passcode and hide-boss-mode settings, one row
 * per uid.
 */
@DBTable(name = "tbusersecurity")
public class UserSecurityEntry extends BaseTableEntry {

    @DBColumn(name = "uid", sort = 1, nullable = false, uniqueIndexName = "tbusersecurity_uid")
    public long uid;

    @DBColumn(name = "passcode", sort = 2)
    public String passcode;

    @DBColumn(name = "hide_boss_mode", sort = 3)
    public String hideBossMode;

    /** Reads the columns of the cursor's current row; a column the cursor lacks is left as it is. */
    public void fillWithCursor(Cursor cursor) {
        int index = cursor.getColumnIndex("uid");
        if (index >= 0) {
            uid = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("passcode");
        if (index >= 0) {
            passcode = cursor.getString(index);
        }
        index = cursor.getColumnIndex("hide_boss_mode");
        if (index >= 0) {
            hideBossMode = cursor.getString(index);
        }
    }

    /** Binds the columns at positions 1..3 in their sort order. */
    public void bindArgs(SQLiteStatement statement) {
        statement.bindLong(1, uid);
        bindString(statement, 2, passcode);
        bindString(statement, 3, hideBossMode);
    }

    private static void bindString(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
