package com.alibaba.taurus.todo.model.agency;

/** Whose calendar a schedule is on: the user's own, or one the user handles as an agent. */
public enum AgentType {
    MINE("MINE"),
    AGENT("AGENT");

    public final String key;
    public final String value;

    AgentType(String value) {
        this.key = value;
        this.value = value;
    }
}
