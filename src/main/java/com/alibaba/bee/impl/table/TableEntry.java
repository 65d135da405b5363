package com.alibaba.bee.impl.table;

/**
 * Marks a class whose instances are rows of a database table; its columns are read from the
 * class's fields.
 */
public interface TableEntry {
}
