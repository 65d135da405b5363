package com.alibaba.taurus.todo.bean.todo;

/** A reminder time offered in the reminder picker, and whether it is chosen. */
public class TodoNotificationSelectedBean extends TodoSelectBean {
    public TodoNotificationType type;

    /**
     * Leaves type null and the entry unselected.
     */
    public TodoNotificationSelectedBean() {
    }

    public TodoNotificationSelectedBean(TodoNotificationType type, boolean selected) {
        this.type = type;
        setSelected(selected);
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
        return type == that.type && isSelected() == that.isSelected();
    }

    @Override
    public int hashCode() {
        return 31 * (type == null ? 0 : type.hashCode()) + (isSelected() ? 1 : 0);
    }
}
