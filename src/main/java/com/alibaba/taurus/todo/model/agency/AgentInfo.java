package com.alibaba.taurus.todo.model.agency;

import java.io.Serializable;

/**
 * How the current user sees a schedule: agentType MINE with the user as agent, or AGENT with the
 * principal whose calendar it is.
 */
public class AgentInfo implements Serializable {
    public String agentType;
    public Agent agent;
    public Principal principal;
}
