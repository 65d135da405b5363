/*
 * Feeds raw touch events straight to a laid-out PatternLockView and records each completed pattern
 * string the listener receives. The check is that a cancelled stroke leaves nothing behind for the
 * next one.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obravex.patternlock.PatternLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The lock's dots: a stroke the system cancels (a parent takes the gesture) is not kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternLockCancelTest {

    @Test
    public void aStrokeAfterACancelledOneGivesOnlyItsOwnDots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PatternLockView dots = new PatternLockView(activity);
        List<String> entered = new ArrayList<>();
        dots.setOnCompleteListener(entered::add);
        // Measure and layout fix a 600 by 600 px view; 600 / 3 gives 200 px cells, hence centres
        // at 100, 300 and 500.
        dots.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        dots.layout(0, 0, 600, 600);
        // Dot centres are at 100, 300 and 500 in each direction; dots 0 and 1 are the top row.
        touch(dots, MotionEvent.ACTION_DOWN, 100, 100);
        touch(dots, MotionEvent.ACTION_MOVE, 300, 100);
        touch(dots, MotionEvent.ACTION_CANCEL, 300, 100);
        touch(dots, MotionEvent.ACTION_DOWN, 300, 300);
        touch(dots, MotionEvent.ACTION_MOVE, 500, 300);
        touch(dots, MotionEvent.ACTION_UP, 500, 300);
        // The list holds one entry, "4,5". The point (300,300) is row 1, column 1, so it is dot
        // 1*3+1 = 4, and (500,300) is dot 5. ArrayList would print two entries as "[x, y]", so the
        // cancel added no entry and dots 0 and 1 were not carried over.
        assertEquals("[4,5]", entered.toString());
    }

    /**
     * Each event goes to onTouchEvent directly, skipping parent dispatch, and is recycled to
     * MotionEvent's pool after use.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
