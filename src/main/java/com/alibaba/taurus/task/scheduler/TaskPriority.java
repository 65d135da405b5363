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
}
