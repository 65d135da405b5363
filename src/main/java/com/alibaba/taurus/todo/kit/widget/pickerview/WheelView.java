package com.alibaba.taurus.todo.kit.widget.pickerview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import taurus.WheelFlingListener;
import taurus.WheelFlingTask;
import taurus.WheelMessageHandler;
import taurus.WheelScrollTask;

/**
 * Wheel of the to-do time and option pickers. The wheel scrolls by totalScrollY; flings and the
 * snap to the nearest item run as timer tasks that post redraws and the selection back through
 * the wheel's handler (codes 1000 redraw, 2000 snap, 3000 selected).
 */
public class WheelView extends View {

    /** How the divider lines above and below the selected item are drawn. */
    public enum DividerType {
        FILL, WRAP
    }

    /** What ended the touch that led to a scroll. */
    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    private final Handler handler = new WheelMessageHandler(this);
    private final GestureDetector gestureDetector;
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    private float totalScrollY;
    private float itemHeight;
    private int initPosition;
    private int itemsCount;
    private boolean loop;
    private int selectedItem;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public boolean isLoop() {
        return loop;
    }

    /** Index of the item that the last finished scroll stopped on. */
    public int getCurrentItem() {
        return selectedItem;
    }

    /** Snaps to the item nearest to the current offset. */
    public void smoothScroll(ACTION action) {
        cancelFuture();
        if (executor.isShutdown()) {
            return;
        }
        int offset = 0;
        if (itemHeight > 0) {
            offset = (int) ((totalScrollY % itemHeight + itemHeight) % itemHeight);
            // Past half an item the wheel moves on to the next one, else it moves back.
            if ((float) offset > itemHeight / 2.0F) {
                offset = (int) (itemHeight - (float) offset);
            } else {
                offset = -offset;
            }
        }
        future = executor.scheduleWithFixedDelay(new WheelScrollTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    /** Starts a fling with the given vertical velocity. */
    public final void scrollBy(float velocityY) {
        cancelFuture();
        future = executor.scheduleWithFixedDelay(new WheelFlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
            smoothScroll(ACTION.CLICK);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** Works out which item the wheel stopped on. */
    public final void onItemSelected() {
        if (itemsCount <= 0 || itemHeight <= 0) {
            return;
        }
        int change = Math.round(totalScrollY / itemHeight);
        int index = initPosition + change;
        if (loop) {
            index = (index % itemsCount + itemsCount) % itemsCount;
        } else {
            index = Math.max(0, Math.min(itemsCount - 1, index));
        }
        selectedItem = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                invalidate();
                break;
            default:
                if (!flung) {
                    smoothScroll(ACTION.DAGGLE);
                }
                break;
        }
        return true;
    }
}
