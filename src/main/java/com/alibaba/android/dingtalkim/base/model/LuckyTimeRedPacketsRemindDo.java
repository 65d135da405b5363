package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A reminder message that a timed red packet is about to open.
 */
public class LuckyTimeRedPacketsRemindDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String title;
    public String content;
    public String congrats;
    public String packageName;
    public String timePlan;
    /** Page the reminder opens. */
    public String url;
}
