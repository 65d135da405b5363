package com.alibaba.taurus.todo.model;

import com.alibaba.taurus.todo.model.agency.AgentInfo;

import java.io.Serializable;
import java.util.List;

/** A schedule as the calendar server returns it. */
public class Schedule implements Serializable {
    public String calendarId;
    public String recurrenceId;
    public String type;
    public String eventType;
    public String status;
    public String confirmStatus;
    public String sourceName;
    public String sourceType;
    public boolean needNotify;
    public boolean removeFlag;
    public boolean conflictFlag;
    public boolean videoFlag;
    public boolean sortedFlag;
    public boolean agentOperateLogFlag;
    public int attendeeNum;
    public int acceptedNum;
    public int unconfirmedNum;
    public int rejectedNum;
    public ScheduleTime start;
    public ScheduleTime end;
    public ScheduleEvent event;
    public Attendee creator;
    public AgentInfo agentInfo;
    public CalendarType calendarType;
    public Reminder reminder;
    public List<Enclosures> enclosures;
    public Recurrence recurrence;

    /** How a schedule repeats: the pattern, and the range it repeats over. */
    public static class Recurrence implements Serializable {
        public Pattern pattern;
        public Range range;
    }

    /** "daily", "weekly" or "absoluteMonthly", every interval units. */
    public static class Pattern implements Serializable {
        public String type;
        public String interval;
    }

    /** Until when it repeats: type "endDate" with endDate in epoch milliseconds, or no end. */
    public static class Range implements Serializable {
        public String type;
        public String endDate;
    }
}
