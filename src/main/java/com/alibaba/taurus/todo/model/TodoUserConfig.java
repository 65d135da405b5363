package com.alibaba.taurus.todo.model;

import java.io.Serializable;
import java.util.List;

/** A to-do config ("user" for the user's own), by namespace. */
public class TodoUserConfig implements Serializable {
    public String type;
    public List<TodoNameSpace> namespaceList;
}
