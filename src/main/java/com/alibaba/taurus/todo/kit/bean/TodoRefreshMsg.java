/*
 * Event asking for a list refresh, tagged with a refresh type. The three-argument form also names
 * a calendar and a recurrence, which otherwise stay null.
 */
package com.alibaba.taurus.todo.kit.bean;

import taurus.Event2;

/**
 * 刷新列表通知
 */
public class TodoRefreshMsg implements Event2 {
    public String refreshType;
    public String calendarId;
    public String recurrenceId;
    public TodoRefreshMsg(String refreshType) {
       this.refreshType=refreshType;
    }

    public TodoRefreshMsg(String refreshType,String calendarId,String recurrenceId) {
        this.refreshType=refreshType;
        this.calendarId =calendarId;
        this.recurrenceId =recurrenceId;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
