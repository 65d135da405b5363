package com.obvivex.emmsdk.base.model.fence;

/**
 * One unit of a time fence: its repeat type, the days it applies to (comma separated) and the
 * start and end times of each day. All values are the policy's text.
 */
public class TimeFenceUnitModel {
    public String type;
    public String day;
    public String startTime;
    public String endTime;
}
