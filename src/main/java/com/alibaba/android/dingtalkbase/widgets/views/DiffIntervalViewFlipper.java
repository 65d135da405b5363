package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * A view flipper whose wait before each flip may differ: before every flip it asks
 * getNextInterval(), which gives the flip interval unless a subclass picks another (per shown
 * child, say). Flipping runs from startFlipping until stopFlipping, while the view is attached.
 */
public class DiffIntervalViewFlipper extends ViewAnimator {

    private static final int DEFAULT_INTERVAL = 3000;

    private int flipInterval = DEFAULT_INTERVAL;
    private boolean started;
    private boolean attached;
    private boolean running;

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                showNext();
                postDelayed(flipRunnable, getNextInterval());
            }
        }
    };

    public DiffIntervalViewFlipper(Context context) {
        super(context);
    }

    public DiffIntervalViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The wait between flips, in milliseconds, that getNextInterval gives by default. */
    public void setFlipInterval(int milliseconds) {
        this.flipInterval = milliseconds;
    }

    public int getFlipInterval() {
        return flipInterval;
    }

    /** The wait before the next flip, in milliseconds. */
    protected long getNextInterval() {
        return flipInterval;
    }

    public void startFlipping() {
        started = true;
        updateRunning();
    }

    public void stopFlipping() {
        started = false;
        updateRunning();
    }

    public boolean isFlipping() {
        return started;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateRunning();
    }

    private void updateRunning() {
        boolean run = attached && started;
        if (run != running) {
            running = run;
            removeCallbacks(flipRunnable);
            if (run) {
                postDelayed(flipRunnable, getNextInterval());
            }
        }
    }
}
