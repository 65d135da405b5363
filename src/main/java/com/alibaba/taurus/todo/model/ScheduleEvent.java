package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** What a schedule is about: subject, place, description and, for meetings, its state and code. */
public class ScheduleEvent implements Serializable {
    public String subject;
    public String location;
    public String description;
    /** "notStarted", "inProgress", "cancelled" or "alreadyOver". */
    public String meetingStatus;
    public String meetingTypeName;
    public String sponsoringDepartment;
    public String joinPassword;
}
