/*
 * A plain holder for a notification window's id and business type; each is read and written
 * through its getter and setter with no checks, so either may be null.
 */
package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** A system notification window, by its id and business type. */
public class SystemModel implements Serializable {
    private String windowId;
    private String windowBizType;

    public String getWindowId() {
        return windowId;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    public String getWindowBizType() {
        return windowBizType;
    }

    public void setWindowBizType(String windowBizType) {
        this.windowBizType = windowBizType;
    }
}
