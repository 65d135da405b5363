/*
 * Turns raw touch events on one view into tap, long-press and release callbacks. The constructor
 * installs this listener on the view and creates a gesture detector. Every event passes through
 * the detector, and on up or cancel a pending long press is reported as released. The
 * longPressTriggered flag is shared by the detector callbacks and onTouch, so each long press is
 * paired with at most one release callback.
 */
package taurus;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {

    private final String simpleName = this.getClass().getSimpleName();
    protected View view;
    private GestureCallback callback;
    private boolean longPressTriggered;
    private GestureDetectorCompat gestureDetector;

    public GestureTouchListener(View v) {
        if (v == null) {
            throw new RuntimeException("view cannot be null");
        }
        this.view = v;
        // This replaces any touch listener the view already had.
        this.view.setOnTouchListener(this);
        gestureDetector = new GestureDetectorCompat(v.getContext(), gestureListener);
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees each event first, so a long press it fires is already flagged when the
        // matching up event arrives.
        boolean ret = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleRelease();
                resetLongPress();
                break;
        }

        return ret;
    }

    private void resetLongPress() {
        longPressTriggered = false;
    }

    private void handleRelease() {
        if (longPressTriggered) {
            longPressTriggered = false;
            if (callback != null) {
                callback.onPressRelease(view);
            }
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (callback != null) {
                callback.onClick(view);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Guards against a second long-press callback before the release.
            if (!longPressTriggered) {
                longPressTriggered = true;
                if (callback != null) {
                    callback.onLongPress2(view);
                }
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for down makes onTouch return true, so the view keeps receiving the
            // rest of the gesture.
            return true;
        }
    };

    /**
     * The callback doubles as a click listener, and its onClick receives single taps.
     */
    public interface GestureCallback extends View.OnClickListener{
        void onLongPress2(View view);
        void onPressRelease(View view);
    }
}
