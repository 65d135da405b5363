package com.alibaba.taurus.uikit.widget.calendarview;

/** What the calendar chooser picks: a day, a morning or afternoon, or a range of days. */
public enum ChooserMode {
    DAY,
    HALF_DAY,
    DAY_SCOPE
}
