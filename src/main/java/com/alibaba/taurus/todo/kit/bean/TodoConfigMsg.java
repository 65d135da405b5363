package com.alibaba.taurus.todo.kit.bean;

import taurus.Event2;

public class TodoConfigMsg implements Event2 {


    /**
     *  是否开启审批
     */
    public boolean workflowEnable;
    /**
     * 隐藏被拒绝审批
     */
    public boolean hideRejectedEnable;

    /**
     * 隐藏已取消审批
     */
    public boolean hideCanceledEnable;

    /**
     * @param workflowEnable 审批开关
     */
    public TodoConfigMsg(boolean workflowEnable) {
        this.workflowEnable = workflowEnable;
    }

    /**
     * @param hideRejectedEnable 隐藏被拒绝
     * @param hideCanceledEnable 隐藏已取消
     */
    public TodoConfigMsg(boolean workflowEnable, boolean hideRejectedEnable, boolean hideCanceledEnable) {
        this.workflowEnable = workflowEnable;
        this.hideRejectedEnable = hideRejectedEnable;
        this.hideCanceledEnable = hideCanceledEnable;
    }

    /**
     * This form leaves workflowEnable false, so a receiver can't tell an unset approval switch
     * from one that is off.
     */
    public TodoConfigMsg(boolean hideRejectedEnable, boolean hideCanceledEnable) {
        this.hideRejectedEnable = hideRejectedEnable;
        this.hideCanceledEnable = hideCanceledEnable;
    }

    @Override
    public int getThreadMode() {
        // Returns thread mode 2, the same value every event class here returns.
        return 2;
    }
}
