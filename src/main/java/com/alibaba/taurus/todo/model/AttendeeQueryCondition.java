package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** A page of a schedule's attendees with one confirm status, as the user or as an agent. */
public class AttendeeQueryCondition implements Serializable {
    public String calendarId;
    public boolean returnTotalSize;
    public long startCursor;
    public int pageSize;
    public String confirmStatus;
    public String agentType;
    public String principalAccountId;
    public String principalDisplayName;
}
