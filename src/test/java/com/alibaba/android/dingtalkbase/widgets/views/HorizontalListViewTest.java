/*
 * Fills a HorizontalListView with ten 100-pixel-wide items and lays it out at 300x100. It then
 * scrolls 500 px, lays it out again and taps at x=150, checking that the click listener gets the
 * position of the item under that point.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A row of items scrolled sideways; a tap reports the item under the finger. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListViewTest {

    @Test
    public void aTapAfterScrollingReportsTheItemUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView row = new HorizontalListView(activity, null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            names.add("item " + i);
        }
        row.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // A fixed 100 px width makes item n span n*100 to n*100+100 in content
                // coordinates. After a 500 px scroll, x=150 is at 650, inside item 6's span of 600
                // to 700.
                view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }
        });
        final List<Integer> clicked = new ArrayList<>();
        row.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        layOut(row);
        row.scrollTo(500);
        // The second layout places the children for the new scroll offset before the tap is
        // hit-tested.
        layOut(row);

        long down = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, form a tap with no movement, so the row does
        // not take it as a scroll.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150f, 50f, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 150f, 50f, 0));

        assertEquals("item 6 sits under x=150 after scrolling 500 px", List.of(6), clicked);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
    }
}
