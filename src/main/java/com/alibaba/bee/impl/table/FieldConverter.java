/*
 * Moves column values between the fields of table-row classes and SQLite, with one converter per
 * field type that ColumnType picks once through forType. bindArg and resultToJava deal with NULL
 * in both directions, so the subclasses' bindValue and readValue only ever see a non-null value or
 * a non-NULL cell. Integral types and booleans bind as SQLite integers, floats and doubles as
 * reals, byte arrays as blobs, and every other type as text.
 */
package com.alibaba.bee.impl.table;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;

/**
 * Moves one column's value between a field of a table-row class and SQLite: binds the field's
 * value as a statement argument and reads it back from a cursor.
 */
public abstract class FieldConverter {

    /** Binds value at index; a null value binds SQL NULL. */
    public void bindArg(SQLiteStatement statement, int index, Object value) {
        // Checked here so the casts in bindValue never meet null; a null Integer field would
        // otherwise throw when unboxed.
        if (value == null) {
            statement.bindNull(index);
        } else {
            bindValue(statement, index, value);
        }
    }

    /** The cursor's value at columnIndex as the field's type; null for SQL NULL. */
    public Object resultToJava(Cursor cursor, int columnIndex) {
        // A NULL cell gives null instead of whatever the typed getter would make of it, so a boxed
        // field keeps its null.
        if (cursor.isNull(columnIndex)) {
            return null;
        }
        return readValue(cursor, columnIndex);
    }

    /**
     * Called only with a non-null value, which must be bound at the given index.
     */
    protected abstract void bindValue(SQLiteStatement statement, int index, Object value);

    /**
     * Called only for a cell that is not NULL.
     */
    protected abstract Object readValue(Cursor cursor, int columnIndex);

    /** The converter of a field type: strings, numbers, booleans (stored as 0/1) and byte arrays; other types go through their text. */
    public static FieldConverter forType(Class<?> type) {
        // The checks run in order and the first match wins; a primitive and its boxed type share
        // one converter.
        if (type == int.class || type == Integer.class) {
            return new FieldConverter() {
                protected void bindValue(SQLiteStatement statement, int index, Object value) {
                    // Widened to long because SQLite keeps every integer as 64 bits; an Integer 5
                    // binds as 5L, and getInt narrows it back on reading.
                    statement.bindLong(index, ((Number) value).longValue());
                }

                protected Object readValue(Cursor cursor, int columnIndex) {
                    return cursor.getInt(columnIndex);
                }
            };
        }
        if (type == long.class || type == Long.class) {
            return new FieldConverter() {
                protected void bindValue(SQLiteStatement statement, int index, Object value) {
                    statement.bindLong(index, ((Number) value).longValue());
                }

                protected Object readValue(Cursor cursor, int columnIndex) {
                    return cursor.getLong(columnIndex);
                }
            };
        }
        if (type == short.class || type == Short.class) {
            return new FieldConverter() {
                protected void bindValue(SQLiteStatement statement, int index, Object value) {
                    statement.bindLong(index, ((Number) value).longValue());
                }

                protected Object readValue(Cursor cursor, int columnIndex) {
                    return cursor.getShort(columnIndex);
                }
            };
        }
        if (type == double.class || type == Double.class) {
            return new FieldConverter() {
                protected void bindValue(SQLiteStatement statement, int index, Object value) {
                    statement.bindDouble(index, ((Number) value).doubleValue());
                }

                protected Object readValue(Cursor cursor, int columnIndex) {
                    return cursor.getDouble(columnIndex);
                }
            };
        }
        if (type == float.class || type == Float.class) {
            return new FieldConverter() {
                protected void bindValue(SQLiteStatement statement, int index, Object value) {
                    // A float is widened to double, so 0.1f binds as 0.10000000149011612, and
                    // getFloat narrows it back to 0.1f.
                    statement.bindDouble(index, ((Number) value).doubleValue());
                }

                protected Object readValue(Cursor cursor, int columnIndex) {
                    return cursor.getFloat(columnIndex);
                }
            };
        }
        if (type == boolean.class || type == Boolean.class) {
            return new FieldConverter() {
                protected void bindValue(SQLiteStatement statement, int index, Object value) {
                    // true binds 1 and false binds 0.
                    statement.bindLong(index, ((Boolean) value) ? 1 : 0);
                }

                protected Object readValue(Cursor cursor, int columnIndex) {
                    // Any non-zero value reads as true, so a stored 2 reads back as true.
                    return cursor.getInt(columnIndex) != 0;
                }
            };
        }
        if (type == byte[].class) {
            return new FieldConverter() {
                protected void bindValue(SQLiteStatement statement, int index, Object value) {
                    statement.bindBlob(index, (byte[]) value);
                }

                protected Object readValue(Cursor cursor, int columnIndex) {
                    return cursor.getBlob(columnIndex);
                }
            };
        }
        // Computed once, outside the anonymous class, so that the class captures final locals.
        final boolean text = type == String.class;
        final Class<?> fieldType = type;
        return new FieldConverter() {
            protected void bindValue(SQLiteStatement statement, int index, Object value) {
                // value is never null here, so this binds its text: a char 'x' binds "x", a byte 7
                // binds "7", and an enum binds its toString.
                statement.bindString(index, String.valueOf(value));
            }

            protected Object readValue(Cursor cursor, int columnIndex) {
                // String, byte, char and enum fields take the text back; other types read as null.
                String value = cursor.getString(columnIndex);
                if (text) {
                    return value;
                }
                if (fieldType == byte.class || fieldType == Byte.class) {
                    // Parses the text in decimal, so "7" reads back as 7; text that is not a
                    // number or lies outside -128..127 throws NumberFormatException.
                    return Byte.valueOf(value);
                }
                if ((fieldType == char.class || fieldType == Character.class) && value.length() > 0) {
                    return value.charAt(0);
                }
                if (fieldType.isEnum()) {
                    // Matches on String.valueOf of each constant, the same text that bindValue
                    // wrote, and returns the first constant whose text is equal.
                    for (Object constant : fieldType.getEnumConstants()) {
                        if (String.valueOf(constant).equals(value)) {
                            return constant;
                        }
                    }
                }
                // Also reached when an enum text names no constant and when a char field holds
                // empty text.
                return null;
            }
        };
    }
}
