package com.alibaba.taurus.todo.bean.todo;

import android.text.TextUtils;

import com.alibaba.taurus.todo.model.ReminderRule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A schedule's reminder as the editor keeps it: how it is delivered, and one entry per reminder
 * time saying whether that time is chosen.
 */
public class TodoNotification implements Serializable {
    public TodoNotificationWay way = TodoNotificationWay.APP;
    public List<TodoNotificationSelectedBean> notificationTypes = new ArrayList<>();

    public TodoNotification() {
        for (TodoNotificationType type : TodoNotificationType.values()) {
            notificationTypes.add(new TodoNotificationSelectedBean(type, false));
        }
    }

    /** Chooses exactly the given reminder times. */
    public void setNotificationTime(List<TodoNotificationType> types) {
        for (TodoNotificationSelectedBean bean : notificationTypes) {
            bean.setSelected(types != null && types.contains(bean.type));
        }
    }

    /** NO_REMINDER when no reminder time is chosen or "no notification" is; otherwise the custom rule. */
    public String getRemindRule() {
        boolean any = false;
        for (TodoNotificationSelectedBean bean : notificationTypes) {
            if (!bean.isSelected()) {
                continue;
            }
            if (bean.type == TodoNotificationType.NO_NOTIFICATION) {
                return ReminderRule.NO_REMINDER.key;
            }
            any = true;
        }
        return any ? ReminderRule.CUSTOM.key : ReminderRule.NO_REMINDER.key;
    }

    /** The descriptions of the chosen reminder times, joined by ", ". */
    public String getNotificationStr() {
        List<String> descs = new ArrayList<>();
        for (TodoNotificationSelectedBean bean : notificationTypes) {
            if (bean.isSelected() && bean.type != null && bean.type.desc != null) {
                descs.add(bean.type.desc);
            }
        }
        return TextUtils.join(", ", descs);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TodoNotification that = (TodoNotification) o;
        return way == that.way
                && (notificationTypes == null ? that.notificationTypes == null : notificationTypes.equals(that.notificationTypes));
    }

    @Override
    public int hashCode() {
        return 31 * (way == null ? 0 : way.hashCode()) + (notificationTypes == null ? 0 : notificationTypes.hashCode());
    }
}
