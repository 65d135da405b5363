/*
 * Maps one chat's toolbar to a row of tb_chat_toolbar and binds that row to a prepared statement.
 * toDBEntry builds the row from a ToolbarObject and writes its items as JSON. bindArgs then writes
 * the five columns into statement positions that match their sort values.
 */
package com.alibaba.android.dingtalkim.chat.toolbar.db;

import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import taurus.JsonUtils;

/**
 * Row of the chat toolbar table: one chat's toolbar in a language, its expiry and version, and its
 * buttons as JSON.
 */
@DBTable(name = "tb_chat_toolbar")
public class ToolbarEntry extends BaseTableEntry {

    /**
     * The unique, non-null index on cid allows only one row per cid. Language is not part of that
     * key.
     */
    @DBColumn(name = "cid", sort = 1, nullable = false, uniqueIndexName = "tb_chat_toolbar_cid")
    public String cid;

    @DBColumn(name = "language", sort = 2)
    public String language;

    @DBColumn(name = "expire_time", sort = 3)
    public long expireTime;

    @DBColumn(name = "version", sort = 4)
    public long version;

    @DBColumn(name = "items", sort = 5)
    public String items;

    public static ToolbarEntry toDBEntry(String cid, String language, ToolbarObject toolbar) {
        ToolbarEntry entry = new ToolbarEntry();
        entry.cid = cid;
        entry.language = language;
        // A null toolbar leaves expireTime and version at 0 and items null. bindArgs then stores
        // items as SQL NULL.
        if (toolbar != null) {
            entry.expireTime = toolbar.mCacheExpiredMs;
            entry.version = toolbar.mVersion;
            entry.items = JsonUtils.toJsonString(toolbar.mItems);
        }
        return entry;
    }

    /** Binds the columns at positions 1..5 in their sort order. */
    public void bindArgs(SQLiteStatement statement) {
        // Clearing first means a reused statement keeps no value bound for an earlier row.
        statement.clearBindings();
        bindString(statement, 1, cid);
        bindString(statement, 2, language);
        statement.bindLong(3, expireTime);
        statement.bindLong(4, version);
        bindString(statement, 5, items);
    }

    /**
     * A null string is bound as SQL NULL explicitly rather than passed to bindString.
     */
    private static void bindString(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
