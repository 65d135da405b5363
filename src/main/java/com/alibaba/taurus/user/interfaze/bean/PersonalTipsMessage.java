/*
 * An event carrying a tips string that is fixed at construction and only read back afterwards.
 */
package com.alibaba.taurus.user.interfaze.bean;

import taurus.Event2;

public class PersonalTipsMessage implements Event2{
    private String responseTips;

    public PersonalTipsMessage(String responseTips) {
        this.responseTips = responseTips;
    }

    public String getResponseTips() {
        return responseTips;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
