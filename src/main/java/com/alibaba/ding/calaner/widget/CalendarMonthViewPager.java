package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.util.AttributeSet;

import taurus.CalendarDay2;

/**
 * The month pager of the schedule tab: a CalendarBaseMonthViewPager that tells its listener which
 * day a newly shown month page starts from, so the data around it can be loaded in advance.
 */
public class CalendarMonthViewPager extends CalendarBaseMonthViewPager {

    public interface OnPageChangePreLoadListener {
        void onPreLoad(CalendarDay2 calendarDay);
    }

    private OnPageChangePreLoadListener onPageChangePreLoadListener;

    public CalendarMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangePreLoadListener(OnPageChangePreLoadListener listener) {
        this.onPageChangePreLoadListener = listener;
    }

    @Override
    protected void onPageChangePreLoad(CalendarDay2 sd) {
        if (onPageChangePreLoadListener != null) {
            onPageChangePreLoadListener.onPreLoad(sd);
        }
    }
}
