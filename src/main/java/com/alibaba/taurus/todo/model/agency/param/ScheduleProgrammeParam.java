package com.alibaba.taurus.todo.model.agency.param;

import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.basic.TodoDateTimeDto;

import java.io.Serializable;
import java.util.List;

/** A query of the schedules between start and end, filtered by meeting and confirm status. */
public class ScheduleProgrammeParam implements Serializable {
    public TodoDateTimeDto start;
    public TodoDateTimeDto end;
    public String eventType;
    public String agentType;
    public Principal principal;
    public List<String> status;
    public List<String> confirmStatus;
}
