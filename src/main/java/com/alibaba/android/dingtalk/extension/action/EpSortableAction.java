package com.alibaba.android.dingtalk.extension.action;

/**
 * Extension action that can be sorted among its peers, the action counterpart of EpSortMenu.
 */
public abstract class EpSortableAction {

    /**
     * Position among the other actions; lower sorts first. Actions that do not override it share
     * position 0.
     */
    public Integer getSortIndex() {
        return 0;
    }
}
