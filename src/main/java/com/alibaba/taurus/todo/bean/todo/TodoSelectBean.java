package com.alibaba.taurus.todo.bean.todo;

import java.io.Serializable;

/** An entry of a to-do selection list, and whether it is chosen. */
public class TodoSelectBean implements Serializable {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
