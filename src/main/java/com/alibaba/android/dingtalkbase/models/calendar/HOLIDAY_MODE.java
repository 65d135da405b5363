/*
 * Calendar day kinds, each holding a description string resource; NONE holds 0 instead of a
 * resource id.
 */
package com.alibaba.android.dingtalkbase.models.calendar;

import taurus.AppResources;

public enum HOLIDAY_MODE {
    WORK(AppResources.string.dt_calendar_work), REST(AppResources.string.dt_calendar_reset), NONE(0);

    private int mDesId;

    HOLIDAY_MODE(int desId) {
        mDesId = desId;
    }

    public int getDesId() {
        return mDesId;
    }
}
