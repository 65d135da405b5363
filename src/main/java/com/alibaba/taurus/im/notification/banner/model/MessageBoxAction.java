package com.alibaba.taurus.im.notification.banner.model;

import java.io.Serializable;

/** What opening a message box does: the action type ("link", ...) and its value. */
public class MessageBoxAction implements Serializable {
    public String actionType;
    public String actionValue;
}
