/*
 * Draws a WeekView over three days across a daylight-saving change in New York. The test holds one
 * one-hour event on the day after the change, scrolls to the first of the three days, lays the
 * view out at 1080 x 1920 and draws it onto a Canvas whose drawRect only records rectangles.
 * Exactly one rectangle must be drawn, and its centre must fall in the third day column. The
 * default zone captured per instance is restored after the test.
 */
package com.alibaba.ding.calaner.weekview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import taurus.SimpleCalendarEvent;
import taurus.WeekViewAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeekViewTest {

    /**
     * JUnit makes a fresh instance for each test, so this is the default zone in force when that
     * test began.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void anEventAfterTheClockChangeShowsInItsOwnDay() {
        // The clocks go forward on Sunday 8 March 2026; the three days shown are 7, 8 and 9 March.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Calendar monday = Calendar.getInstance();
        // set leaves the millisecond field from getInstance, so the start carries the current
        // millisecond.
        monday.set(2026, Calendar.MARCH, 9, 10, 0, 0);
        WeekView view = new WeekView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        WeekViewAdapter adapter = new WeekViewAdapter();
        adapter.setEvents(Collections.singletonList(new SimpleCalendarEvent("Review",
                monday.getTimeInMillis(), monday.getTimeInMillis() + 3600000) {
            @Override
            public int getIndicatorColor() {
                return Color.BLUE;
            }
        }));
        view.setAdapter(adapter);
        Calendar saturday = Calendar.getInstance();
        saturday.set(2026, Calendar.MARCH, 7, 9, 0, 0);
        view.scrollToDate(saturday);
        // The view is never attached, so layout supplies the bounds that draw uses.
        view.layout(0, 0, 1080, 1920);

        final List<RectF> blocks = new ArrayList<>();
        // Each RectF is copied because the caller may reuse one object. Only this overload
        // records, so rectangles drawn by other calls are not counted.
        view.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                blocks.add(new RectF(rect));
            }
        });
        // The hours take the left 44 dp; the three day columns share the rest.
        float timeColumn = 44 * view.getResources().getDisplayMetrics().density;
        assertEquals(1, blocks.size());
        // Column index = (centerX - timeColumn) / column width, truncated. With density 1, the
        // width is (1080 - 44) / 3 ≈ 345.3, and a centre at 800 gives 756 / 345.3 ≈ 2.19, so index
        // 2, the third column.
        assertEquals("Monday's column", 2, (int) ((blocks.get(0).centerX() - timeColumn) / ((1080 - timeColumn) / 3)));
    }
}
