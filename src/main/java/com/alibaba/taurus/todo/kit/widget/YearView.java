package com.alibaba.taurus.todo.kit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.Calendar;

import taurus.YearConfig;

/**
 * One small month on the year page: its days laid out in a grid of seven columns, Sunday first.
 * Subclasses draw the month's title and each day.
 */
public abstract class YearView extends View {
    protected YearConfig config;
    protected int year;
    protected int month;
    /** The number of days in the month, and the column of its first day (0 is Sunday). */
    protected int dayCount;
    protected int firstColumn;
    protected int itemWidth;
    protected int itemHeight;

    public YearView(Context context) {
        super(context);
    }

    public final void setup(YearConfig config) {
        this.config = config;
    }

    public final void init(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        invalidate();
    }

    /** Sizes the day cells to the page: a title row and six week rows share the height. */
    public final void measureSize(int width, int height) {
        itemWidth = width / 7;
        itemHeight = height / 7;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dayCount == 0 || itemWidth == 0 || itemHeight == 0) {
            return;
        }
        onDrawMonth(canvas, year, month, getWidth(), itemHeight);
        for (int day = 1; day <= dayCount; day++) {
            int index = firstColumn + day - 1;
            int x = (index % 7) * itemWidth;
            int y = (index / 7 + 1) * itemHeight;
            onDrawDay(canvas, day, x, y);
        }
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int width, int height);

    protected abstract void onDrawDay(Canvas canvas, int day, int x, int y);
}
