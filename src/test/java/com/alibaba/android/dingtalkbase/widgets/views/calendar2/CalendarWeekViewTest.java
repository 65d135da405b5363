/*
 * Builds a CalendarWeekView for the seven days from the 2nd to the 8th, with an adapter that makes
 * a new TextView for each day. The view is initialised on the first day, refreshed on the fourth
 * and laid out 700 px wide. Each day cell must then appear once, in order, 100 px apart; children
 * with the week id are left out of the check.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.util.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import taurus.CalendarDay2;
import taurus.DefaultFeatureSwitch;
import taurus.PatchProcessorHolder;
import taurus.R;
import taurus.ResourceUtils;
import taurus.TaurusSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarWeekViewTest {

    @Test
    public void aRefreshWithNewDayViewsShowsEachDayOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app);
        // the application's start sets the feature switches that the colour cache reads
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        PatchProcessorHolder.getInstance().setProcessor(new DefaultFeatureSwitch());
        List<CalendarDay2> week = new ArrayList<>();
        for (int day = 2; day <= 8; day++) {
            Calendar calendar = Calendar.getInstance();
            // Only the year, month and day are set; the time-of-day fields keep the values from
            // getInstance.
            calendar.set(2026, Calendar.MARCH, day);
            week.add(CalendarDay2.from(calendar));
        }
        CalendarWeekView row = new CalendarWeekView(app);
        // The adapter makes a new cell each time instead of filling the one it is given.
        row.setICalendarDayViewAdapter((convertView, parent, month, position, day, selected, rightNow) -> {
            TextView cell = new TextView(app);
            cell.setText(String.valueOf(day.getDay()));
            return cell;
        });
        row.init(week, week.get(0));
        // This refresh asks the adapter for new views again. Day views left over from init would
        // show up as extra children in the check below.
        row.refreshItems(week.get(3), true);
        row.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // 700 px over seven days gives each cell 100 px, so the day at index i sits at left i*100;
        // for example, the 5th is index 3, at 300.
        row.layout(0, 0, 700, 100);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View cell = row.getChildAt(i);
            // The child carrying calendar_tv_week_id is not a day cell, so it is skipped.
            if (cell.getId() != R.id.calendar_tv_week_id) {
                shown.add(((TextView) cell).getText() + "@" + cell.getLeft());
            }
        }
        assertEquals(Arrays.asList("2@0", "3@100", "4@200", "5@300", "6@400", "7@500", "8@600"), shown);
    }
}
