package com.alibaba.taurus.todo.bean.todo;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Whose schedule the editor works on: agentType MINE with the user, or AGENT with the principal
 * (todoUser) the user acts for.
 */
public class TodoAgentInfo implements Serializable {
    public String agentType;
    public boolean isAgent;
    public TodoStaff todoUser;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TodoAgentInfo that = (TodoAgentInfo) o;
        return isAgent == that.isAgent && TextUtils.equals(agentType, that.agentType)
                && (todoUser == null ? that.todoUser == null : todoUser.equals(that.todoUser));
    }

    @Override
    public int hashCode() {
        return 31 * (agentType == null ? 0 : agentType.hashCode()) + (todoUser == null ? 0 : todoUser.hashCode());
    }
}
