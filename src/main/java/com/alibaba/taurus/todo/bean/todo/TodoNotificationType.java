/*
 * Holds the choices for when a reminder fires. Each constant pairs a key string with a label that
 * is read from application resources once, when the enum class first initializes. The application
 * must therefore be available before any constant is touched, and a later locale change does not
 * refresh desc.
 */
package com.alibaba.taurus.todo.bean.todo;

import java.io.Serializable;

import taurus.ResIds;
import taurus.TaurusManager;

public enum TodoNotificationType implements Serializable {
    /**
     * Keys are camel-case tokens such as "createTime" or "halfHour", except NO_NOTIFICATION, whose
     * key repeats its own constant name.
     */
    AT_CREATED("createTime", TaurusManager.getApplication().getString(ResIds.string.todo_notification_type_at_created)),
    NO_NOTIFICATION("NO_NOTIFICATION", TaurusManager.getApplication().getString(ResIds.string.todo_notification_type_no_notification)),
    START("startTime", TaurusManager.getApplication().getString(ResIds.string.todo_notification_type_start_time)),
    FIVE_MINUTES_AGO("fiveMinutes", TaurusManager.getApplication().getString(ResIds.string.todo_notification_type_five_minutest)),
    FIVETEEN_MINUTES_AGO("fifteenMinutes", TaurusManager.getApplication().getString(ResIds.string.todo_notification_type_fifteen_minutes)),
    THIRTY_MINUTES_AGO("halfHour", TaurusManager.getApplication().getString(ResIds.string.todo_notification_type_half_hour)),
    AN_HOUR_AGO("anHour", TaurusManager.getApplication().getString(ResIds.string.todo_notification_type_an_hour)),
    A_DAY_AGO("oneDay", TaurusManager.getApplication().getString(ResIds.string.todo_notification_type_one_dat));
    /**
     * key is the string compared or sent for a choice, and desc is its display text, fixed at
     * class load.
     */
    public String key;
    public String desc;
    TodoNotificationType(){
    }

    TodoNotificationType(String key, String desc){
        this.key = key;
        this.desc = desc;
    }
}
