package com.alibaba.taurus.todo.model;

import java.io.Serializable;
import java.util.List;

/** A schedule's reminder: the rule, how it is delivered, and the reminder time keys. */
public class Reminder implements Serializable {
    public String reminderRule;
    public String reminderType;
    public List<String> reminderList;
}
