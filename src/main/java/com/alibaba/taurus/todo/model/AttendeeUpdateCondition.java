package com.alibaba.taurus.todo.model;

import com.alibaba.taurus.todo.model.agency.Principal;

import java.io.Serializable;
import java.util.List;

/** Attendees to add to and remove from a schedule. */
public class AttendeeUpdateCondition implements Serializable {
    public String calendarId;
    public String recurrenceId;
    public String agentType;
    public Principal principal;
    public List<Attendee> attendeesAdd;
    public List<Attendee> attendeesDel;
}
