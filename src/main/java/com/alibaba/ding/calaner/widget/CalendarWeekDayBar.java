package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.AppResources11;
import taurus.CalendarConfig;

/**
 * The row of weekday names over the month and week pagers, starting at the configured first day
 * of the week. A foreground colour (a mask) can be drawn over it while the calendar scrolls.
 */
public class CalendarWeekDayBar extends LinearLayout {

    private boolean foregroundVisible;
    private int foregroundColor;

    public CalendarWeekDayBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        String[] names = context.getResources().getStringArray(AppResources11.ArrayRes.week_string_array);
        // names[0] is Sunday; Calendar.SUNDAY is 1.
        int first = CalendarConfig.getWeekStartDay().getFirstDayOfWeek() - 1;
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(names[(first + i) % names.length]);
            addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setForegroundVisible(boolean visible) {
        if (foregroundVisible != visible) {
            foregroundVisible = visible;
            invalidate();
        }
    }

    public void setForegroundColor(int color) {
        if (foregroundColor != color) {
            foregroundColor = color;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (foregroundVisible) {
            canvas.drawColor(foregroundColor);
        }
    }
}
