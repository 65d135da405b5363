/*
 * Reflection-based helpers that move entity fields to and from SQLite using the column metadata of
 * each entity class. bindEntity feeds fields into a compiled statement, parseCursor builds one
 * entity per cursor row through fillFromCursor, and matches tests an in-memory entity against the
 * same params and condition that SqlParam turns into SQL, so memory and database filtering work
 * over the same columns.
 */
package taurus;

import android.database.Cursor;

import com.alibaba.android.dingtalkim.datasource.local.DataCondition;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.ColumnType;
import com.alibaba.bee.impl.table.TableEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class EntityHelper {

    /**
     * Binds each non-null column, in metadata order, to SQLite parameters starting at index 1, so
     * the statement's placeholders must follow the same column order; null metadata entries are
     * skipped without using up an index. A null value on a nullable column binds SQL NULL, and
     * every other value goes through the column's converter.
     */
    public static void bindEntity(SQLiteStatement statement, DataEntity entity) {
        if (statement == null || entity == null) {
            return;
        }

        ColumnType[] columnTypes = DatabaseUtils.getTableInfo(entity.getClass()).getColumnTypes();
        if (columnTypes == null || columnTypes.length == 0) {
            return;
        }

        int columnIndex = 1;
        for (ColumnType column : columnTypes) {
            if (column == null) {
                continue;
            }

            Object columnValue = column.getFieldValue(entity);
            if (columnValue == null && column.nullable) {
                statement.bindNull(columnIndex);
            } else {
                column.fieldConverter.bindArg(statement, columnIndex, columnValue);
            }
            columnIndex++;
        }
    }

    /**
     * When the cursor has exactly as many columns as the metadata, each column is read by
     * position; otherwise each is looked up by name and skipped if absent. For example, 5 metadata
     * columns against a 3-column cursor switch to name lookup. A null result leaves the field
     * unchanged, and a failing column is logged while the remaining columns are still read.
     */
    private static void fillFromCursor(Cursor cursor, DataEntity entity) {
        if (cursor == null || entity == null) {
            return;
        }

        ColumnType[] columnTypes = DatabaseUtils.getTableInfo(entity.getClass()).getColumnTypes();
        if (columnTypes == null || columnTypes.length == 0) {
            return;
        }

        int columnCount = columnTypes.length;
        boolean needCheck = cursor.getColumnCount() != columnCount;
        int columnIndex;
        Object value = null;
        for (int i = 0; i < columnCount; i++) {
            ColumnType column = columnTypes[i];
            if (column == null) {
                continue;
            }

            if (!needCheck) {
                columnIndex = i;
            } else {
                columnIndex = cursor.getColumnIndex(column.name);
            }

            if (columnIndex < 0 || column.field == null || column.fieldConverter == null) {
                continue;
            }

            try {
                column.field.setAccessible(true);
                value = column.fieldConverter.resultToJava(cursor, columnIndex);
                if (value != null) {
                    column.field.set(entity, value);
                }
            } catch (Exception ex) {
                DataSourceLogger.log("DataSourceEntitys", "fillWithCursor error: ", ex.getMessage());
            }

        }
    }

    public static String[] getColumnNames(Class<? extends TableEntry> clazz) {
        return DatabaseUtils.getColumnNames(clazz);
    }

    /**
     * Only columns named in params take part. With AND the first mismatch returns false; with OR
     * the first match returns true. After the loop any condition other than OR returns true, and
     * OR returns true only when no column was compared; e.g. OR with params {a:"1"} and field a =
     * 2 compares once, fails and returns false. Reflection failures are logged and give false.
     */
    public static boolean matches(DataEntity entity, Map<String, Object> params, DataCondition condition) {
        if (entity == null || params == null || condition == null) {
            return false;
        }

        ColumnType[] columnTypes = DatabaseUtils.getTableInfo(entity.getClass()).getColumnTypes();
        if (columnTypes == null || columnTypes.length == 0) {
            return false;
        }

        Set<String> keys = params.keySet();
        try {
            String name;
            boolean result;
            boolean compared = false;

            for (ColumnType column : columnTypes) {
                if (column == null || column.field == null) {
                    continue;
                }

                name = column.name;
                if (!keys.contains(name)) {
                    continue;
                }

                compared = true;
                result = valueEquals(params.get(name), column.field.get(entity));
                //与操作，有一个不匹配
                if (!result && condition == DataCondition.AND) {
                    return false;
                }
                // 或操作，有一个就匹配
                if (result && condition == DataCondition.OR) {
                    return true;
                }
            }

            //与操作 都匹配
            return condition != DataCondition.OR || !compared;
        } catch (Exception ex) {
            DataSourceLogger.log("DataSourceEntitys", "match error, ", ex.getMessage());
        }
        return false;
    }

    /**
     * Null on either side never matches. For booleans, characters, integral numbers and strings
     * the field's text must equal the param, so apart from an identical object the param must be a
     * String: "5" matches an Integer 5 field. Float and Double fields parse the param's text and
     * compare exactly, so "1.5" matches 1.5f, while unparsable text throws and makes matches
     * return false. Other types use equals.
     */
    private static boolean valueEquals(Object define, Object real) {
        if (define == null || real == null) {
            return false;
        }

        if (define == real) {
            return true;
        }

        Class<?> clazz = real.getClass();
        if (clazz == Boolean.class
                || clazz == Character.class
                || clazz == Byte.class
                || clazz == Short.class
                || clazz == Integer.class
                || clazz == Long.class
                || clazz == String.class
                ) {
            return String.valueOf(real).equals(define);
        }

        if (clazz == Float.class) {
            int compare = Float.compare(Float.parseFloat(define.toString()), (Float) real);
            return compare == 0;
        }

        if (clazz == Double.class) {
            int compare = Double.compare(Double.parseDouble(define.toString()), (Double) real);
            return compare == 0;
        }

        return real.equals(define);
    }

    /**
     * Creates one entity per remaining row with the class's no-argument constructor. Any exception
     * discards the rows read so far and returns an immutable empty list. A non-null cursor is
     * closed in every case, so callers must not reuse it.
     */
    public static Collection<DataEntity> parseCursor(Class<? extends DataEntity> clazz, Cursor cursor) {
        if (clazz == null || cursor == null) {
            return Collections.emptyList();
        }

        try {
            Collection<DataEntity> entities = new ArrayList<>();
            DataEntity entity;
            while (cursor.moveToNext()) {
                entity = clazz.newInstance();
                fillFromCursor(cursor, entity);
                entities.add(entity);
            }
            return entities;
        } catch (Exception ex) {
            return Collections.emptyList();
        } finally {
            cursor.close();
        }
    }
}
