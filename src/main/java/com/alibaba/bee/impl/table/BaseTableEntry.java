package com.alibaba.bee.impl.table;

import com.alibaba.bee.DatabaseUtils;

/**
 * Base of the table-row classes: a subclass marks its table with {@link DBTable} and its column
 * fields with {@link DBColumn}.
 */
public abstract class BaseTableEntry implements TableEntry {

    /** The column names of the entry class, in their sort order. */
    public static String[] getColumnNames(Class<? extends TableEntry> entryClass) {
        return DatabaseUtils.getColumnNames(entryClass);
    }
}
