/*
 * An event carrying a count of user applications; the no-argument constructor leaves the count at
 * 0 until setCount is called.
 */
package com.alibaba.taurus.user.interfaze.bean;

import taurus.Event2;

public class UserApplyMessage implements Event2 {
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
