/*
 * Holds the channels a reminder can be delivered through. Each constant pairs a lowercase key,
 * used as the stored or sent value, with a display label looked up from application resources
 * once, when the enum class initializes.
 */
package com.alibaba.taurus.todo.bean.todo;

import java.io.Serializable;

import taurus.ResIds;
import taurus.TaurusManager;

public enum TodoNotificationWay implements Serializable {
    APP("app", TaurusManager.getApplication().getString(ResIds.string.todo_notification_way_in_app)),
    SMS("message", TaurusManager.getApplication().getString(ResIds.string.todo_notification_way_in_note)),
    PHONE("telephone", TaurusManager.getApplication().getString(ResIds.string.todo_notification_way_in_phone)),
    NOTIFICATION("notification", TaurusManager.getApplication().getString(ResIds.string.todo_notification_work));


    public String key;
    public String desc;
    TodoNotificationWay( String key, String desc) {
        this.key = key;
        this.desc = desc;
    }
}
