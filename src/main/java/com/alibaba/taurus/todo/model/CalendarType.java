package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** The kind of calendar a schedule belongs to, by its shown name. */
public class CalendarType implements Serializable {
    public String calendarTypeName;
}
