/*
 * Fills YearView's two drawing hooks from three paints built once in the constructor and reused on
 * every draw. Text sizes scale by display density, so 14 on a density-2 screen gives 28 pixels.
 */
package com.alibaba.taurus.todo.kit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The year page's month view when none is configured: the month number as title and the day
 * numbers centred in their cells, today in a contrasting colour.
 */
public class DefaultYearView extends YearView {
    private final Paint monthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultYearView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        monthPaint.setColor(Color.BLACK);
        monthPaint.setTextSize(14 * density);
        monthPaint.setFakeBoldText(true);
        dayPaint.setColor(Color.DKGRAY);
        dayPaint.setTextSize(9 * density);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        // todayPaint copies every setting of dayPaint, size and centre alignment included, so only
        // its colour differs.
        todayPaint.set(dayPaint);
        todayPaint.setColor(Color.RED);
    }

    @Override
    protected void onDrawMonth(Canvas canvas, int year, int month, int width, int height) {
        canvas.drawText(String.valueOf(month), 0, height - monthPaint.descent(), monthPaint);
    }

    @Override
    protected void onDrawDay(Canvas canvas, int day, int x, int y) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // java.util.Calendar months are 0-based, so the +1 gives a 1-12 number to compare with
        // month.
        boolean today = now.get(java.util.Calendar.YEAR) == year && now.get(java.util.Calendar.MONTH) + 1 == month
                && now.get(java.util.Calendar.DAY_OF_MONTH) == day;
        Paint paint = today ? todayPaint : dayPaint;
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on the
        // cell's middle: with itemHeight 40, ascent -9 and descent 3, the baseline is y + 20 + 3 =
        // y + 23.
        float baseline = y + itemHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
        canvas.drawText(String.valueOf(day), x + itemWidth / 2f, baseline, paint);
    }
}
