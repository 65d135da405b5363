package com.alibaba.taurus.uikit.widget.picker.timepicker;

import java.util.Calendar;

/**
 * The settings of a time picker, as its builder collects them: which of year, month, day, hour,
 * minute and second are picked, the first date shown, the range that may be picked (null ends are
 * open), the title and the colour behind it, whether the labels are Chinese, whether wheels wrap around, whether a touch outside cancels, and how the
 * wheels are laid out.
 */
public class PickerOptions {

    /** How the wheels share the width: spread over it, spread inside it, or packed in the middle. */
    public enum ChainStyle {
        SPREAD,
        SPREAD_INSIDE,
        PACKED
    }

    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String titleText;
    public boolean cyclic;
    public boolean outSideCancelable = true;
    public boolean labelCentered;
    public ChainStyle chainStyle = ChainStyle.SPREAD;
    /** Whether the wheels' labels are Chinese (year, month, day ...). */
    public boolean chineseLocale;
    /** The colour behind the title; 0 keeps the theme's. */
    public int titleBgColor;
    /** What the options are for: 1 a picker of options, 2 a time picker; 0 when not said. */
    public final int buildType;
    /** The layout of the picker's content; 0 for the picker's own. */
    public int layoutRes;

    public PickerOptions() {
        this(0);
    }

    public PickerOptions(int buildType) {
        this.buildType = buildType;
    }
}
