package com.alibaba.bee.impl.table;

/**
 * A table-row class as a table: the name its {@link DBTable} gives (empty when the caller names
 * the table) and its columns in their sort order.
 */
public class TableInfo {
    private final String tableName;
    private final ColumnType[] columnTypes;

    public TableInfo(String tableName, ColumnType[] columnTypes) {
        this.tableName = tableName;
        this.columnTypes = columnTypes;
    }

    public String getTableName() {
        return tableName;
    }

    public ColumnType[] getColumnTypes() {
        return columnTypes;
    }
}
