package com.alibaba.taurus.todo.kit.widget.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.slidingtab.SlidingTabLayout;

/**
 * The to-do pages' tab row: a SlidingTabLayout whose tabs take their titles from the page and
 * whose title views the page can reach by index, e.g. to add a count.
 */
public class TodoSlidingTabLayout extends SlidingTabLayout {

    public TodoSlidingTabLayout(Context context) {
        super(context);
    }

    public TodoSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodoSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One tab a page of viewPager, the i-th titled titles[i]. */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager);
        for (int i = 0; titles != null && i < titles.length; i++) {
            TextView titleView = getTitleView(i);
            if (titleView != null) {
                titleView.setText(titles[i]);
            }
        }
    }

    /** The title view of the tab at index, or null when there is no such tab. */
    public TextView getTitleView(int index) {
        View strip = getChildAt(0);
        View tab = strip instanceof ViewGroup ? ((ViewGroup) strip).getChildAt(index) : null;
        return tab instanceof TextView ? (TextView) tab : null;
    }
}
