package com.alibaba.android.calendar.base.interfaces;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A card view that shows calendar events, made by the calendar module's CalendarInterface.
 */
public class BaseCalendarCardView extends FrameLayout {

    public BaseCalendarCardView(Context context) {
        super(context);
    }
}
