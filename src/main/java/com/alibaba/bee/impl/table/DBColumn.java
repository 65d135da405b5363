package com.alibaba.bee.impl.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a {@link BaseTableEntry} as a column. sort gives the column's position; an
 * index name of the form "name:n" puts the column at position n of a composite index.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {
    String name();

    int sort() default 0;

    boolean nullable() default true;

    String indexName() default "";

    String uniqueIndexName() default "";

    String defaultValue() default "";
}
