package com.alibaba.taurus.todo.bean.todo;

import java.io.Serializable;

/** A reminder time offered in the reminder picker, and whether it is chosen. */
public class TodoNotificationSelectedBean implements Serializable {
    public TodoNotificationType type;
    private boolean selected;

    public TodoNotificationSelectedBean() {
    }

    public TodoNotificationSelectedBean(TodoNotificationType type, boolean selected) {
        this.type = type;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TodoNotificationSelectedBean that = (TodoNotificationSelectedBean) o;
        return type == that.type && selected == that.selected;
    }

    @Override
    public int hashCode() {
        return 31 * (type == null ? 0 : type.hashCode()) + (selected ? 1 : 0);
    }
}
