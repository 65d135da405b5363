package com.alibaba.android.dingtalkim.functionaccount.model;

/**
 * A message's position in the list and how many days ago it was sent.
 */
public class SysMsgIndexModel {
    public int index;
    public long intervalDays;

    public SysMsgIndexModel(int index, long intervalDays) {
        this.index = index;
        this.intervalDays = intervalDays;
    }
}
