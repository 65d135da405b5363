package com.alibaba.taurus.todo.kit.event;

/**
 * Receives the events of a staff selection screen; returns whether the event was handled.
 */
public interface TodoStaffHandler<T> {
    boolean handleEvent(TodoEvent<T> event);
}
