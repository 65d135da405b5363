package com.alibaba.taurus.todo.model;

import java.io.Serializable;
import java.util.Date;

/** A point of time of a schedule: epoch milliseconds, and the same time as a date. */
public class ScheduleTime implements Serializable {
    public Long timeStamp;
    public Date dateTime;
}
