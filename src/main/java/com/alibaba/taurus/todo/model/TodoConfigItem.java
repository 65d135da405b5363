package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** One setting of a user's to-do config. */
public class TodoConfigItem implements Serializable {
    public String key;
    public String val;
}
