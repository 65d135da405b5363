/*
 * Starts a MarqueeView with two notices that set no interval of their own, then checks that the
 * first notice is showing and that the next flip is due after 3000 ms.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A bar of notices that flips from one to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarqueeViewTest {

    @Test
    public void noticesWithoutTheirOwnIntervalWaitTheBaseInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeView bar = new MarqueeView(activity);
        activity.setContentView(bar);
        MarqueeView.Notice first = new MarqueeView.Notice();
        first.text = "Office closed on Friday";
        MarqueeView.Notice second = new MarqueeView.Notice();
        second.text = "New canteen menu";
        bar.startWithList(Arrays.asList(first, second));
        // Run the posted start, and no further: with no wait the flips would never end.
        for (int i = 0; i < 50 && bar.getChildCount() == 0; i++) {
            // Runs up to 50 single tasks and stops once the bar has a child; taking one task at a
            // time keeps the flip that the start schedules from running.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        assertEquals("Office closed on Friday", ((TextView) bar.getCurrentView()).getText().toString());
        // 3000 ms is the base interval used when a notice leaves its own interval unset.
        assertEquals(3000, bar.getNextInterval());
    }
}
