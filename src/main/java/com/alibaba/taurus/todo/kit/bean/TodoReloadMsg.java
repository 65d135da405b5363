/*
 * Event with no data of its own, delivered with thread mode 2.
 */
package com.alibaba.taurus.todo.kit.bean;

import taurus.Event2;

public class TodoReloadMsg implements Event2 {
    @Override
    public int getThreadMode() {
        return 2;
    }
}
