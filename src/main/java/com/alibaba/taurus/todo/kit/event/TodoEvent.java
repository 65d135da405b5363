package com.alibaba.taurus.todo.kit.event;

/**
 * An event of the to-do screens: its name (such as "EVENT_SELECT_FINISH") and the data it carries.
 */
public class TodoEvent<T> {
    public String name;

    public T data;

    public TodoEvent(String name) {
        this.name = name;
    }
}
