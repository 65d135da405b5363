package com.alibaba.model;

/**
 * How far a schedule's start lies from now, as the in-app notification shows it: the start text,
 * the end text, and textColor 1 for a start still ahead (or now), 0 for one already passed.
 */
public class TodoNotificationTimeModel {

    private final String startTime;
    private final String endTime;
    private final int textColor;

    public TodoNotificationTimeModel(String startTime, String endTime, int textColor) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.textColor = textColor;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getTextColor() {
        return textColor;
    }
}
