package com.alibaba.android.dingtalk.extension.action;

/**
 * Extension menu entry that can be sorted among its peers. T names the data a host binds to the
 * menu through bindData.
 */
public abstract class EpSortMenu<T> {

    public abstract void bindData(Object data);

    public abstract MenuObject getMenuObject();

    public abstract boolean isVisible();

    public abstract boolean isEnabled();

    /**
     * Position among the other menus; lower sorts first. Menus that do not override it share
     * position 0.
     */
    public Integer getSortIndex() {
        return 0;
    }
}
