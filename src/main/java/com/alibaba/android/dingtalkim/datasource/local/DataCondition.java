package com.alibaba.android.dingtalkim.datasource.local;

/**
 * How the conditions of a local query are joined; the name is put between the SQL clauses.
 */
public enum DataCondition {
    AND(" AND "),
    OR(" OR ");

    private final String name;

    DataCondition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
