package com.alibaba.taurus.todo.model.agency.param;

import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.basic.TodoPageQueryDto;

import java.io.Serializable;

/** A query of a schedule's operation log, as the user or as an agent of principal. */
public class ScheduleLogRequestParam implements Serializable {
    public String calendarId;
    public TodoPageQueryDto pageQuery;
    public String agentType;
    public Principal principal;
}
