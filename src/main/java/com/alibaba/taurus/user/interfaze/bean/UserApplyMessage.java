package com.alibaba.taurus.user.interfaze.bean;

import taurus.BusEvent;

public class UserApplyMessage implements BusEvent {
    /**
     * mCount stays 0 when this constructor is used.
     */
    public UserApplyMessage() {
    }

    public UserApplyMessage(int count) {
        mCount = count;
    }

    private int mCount;

    public int getmCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }


    @Override
    public int getThreadMode() {
        return 2;
    }
}
