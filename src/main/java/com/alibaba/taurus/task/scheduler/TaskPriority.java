package com.alibaba.taurus.task.scheduler;

import android.os.Process;

/** The thread priority tasks run at; NORMAL keeps the thread's default. */
public enum TaskPriority {
    LOW(Process.THREAD_PRIORITY_BACKGROUND),
    NORMAL(Process.THREAD_PRIORITY_DEFAULT),
    HIGH(Process.THREAD_PRIORITY_FOREGROUND);

    private final int priority;

    TaskPriority(int priority) {
        this.priority = priority;
    }

    /** The value for Process.setThreadPriority. */
    public int getPriority() {
        return priority;
    }

    /** One step higher, HIGH stays HIGH. */
    public TaskPriority increase() {
        TaskPriority[] values = values();
        return values[Math.min(ordinal() + 1, values.length - 1)];
    }

    /** One step lower, LOW stays LOW. */
    public TaskPriority decrease() {
        return values()[Math.max(ordinal() - 1, 0)];
    }
}
