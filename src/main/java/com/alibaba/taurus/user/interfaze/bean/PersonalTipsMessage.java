package com.alibaba.taurus.user.interfaze.bean;

import taurus.BusEvent;

public class PersonalTipsMessage implements BusEvent{
    private String responseTips;

    public PersonalTipsMessage(String responseTips) {
        this.responseTips = responseTips;
    }

    public String getResponseTips() {
        return responseTips;
    }

    /**
     * Returns 2, matching the other user bus events in this package.
     */
    @Override
    public int getThreadMode() {
        return 2;
    }
}
