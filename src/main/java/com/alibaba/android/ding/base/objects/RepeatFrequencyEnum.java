package com.alibaba.android.ding.base.objects;

/**
 * How often a cyclic reminder repeats; getTipsString gives the frequency word a rule stores
 * (the iCalendar FREQ value).
 */
public enum RepeatFrequencyEnum {
    DAILY("DAILY"),
    WEEKLY("WEEKLY"),
    MONTHLY("MONTHLY"),
    YEARLY("YEARLY");

    private final String tipsString;

    RepeatFrequencyEnum(String tipsString) {
        this.tipsString = tipsString;
    }

    public String getTipsString() {
        return tipsString;
    }
}
