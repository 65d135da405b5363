/*
 * Defines the calendar display modes, each pairing a fixed integer code with a string resource for
 * its title, and maps stored codes back to modes.
 */
package com.alibaba.ding.calaner.enumeration;

import taurus.AppResources11;
import taurus.ResourceUtils;

public enum EnumCalendarMode {
    DIURNAL(0, AppResources11.StringRes.dt_calendar_container_day_title),
    LIST(1, AppResources11.StringRes.dt_calendar_container_list_title),
    FULL_MONTH(2, AppResources11.StringRes.dt_calendar_container_month_title),
    /**
     * Reuses the day title resource, so getDesc returns the same text as DIURNAL.
     */
    THREE_DIURNAL(3, AppResources11.StringRes.dt_calendar_container_day_title);

    private final int mValue;
    private final int mDescResId;

    private EnumCalendarMode(int value, int descResid) {
        this.mValue = value;
        this.mDescResId = descResid;
    }

    public int getValue() {
        return this.mValue;
    }

    public String getDesc() {
        // Looks the text up on each call instead of storing it in the constant.
        return ResourceUtils.getString(mDescResId);
    }

    public static EnumCalendarMode fromValue(int value) {
        for (EnumCalendarMode item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        // Unknown codes, such as 7 or -1, fall back to DIURNAL instead of failing.
        return DIURNAL;
    }
}
