package com.alibaba.taurus.todo.bean.todo;

import java.io.Serializable;

import taurus.ResIds;
import taurus.TaurusManager;

public enum TodoAgentType implements Serializable {
    /**
     * Each desc is read from app resources once, when the enum first loads, so the application
     * must already exist then.
     */
    MINE("MINE", TaurusManager.getApplication().getString(ResIds.string.todo_agent_type_mine)),
    AGENT("AGENT", TaurusManager.getApplication().getString(ResIds.string.todo_agent_type_agent));
    public String key;
    public String desc;
    TodoAgentType(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }
}
