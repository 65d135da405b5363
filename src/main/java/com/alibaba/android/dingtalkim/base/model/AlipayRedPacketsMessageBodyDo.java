package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A red packet (or shared red-packet link) as its chat message carries it.
 */
public class AlipayRedPacketsMessageBodyDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String title;
    public String description;
    public String content;
    /** Greeting written on the packet. */
    public String congrats;
    public String packageName;
    /** When a timed packet opens. */
    public String timePlan;
    /** Url opened on a tap. */
    public String action;
}
