package com.alibaba.android.dingtalk.openapi.calendar.model;

import java.io.Serializable;

/**
 * The calendar event that extension menus of a schedule are bound to: its id, the user's role in
 * it ("creator", "member" or "other") and its status ("normal" or "cancel").
 */
public class CalendarDetails implements Serializable {
    public String id;
    public String role;
    public String status;
}
