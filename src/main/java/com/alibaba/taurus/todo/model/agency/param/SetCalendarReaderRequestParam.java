package com.alibaba.taurus.todo.model.agency.param;

import com.alibaba.taurus.todo.model.agency.Agent;

import java.io.Serializable;
import java.util.List;

/** The readers of the user's calendar to add and to remove. */
public class SetCalendarReaderRequestParam implements Serializable {
    public List<Agent> agentAdd;
    public List<Agent> agentDel;
}
