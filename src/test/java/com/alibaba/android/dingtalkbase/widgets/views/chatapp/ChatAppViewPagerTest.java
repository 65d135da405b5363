/*
 * Fills a ChatAppViewPager with 17 text views, moves to page 2 and lays the pager out at 1080x900.
 * It then finds the page whose grid starts with app 16 and counts the distinct child views in that
 * grid. At eight apps to a page, pages 0 and 1 are full and page 2 holds app 16 alone, so seven
 * empty slots fill the rest of it.
 */
package com.alibaba.android.dingtalkbase.widgets.views.chatapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat input panel's "more" apps: eight to a page, the last page's empty slots shown as
 * placeholders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatAppViewPagerTest {

    @Test
    public void seventeenAppsShowTheLastPageWithSevenEmptySlots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatAppViewPager pager = new ChatAppViewPager(activity, null);
        activity.setContentView(pager, new ViewGroup.LayoutParams(1080, 900));
        List<View> apps = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            TextView app = new TextView(activity);
            app.setText("app " + i);
            apps.add(app);
        }
        pager.refresh(apps, new LinearLayout(activity));
        shadowOf(Looper.getMainLooper()).idle();

        // Jumps to page 2 without a smooth scroll, then measures and lays out the pager so it
        // creates and positions the page views.
        pager.setCurrentItem(2, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 900);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getCurrentItem());
        GridView lastPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i).findViewById(taurus.AppResources.id.chat_app_grid);
            // The pager can also hold neighbouring pages as children, so the last page is found by
            // its first item, compared by identity with app 16.
            if (grid.getAdapter().getItem(0) == apps.get(16)) {
                lastPage = grid;
            }
        }
        // A set counts distinct views, so empty slots sharing one view object would bring the
        // count below eight.
        Set<View> slots = new HashSet<>();
        for (int i = 0; i < lastPage.getChildCount(); i++) {
            slots.add(lastPage.getChildAt(i));
        }
        assertEquals(apps.get(16), lastPage.getChildAt(0));
        assertEquals("the last page holds app 16 and seven empty slots, each its own view", 8, slots.size());
    }
}
