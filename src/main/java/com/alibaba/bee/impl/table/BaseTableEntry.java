package com.alibaba.bee.impl.table;

/**
 * Base of the table-row classes: a subclass marks its table with {@link DBTable} and its column
 * fields with {@link DBColumn}.
 */
public abstract class BaseTableEntry implements TableEntry {
}
