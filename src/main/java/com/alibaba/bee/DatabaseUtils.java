package com.alibaba.bee;

import com.alibaba.bee.impl.table.ColumnType;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SQL of the table-row classes: the columns are the entry's {@link DBColumn} fields, in the order of
 * their sort values, so an entry binds its values at positions 1..n in that order.
 */
public class DatabaseUtils {

    private static final Map<Class<?>, TableInfo> TABLE_INFOS = new ConcurrentHashMap<Class<?>, TableInfo>();

    private DatabaseUtils() {
    }

    /** "INSERT INTO table (columns) VALUES (?, ...)" for the entry class's columns. */
    public static String getInsertStatement(Class<?> entryClass, String table) {
        return insertStatement("INSERT INTO ", entryClass, table);
    }

    /** "REPLACE INTO table (columns) VALUES (?, ...)": a row that clashes with a unique index is replaced. */
    public static String getReplaceStatement(Class<?> entryClass, String table) {
        return insertStatement("REPLACE INTO ", entryClass, table);
    }

    /**
     * "INSERT OR ... INTO table (columns) VALUES (?, ...)" with the conflict algorithm of
     * SQLiteDatabase (CONFLICT_NONE gives a plain INSERT).
     */
    public static String getInsertWithOnConflict(Class<?> entryClass, String table, int conflictAlgorithm) {
        String[] conflicts = {"", " OR ROLLBACK", " OR ABORT", " OR FAIL", " OR IGNORE", " OR REPLACE"};
        String verb = conflictAlgorithm > 0 && conflictAlgorithm < conflicts.length ? conflicts[conflictAlgorithm] : "";
        return insertStatement("INSERT" + verb + " INTO ", entryClass, table);
    }

    /**
     * "UPDATE table SET c1=?1, ... cn=?n WHERE ..." for the entry class's columns, bound at 1..n as
     * for the inserts. The row is found by its unique-index columns (by the first column when it
     * has none), which are compared with their own bound values.
     */
    public static String getUpdateStatement(Class<?> entryClass, String table) {
        List<Field> fields = getColumnFields(entryClass);
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            DBColumn column = fields.get(i).getAnnotation(DBColumn.class);
            if (i > 0) {
                sql.append(',');
            }
            sql.append(column.name()).append("=?").append(i + 1);
            if (column.uniqueIndexName().length() > 0) {
                where.append(where.length() == 0 ? " WHERE " : " AND ").append(column.name()).append("=?").append(i + 1);
            }
        }
        if (where.length() == 0 && !fields.isEmpty()) {
            where.append(" WHERE ").append(fields.get(0).getAnnotation(DBColumn.class).name()).append("=?1");
        }
        return sql.append(where).toString();
    }

    /** The entry class's column names, in their sort order. */
    public static String[] getColumnNames(Class<?> entryClass) {
        List<String> columns = getColumns(entryClass);
        return columns.toArray(new String[columns.size()]);
    }

    private static String insertStatement(String verb, Class<?> entryClass, String table) {
        List<String> columns = getColumns(entryClass);
        StringBuilder sql = new StringBuilder(verb).append(table).append(" (");
        StringBuilder values = new StringBuilder(" VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(',');
                values.append(',');
            }
            sql.append(columns.get(i));
            values.append('?');
        }
        return sql.append(')').append(values).append(')').toString();
    }

    /** The entry class's table name and columns, in their sort order; built once a class. */
    public static TableInfo getTableInfo(Class<?> entryClass) {
        TableInfo info = TABLE_INFOS.get(entryClass);
        if (info == null) {
            List<Field> fields = getColumnFields(entryClass);
            ColumnType[] columnTypes = new ColumnType[fields.size()];
            for (int i = 0; i < columnTypes.length; i++) {
                columnTypes[i] = new ColumnType(fields.get(i));
            }
            DBTable table = entryClass.getAnnotation(DBTable.class);
            info = new TableInfo(table == null ? "" : table.name(), columnTypes);
            TABLE_INFOS.put(entryClass, info);
        }
        return info;
    }

    private static List<String> getColumns(Class<?> entryClass) {
        List<Field> fields = getColumnFields(entryClass);
        List<String> columns = new ArrayList<String>(fields.size());
        for (Field field : fields) {
            columns.add(field.getAnnotation(DBColumn.class).name());
        }
        return columns;
    }

    private static List<Field> getColumnFields(Class<?> entryClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entryClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(DBColumn.class) != null) {
                    fields.add(field);
                }
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return Integer.compare(a.getAnnotation(DBColumn.class).sort(), b.getAnnotation(DBColumn.class).sort());
            }
        });
        return fields;
    }
}
