package com.alibaba.taurus.todo.model;

/** Whether a schedule reminds its attendees: not at all, or at the times of its reminder list. */
public enum ReminderRule {
    NO_REMINDER("noReminder"),
    CUSTOM("custom");

    public final String key;

    ReminderRule(String key) {
        this.key = key;
    }
}
