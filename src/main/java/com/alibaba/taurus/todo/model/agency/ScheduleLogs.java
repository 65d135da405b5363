package com.alibaba.taurus.todo.model.agency;

import java.io.Serializable;
import java.util.List;

/** A page of a schedule's operation log. */
public class ScheduleLogs implements Serializable {
    public List<ScheduleLog> data;
}
