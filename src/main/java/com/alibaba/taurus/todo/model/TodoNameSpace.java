package com.alibaba.taurus.todo.model;

import java.io.Serializable;
import java.util.List;

/** A group of to-do settings. */
public class TodoNameSpace implements Serializable {
    /** The group's name, such as "user_config". */
    public String namespace;
    public List<TodoConfigItem> items;
}
