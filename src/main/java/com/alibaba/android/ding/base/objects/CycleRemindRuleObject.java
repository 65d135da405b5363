package com.alibaba.android.ding.base.objects;

import java.io.Serializable;

/**
 * Rule of a cyclic reminder: the frequency word (see RepeatFrequencyEnum), every how many of
 * those periods it fires, and whether it has an end date or a number of occurrences.
 */
public class CycleRemindRuleObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String freq;
    public int interval;
    public boolean hasUntil;
    public boolean hasCount;
}
