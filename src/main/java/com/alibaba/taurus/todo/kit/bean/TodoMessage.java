package com.alibaba.taurus.todo.kit.bean;

import taurus.Event2;

public class TodoMessage implements Event2 {

    private int mCount;

    public String type;

    public TodoMessage() {
    }

    public TodoMessage(int mCount) {
        this.mCount = mCount;
    }

    /**
     * The getter is getmCount while the setter is setCount. The no-arg constructor leaves the
     * count at 0 and type null.
     */
    public int getmCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }

}
