package com.alibaba.taurus.todo.model.agency;

import com.alibaba.taurus.todo.model.ScheduleTime;

import java.io.Serializable;

/** One entry of a schedule's operation log. */
public class ScheduleLog implements Serializable {
    public String logContent;
    public ScheduleTime logTime;
}
