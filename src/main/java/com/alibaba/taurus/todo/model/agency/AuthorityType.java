package com.alibaba.taurus.todo.model.agency;

/**
 * What an agent may do on a principal's calendar. type is the server's value; a lower priority
 * number is the broader authority.
 */
public enum AuthorityType {
    ALL("ALL", 0),
    CREATE_OPERATE("CREATE_OPERATE", 1),
    READ_CRETE("READ_CRETE", 2),
    READ_ONLY("READ_ONLY", 3);

    public final String type;
    public final int priority;

    AuthorityType(String type, int priority) {
        this.type = type;
        this.priority = priority;
    }
}
