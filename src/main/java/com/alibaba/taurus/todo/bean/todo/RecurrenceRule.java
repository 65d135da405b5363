package com.alibaba.taurus.todo.bean.todo;

import java.io.Serializable;

/**
 * How a schedule repeats: the shown title, the pattern type ("daily", "weekly",
 * "absoluteMonthly") and interval, and the range ("endDate" with rangeEndDate in epoch
 * milliseconds, or no end).
 */
public class RecurrenceRule implements Serializable {
    public String title;
    public String type;
    public String interval;
    public String rangeType;
    public String rangeEndDate;

    public RecurrenceRule() {
    }

    public RecurrenceRule(String title, String type, String interval) {
        this.title = title;
        this.type = type;
        this.interval = interval;
    }
}
