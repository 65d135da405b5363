package com.alibaba.android.dingtalkbase.widgets.views.drag;

import android.content.Context;
import android.view.View;
import android.widget.Scroller;

/**
 * Moves one view by a distance over a duration. The owner calls {@link #computeScrollOffset()}
 * from its computeScroll; each call offsets the view by the step since the last frame and reports
 * it, and the last one reports the end.
 */
public class DtScrollHelper {

    public interface ScrollListener {
        /**
         * @param left the view's left after this step
         * @param top the view's top after this step
         * @param scrolledX distance moved on X since the scroll started
         * @param scrolledY distance moved on Y since the scroll started
         */
        void onScroll(View view, int left, int top, int scrolledX, int scrolledY);

        void onScrollFinished(View view);
    }

    private final Scroller scroller;
    private View target;
    private ScrollListener listener;
    private int lastX;
    private int lastY;

    public DtScrollHelper(Context context) {
        scroller = new Scroller(context);
    }

    public boolean isScrolling() {
        return target != null;
    }

    /** Starts moving view by dx, dy; a scroll still running is ended where it stands. */
    public void startScroll(View view, int dx, int dy, int duration, ScrollListener listener) {
        if (target != null) {
            scroller.forceFinished(true);
            finish();
        }
        this.target = view;
        this.listener = listener;
        lastX = 0;
        lastY = 0;
        scroller.startScroll(0, 0, dx, dy, duration);
    }

    /** @return true while the scroll runs and the owner must draw another frame */
    public boolean computeScrollOffset() {
        if (target == null) {
            return false;
        }
        boolean running = scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        if (x != lastX) {
            target.offsetLeftAndRight(x - lastX);
        }
        if (y != lastY) {
            target.offsetTopAndBottom(y - lastY);
        }
        lastX = x;
        lastY = y;
        if (listener != null) {
            listener.onScroll(target, target.getLeft(), target.getTop(), x, y);
        }
        if (!running || scroller.isFinished()) {
            finish();
            return false;
        }
        return true;
    }

    private void finish() {
        View view = target;
        ScrollListener l = listener;
        target = null;
        listener = null;
        if (l != null) {
            l.onScrollFinished(view);
        }
    }
}
