package com.alibaba.bee.impl.table;

import java.lang.reflect.Field;

/**
 * One column of a table-row class: the {@link DBColumn} field that holds it, its name, whether it
 * takes NULL, and the converter of the field's type.
 */
public class ColumnType {
    public final String name;
    public final Field field;
    public final boolean nullable;
    public final FieldConverter fieldConverter;

    public ColumnType(Field field) {
        DBColumn column = field.getAnnotation(DBColumn.class);
        this.field = field;
        this.name = column.name();
        this.nullable = column.nullable();
        this.fieldConverter = FieldConverter.forType(field.getType());
    }

    /** The column's value in entity; null when the field can't be read. */
    public Object getFieldValue(Object entity) {
        try {
            field.setAccessible(true);
            return field.get(entity);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
