package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * What a user needs before tapping a control on the sign-in and password pages: the control is
 * shown, has a width and a height, lies inside its window, and a text control reads its word.
 */
public final class Tappable {
    private Tappable() { }

    /** Checks the control as a user would see it; word is null for an image. */
    public static View check(String what, View control, String word) {
        assertTrue(what + " is shown", control.isShown());
        assertTrue(what + " has a size: " + control.getWidth() + "x" + control.getHeight(),
                control.getWidth() > 0 && control.getHeight() > 0);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View window = control.getRootView();
        assertTrue(what + " lies in its window at " + at[0] + "," + at[1],
                at[0] >= 0 && at[1] >= 0 && at[0] + control.getWidth() <= window.getWidth()
                        && at[1] + control.getHeight() <= window.getHeight());
        if (word != null) {
            assertEquals(what + "'s word", word, ((TextView) control).getText().toString());
        }
        return control;
    }

    /** A finger's tap at the control's centre, given to its window as the system does. */
    public static void tap(View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        com.alibaba.taurus.AgreedStart.idle();
    }
}
